package com.example.vpnservice.ui.platform

/** Хост-переключатель tun-движка; [name] возвращает название движка. */
interface TunnelEngineSwitch {
    var isXrayTun: Boolean
    /**
     * The flag is passed in, so either engine's name can be shown.
     */
    fun name(xrayTun: Boolean): String
}
