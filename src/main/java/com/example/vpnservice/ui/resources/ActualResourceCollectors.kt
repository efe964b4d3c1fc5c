/*
 * Builds name-keyed maps of the drawable, string, string-array, plural and font resources and
 * exposes each through a read-only extension property on Res. Each map starts empty and is filled
 * by the per-file collector functions, which put entries into the map they are handed. Every map
 * is built on the first read of its property, and later reads return that same map.
 */
@file:OptIn(InternalResourceApi::class)

package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

private val allDrawableResourcesDelegate: Lazy<Map<String, DrawableResource>> = lazy {
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    map
}

val Res.allDrawableResources: Map<String, DrawableResource> by allDrawableResourcesDelegate

private val allStringResourcesDelegate: Lazy<Map<String, StringResource>> = lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(map)
    // The eight string collectors write into one map in this order, so a key that appeared in two
    // of them would keep the value put last.
    _collectCommonMainString1Resources(map)
    _collectCommonMainString2Resources(map)
    _collectCommonMainString3Resources(map)
    _collectCommonMainString4Resources(map)
    _collectCommonMainString5Resources(map)
    _collectCommonMainString6Resources(map)
    _collectCommonMainString7Resources(map)
    map
}

val Res.allStringResources: Map<String, StringResource> by allStringResourcesDelegate

/**
 * No collector is called here, so this map is always empty, as is the font map below.
 */
private val allStringArrayResourcesDelegate: Lazy<Map<String, StringArrayResource>> = lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}

val Res.allStringArrayResources: Map<String, StringArrayResource> by allStringArrayResourcesDelegate

private val allPluralStringResourcesDelegate: Lazy<Map<String, PluralStringResource>> = lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    _collectCommonMainPlurals0Resources(map)
    map
}

val Res.allPluralStringResources: Map<String, PluralStringResource> by allPluralStringResourcesDelegate

private val allFontResourcesDelegate: Lazy<Map<String, FontResource>> = lazy {
    val map = mutableMapOf<String, FontResource>()
    map
}

val Res.allFontResources: Map<String, FontResource> by allFontResourcesDelegate
