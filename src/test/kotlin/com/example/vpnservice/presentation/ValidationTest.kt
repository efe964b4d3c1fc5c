/*
 * Checks the input rules of AuthViewModel and NewPasswordPolicy as plain functions. Each returns a
 * map from field to error, empty when all pass, or a nullable problem for a new password.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.presentation.AuthField.LOGIN
import com.example.vpnservice.presentation.AuthField.PASSWORD
import com.example.vpnservice.presentation.AuthField.PROMOCODE
import com.example.vpnservice.presentation.AuthField.REFLINK
import com.example.vpnservice.presentation.AuthField.USERNAME
import com.example.vpnservice.presentation.AuthValidationError.LOGIN_LENGTH
import com.example.vpnservice.presentation.AuthValidationError.PASSWORD_NEEDS_LETTER_AND_DIGIT
import com.example.vpnservice.presentation.AuthValidationError.PASSWORD_TOO_LONG
import com.example.vpnservice.presentation.AuthValidationError.PASSWORD_TOO_SHORT
import com.example.vpnservice.presentation.AuthValidationError.PROMOCODE_FORMAT
import com.example.vpnservice.presentation.AuthValidationError.REFLINK_FORMAT
import com.example.vpnservice.presentation.AuthValidationError.USERNAME_FORMAT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The input rules of sign-in, registration and the password change. */
class ValidationTest {
    @Test
    fun signInNeedsLoginOfPossibleLengthAndSomePassword() {
        // The login is trimmed first, so " ab " is two characters and fails its length while "
        // alice " passes. An empty password is too short, but one character passes at sign-in.
        assertEquals(mapOf(LOGIN to LOGIN_LENGTH, PASSWORD to PASSWORD_TOO_SHORT), AuthViewModel.loginErrors(" ab ", ""))
        assertEquals(emptyMap<AuthField, AuthValidationError>(), AuthViewModel.loginErrors(" alice ", "x"))
    }

    @Test
    fun registrationChecksEachField() {
        fun errors(username: String, password: String, reflink: String? = null, promocode: String? = null) =
            AuthViewModel.registrationErrors(username, password, reflink, promocode)

        assertEquals(mapOf(USERNAME to USERNAME_FORMAT, PASSWORD to PASSWORD_TOO_SHORT), errors("иван", "a1"))
        // An empty username fails length rather than format, and "a1" repeated 33 times is 66
        // characters, over the limit.
        assertEquals(mapOf(USERNAME to LOGIN_LENGTH, PASSWORD to PASSWORD_TOO_LONG), errors("", "a1".repeat(33)))
        assertEquals(mapOf(PASSWORD to PASSWORD_NEEDS_LETTER_AND_DIGIT), errors("ivan_1", "abcdefgh"))
        // A full URL is no referral code, and a promo code with a space fails. With both left
        // null, no error is given for them.
        assertEquals(
            mapOf(REFLINK to REFLINK_FORMAT, PROMOCODE to PROMOCODE_FORMAT),
            errors("ivan_1", "abc123", reflink = "https://example.org/", promocode = "a b"),
        )
        assertTrue(errors("ivan_1", "abc123", reflink = "friend_7", promocode = "GIFT-2024").isEmpty())
    }

    @Test
    fun referralCodeComesFromCodeOrLink() {
        assertEquals("friend_7", AuthViewModel.referralCode(" friend_7 "))
        // A code is taken from a ref query parameter or from the last path segment, ignoring a
        // trailing slash. Spaces around a plain code are trimmed.
        assertEquals("abc123", AuthViewModel.referralCode("http://127.0.0.1:8780/telegram?ref=abc123"))
        assertEquals("abc123", AuthViewModel.referralCode("https://site.example/r/abc123/"))
        assertNull(AuthViewModel.referralCode("not a code"))
    }

    @Test
    fun newPasswordPolicy() {
        // Four characters is too short and 65 too long; Cyrillic letters and spaces are bad
        // characters, while ! is allowed.
        assertEquals(NewPasswordProblem.TOO_SHORT, NewPasswordPolicy.problem("a1b2"))
        assertEquals(NewPasswordProblem.TOO_LONG, NewPasswordPolicy.problem("a".repeat(65)))
        assertEquals(NewPasswordProblem.BAD_CHARACTERS, NewPasswordPolicy.problem("пароль123"))
        assertEquals(NewPasswordProblem.BAD_CHARACTERS, NewPasswordPolicy.problem("abc 123"))
        assertNull(NewPasswordPolicy.problem("abc!123"))

        // Submitting needs a current password, a new one the policy accepts, and a matching
        // repeat.
        assertTrue(NewPasswordPolicy.canSubmit("old", "abc123", "abc123"))
        assertFalse(NewPasswordPolicy.canSubmit("", "abc123", "abc123"))
        assertFalse(NewPasswordPolicy.canSubmit("old", "abc123", "abc124"))
        assertFalse(NewPasswordPolicy.canSubmit("old", "abc", "abc"))
    }
}
