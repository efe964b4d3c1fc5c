package com.example.vpnservice.ui.geofilter

import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.StringResource

private data class FilterRow(
    val name: StringResource,
    val description: StringResource? = null,
    val icon: ImageVector? = null,
    val site: String? = null,
    val ip: String? = null,
) {
    /**
     * Site comes first, then ip; nulls are skipped, so this is empty when both are null.
     */
    val ids: List<String>
        get() = listOfNotNull(site, ip)
}
