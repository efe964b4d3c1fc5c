package com.example.vpnservice.ui.servers

import com.example.vpnservice.domain.ServerCountry

/** The title of a country group ("DE" → "Германия"); null for the group of servers without a country. */
fun countryGroupTitle(group: String): String? = ServerCountry.title(group)
