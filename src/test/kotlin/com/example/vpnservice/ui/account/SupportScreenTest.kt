/*
 * Tests the support chat with alice. An image message and a reply are placed on the server first,
 * and SupportUnread counts the reply before the screen opens. The screen must then show the reply
 * and the image, bring the unread count to zero, and send a typed message.
 */
package com.example.vpnservice.ui.account

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.ui.platform.scaledJpeg
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class SupportScreenTest : AccountTestKit() {
    @Test
    fun readsRepliesShowsImagesAndSendsAMessage() = runComposeUiTest {
        // A 40×30 RGB image, all black because nothing is drawn on it, written as PNG in memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        // scaledJpeg returns a pair, and only its first value is sent.
        runBlocking { AppContainer.api.sendSupportMessage(null, scaledJpeg(png.toByteArray(), 1280, 85)!!.first) }
        api.accounts.reply(USER, "Здравствуйте! Чем помочь?")
        // Refreshed by hand, so the count is known before the screen opens: one, for the reply.
        runBlocking { SupportUnread.refresh() }
        assertEquals(1, SupportUnread.count.value)

        show { SupportScreen(snackbars, onBack = {}) }
        awaitText("Здравствуйте! Чем помочь?")
        await { onAllNodesWithContentDescription("Вложение").fetchSemanticsNodes().isNotEmpty() }
        // Opening the chat reads the reply, so the unread count falls to zero.
        await { SupportUnread.count.value == 0 }

        // An empty message is not sent.
        onNodeWithContentDescription("Отправить").assertIsNotEnabled()
        onNodeWithText("Напишите сообщение").performTextInput("Не работает VPN")
        onNodeWithContentDescription("Отправить").performClick()
        // Sent, the message stands in the chat and the field is empty again.
        await { onAllNodesWithText("Напишите сообщение").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Не работает VPN").assertExists()
    }
}
