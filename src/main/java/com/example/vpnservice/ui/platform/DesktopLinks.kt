package com.example.vpnservice.ui.platform

import java.awt.Desktop
import java.net.URI

/** Opens external links in the system browser on the Compose Desktop target. */
object DesktopLinks {
    /** Replaceable link opener; by default opens the system browser. */
    var open: (String) -> Boolean = { link ->
        runCatching {
            // A malformed URI or unsupported desktop browsing throws, which yields false.
            Desktop.getDesktop().browse(URI(link))
        }.isSuccess
    }
}
