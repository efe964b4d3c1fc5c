package com.example.vpnservice.ui.common

import com.example.vpnservice.servers.AutoSelect

/** Whether the running server, or any listed server, is a whitelist server. */
enum class WhitelistServers {
    None, Available, Connected;

    companion object {
        /**
         * Connected wins over Available; a null or out-of-range runningIndex falls back to
         * scanning every name.
         */
        fun of(names: List<String>, runningIndex: Int?): WhitelistServers = when {
            runningIndex != null &&
                names.getOrNull(runningIndex)?.let(AutoSelect::isWhitelistServer) == true ->
                Connected
            names.any(AutoSelect::isWhitelistServer) -> Available
            else -> None
        }
    }
}
