/*
 * Checks how ServerNode.parse splits subscription lines into flag, name, address, protocol and
 * query markers. It also covers how ServerCountry sorts nodes into country and protocol groups,
 * and how ServerKey finds a stored key in the current list. The three sample links use loopback
 * ports and differ in protocol, encoding and markers.
 */
package com.example.vpnservice.domain

import com.example.vpnservice.ui.servers.countryGroupTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerLinkTest {
    /**
     * The fragment is percent-encoded; the asserts below expect it decoded into a flag and a name.
     */
    private val frankfurt =
        "vless://key@127.0.0.1:4101?security=none&type=tcp&recommended=1&load=low#%F0%9F%87%A9%F0%9F%87%AA%20" +
            "%D0%93%D0%B5%D1%80%D0%BC%D0%B0%D0%BD%D0%B8%D1%8F%2C%20%D0%A4%D1%80%D0%B0%D0%BD%D0%BA%D1%84%D1%83%D1%80%D1%82"
    private val losAngeles = "ss://chacha20-ietf-poly1305:key@127.0.0.1:4105?maybe_blocked=1#🇺🇸 США, Калифорния, Лос-Анджелес"
    private val berlin = "hysteria2://key@127.0.0.1:4102?load=high#🇩🇪 Германия, Берлин"

    @Test
    fun parsesServerLinksAndNames() {
        val de = ServerNode.parse(frankfurt)
        assertEquals("🇩🇪", de.flag)
        assertEquals("Германия, Франкфурт", de.name)
        assertEquals("VLESS", de.protocol)
        assertEquals("127.0.0.1" to 4101, de.host to de.port)
        assertEquals(ServerMarkers(recommended = true, load = ServerLoad.Low), de.markers)
        assertEquals("Франкфурт", de.city)
        // The two-part name gives a city but no exact country; the three-part name below gives an
        // Exact country with its region as well.
        assertNull(de.exactCountry)
        assertTrue(de.supported)

        val us = ServerNode.parse(losAngeles)
        assertEquals("127.0.0.1" to 4105, us.host to us.port)
        assertEquals(ServerMarkers(maybeBlocked = true), us.markers)
        assertEquals(ServerCountry.Exact("US", "Калифорния"), us.exactCountry)
        assertEquals("Лос-Анджелес", us.city)

        assertTrue(ServerNode.parse(berlin).isHysteria)
        // tuic and vmess links still parse but are marked unsupported.
        assertFalse(ServerNode.parse("tuic://key@127.0.0.1:4107#🇯🇵 Япония, Токио").supported)
        assertFalse(ServerNode.parse("vmess://eyJhZGQiOiJ4In0=").supported)
        // A bare name, as home passes one: the flag is split off, nothing else is set.
        val bare = ServerNode.parse("🇳🇱 Нидерланды, Амстердам")
        assertEquals("🇳🇱" to "Нидерланды, Амстердам", bare.flag to bare.name)
        assertNull(bare.host)
        assertEquals(null to "Без флага", ServerNode.parse("Без флага").let { it.flag to it.name })
    }

    @Test
    fun groupsServersByCountryAndProtocol() {
        assertEquals("DE", ServerCountry.groupOf(frankfurt))
        assertEquals(ServerCountry.NO_COUNTRY, ServerCountry.groupOf("vless://key@127.0.0.1:4101#Без флага"))
        assertEquals(emptyList<String>(), ServerCountry.extraGroupsOf(frankfurt, hysteria = false))
        // extraGroupsOf adds the HYSTERIA group only for a hysteria server, which then belongs
        // both to that group and to its country.
        assertEquals(listOf(ServerCountry.HYSTERIA), ServerCountry.extraGroupsOf(berlin, hysteria = true))

        val hy2 = ServerNode.parse(berlin)
        assertTrue(ServerCountry.belongsTo(hy2, "DE"))
        assertTrue(ServerCountry.belongsTo(hy2, ServerCountry.HYSTERIA))
        assertFalse(ServerCountry.belongsTo(ServerNode.parse(frankfurt), ServerCountry.HYSTERIA))
        assertFalse(ServerCountry.belongsTo(ServerNode.parse(losAngeles), "DE"))

        assertEquals(listOf("DE"), ServerCountry.countries("DE"))
        // The HYSTERIA group stands for no country, and a blank or unknown code has no title.
        assertEquals(emptyList<String>(), ServerCountry.countries(ServerCountry.HYSTERIA))
        assertEquals("Германия", countryGroupTitle("DE"))
        assertEquals("Hysteria 2", countryGroupTitle(ServerCountry.HYSTERIA))
        assertNull(countryGroupTitle(""))
        assertNull(countryGroupTitle("ZZ"))
    }

    @Test
    fun resolvesStoredKeysInOtherSpellings() {
        val servers = listOf(frankfurt, losAngeles, berlin)
        val keys = servers.map(ServerKey::of)
        // A key is protocol, host and port, with no user part and no name.
        assertEquals("vless://127.0.0.1:4101", keys[0])
        assertEquals(1, ServerKey.resolveIndex(keys, keys[1], servers))
        // A key change of the subscription rewrites the user part of every link; the key stays.
        assertEquals(keys[0], ServerKey.of(frankfurt.replace("key@", "other@")))
        // A whole link, and the same address under another protocol.
        assertEquals(2, ServerKey.resolveIndex(keys, berlin, servers))
        assertEquals(0, ServerKey.resolveIndex(keys, "trojan://127.0.0.1:4101", servers))
        // A link whose address changed is found by its name.
        assertEquals(1, ServerKey.resolveIndex(keys, losAngeles.replace("4105", "4999"), servers))
        // An address no server has, in a link without a name, finds nothing, and a null stored key
        // resolves to null.
        assertNull(ServerKey.resolveIndex(keys, "vless://127.0.0.1:4999", servers))
        assertNull(ServerKey.resolveIndex(keys, null, servers))
    }
}
