// Stand-in for the VPN client library's share-link import (the library is served nowhere):
// one link a line, scheme://id@host:port?query#name, each stored through MmkvManager.
package min.ng.util

import min.ng.dto.ServerConfig
import java.net.URLDecoder

object AngConfigManager {
    private val PROTOCOLS = setOf("vmess", "vless", "trojan", "ss", "socks", "http", "hysteria2", "wireguard")
    private val LINK = Regex("""^([a-zA-Z0-9+.-]+)://([^@/?#\s]+)@(\[[0-9a-fA-F:.]+]|[^\s:/?#\[\]@]+):(\d{1,5})/?(\?[^#]*)?(#.*)?$""")

    /** Reads one share link; null when it is not of that form. */
    fun parseLink(line: String, subscriptionId: String): ServerConfig? {
        val m = LINK.matchEntire(line.trim()) ?: return null
        val (scheme, _, host, portText, _, fragment) = m.destructured
        val protocol = scheme.lowercase()
        val port = portText.toInt()
        if (protocol !in PROTOCOLS || port !in 1..65535) return null
        val address = host.removePrefix("[").removeSuffix("]")
        val name = try {
            URLDecoder.decode(fragment.removePrefix("#"), "UTF-8")
        } catch (e: IllegalArgumentException) {
            fragment.removePrefix("#")
        }.trim().ifEmpty { "$address:$port" }
        return ServerConfig(name, address, port, protocol, line.trim(), subscriptionId)
    }

    /**
     * Stores every readable link of [servers] (after emptying the store when not [append]) and returns
     * (servers stored, lines skipped as unreadable).
     */
    fun importBatchConfig(servers: String?, subscriptionId: String, append: Boolean): Pair<Int, Int> {
        if (!append) MmkvManager.removeAllServer()
        var stored = 0
        var skipped = 0
        servers.orEmpty().lineSequence().map { it.trim() }.filter { it.isNotEmpty() }.forEach {
            val config = parseLink(it, subscriptionId)
            if (config == null) skipped++ else {
                MmkvManager.encodeServerConfig(config)
                stored++
            }
        }
        return stored to skipped
    }
}
