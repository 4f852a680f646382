// Stand-in for the VPN client library's server store (the library is served nowhere): MMKV "SERVER_CONFIG"
// holds each server as JSON under its guid; MMKV "MAIN" holds their order ("ANG_CONFIGS") and "SELECTED_SERVER".
package min.ng.util

import com.tencent.mmkv.MMKV
import min.ng.dto.ServerConfig
import org.json.JSONArray
import java.util.UUID

object MmkvManager {
    const val KEY_SERVER_LIST = "ANG_CONFIGS"
    const val KEY_SELECTED_SERVER = "SELECTED_SERVER"

    private val mainStorage get() = MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE)
    private val serverStorage get() = MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE)

    fun decodeServerList(): MutableList<String> {
        val json = mainStorage.decodeString(KEY_SERVER_LIST) ?: return mutableListOf()
        val array = JSONArray(json)
        return MutableList(array.length()) { array.getString(it) }
    }

    fun decodeServerConfig(guid: String): ServerConfig? =
        ServerConfig.fromJson(serverStorage.decodeString(guid))

    /** Stores the server under a new guid at the end of the list and returns the guid. */
    @Synchronized
    fun encodeServerConfig(config: ServerConfig): String {
        val guid = UUID.randomUUID().toString().replace("-", "")
        serverStorage.encode(guid, config.toJson())
        val list = decodeServerList().apply { add(guid) }
        mainStorage.encode(KEY_SERVER_LIST, JSONArray(list).toString())
        return guid
    }

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    /** Empties the store; the selected server goes with it. */
    @Synchronized
    fun removeAllServer() {
        serverStorage.clearAll()
        mainStorage.removeValueForKey(KEY_SERVER_LIST)
        mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
    }
}
