/*
 * Declares two drawable resources as lazily created extension properties on Res.drawable, each
 * pointing at a single file under the shared prefix with no qualifiers, plus a collector that
 * registers both under their bare names.
 */
@file:OptIn(InternalResourceApi::class)

package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * The id passed in carries a "drawable:" prefix, while the collector's map key is the bare name.
 */
internal val Res.drawable.avatar_catgirl: DrawableResource by 
    lazy { DrawableResource("drawable:avatar_catgirl", setOf(
      ResourceItem(setOf(), "${MD}drawable/avatar_catgirl.webp", -1, -1),
    )) }

internal val Res.drawable.logo_mark: DrawableResource by 
    lazy { DrawableResource("drawable:logo_mark", setOf(
      ResourceItem(setOf(), "${MD}drawable/logo_mark.xml", -1, -1),
    )) }

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("avatar_catgirl", Res.drawable.avatar_catgirl)
  map.put("logo_mark", Res.drawable.logo_mark)
}
