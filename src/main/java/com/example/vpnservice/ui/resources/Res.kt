/*
 * Res holds empty nested objects that serve as receivers for the resource extension properties.
 * Its two functions join a relative path onto the shared prefix to read bytes or get a URI.
 */
@file:OptIn(InternalResourceApi::class)

package com.example.vpnservice.ui.resources

import androidx.compose.runtime.internal.StabilityInferred
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

@StabilityInferred(parameters = 1)
public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * The prefix already ends in a slash, so the path is appended directly, as in "files/x".
   */
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/com.example.vpnservice.ui.resources/" + path)

  public fun getUri(path: String): String =
      getResourceUri("composeResources/com.example.vpnservice.ui.resources/" + path)
}
