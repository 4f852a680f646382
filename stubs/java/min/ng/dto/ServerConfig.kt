// Stand-in for the VPN client library's stored server (the library is served nowhere): one share link
// with its name, address and port, kept as JSON.
package min.ng.dto

import org.json.JSONException
import org.json.JSONObject

data class ServerConfig(
    val remarks: String,
    val address: String,
    val port: Int,
    val protocol: String,
    val link: String,
    val subscriptionId: String = ""
) {
    fun toJson(): String = JSONObject()
        .put("remarks", remarks).put("address", address).put("port", port)
        .put("protocol", protocol).put("link", link)
        .put("subscriptionId", subscriptionId)
        .toString()

    companion object {
        fun fromJson(json: String?): ServerConfig? = try {
            json?.let { JSONObject(it) }?.run {
                ServerConfig(
                    getString("remarks"), getString("address"), getInt("port"), getString("protocol"),
                    getString("link"), optString("subscriptionId")
                )
            }
        } catch (e: JSONException) {
            null
        }
    }
}
