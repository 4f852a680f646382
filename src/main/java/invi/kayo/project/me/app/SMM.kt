/*
 * Holds the shared key names and config endpoint, and writes a fetched remote configuration into
 * two MMKV stores. Ad settings go into the STORAGE store as strings. The per-app proxy package
 * list goes into the SETTING store as a string set. Server lists replace earlier ones as
 * newline-joined config strings. Both stores open lazily on first use, so MMKV must be initialized
 * before any save call. Each save method throws JSONException when a required key is missing,
 * possibly after earlier values were already written.
 */
package invi.kayo.project.me.app

import android.content.Context

import com.tencent.mmkv.MMKV

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import min.ng.util.MmkvManager

@Suppress("ConstPropertyName")
object SMM {

    //App
    const val PACKAGE_NAME = "invi.kayo.project"
    const val CN = "IR"
    const val DEV = "DEV"

    //ID
    const val ID_MY = "STORAGE"

    //API
    const val API = "https://vpnconfig.example/config5.php"

    //KEYS
    const val SERVERS = "SERVERS"
    const val SPL_SERVERS = "SPL_SERVERS"
    const val RATED = "RATED"
    const val ACCEPTED = "TERMS_ACCEPT"
    const val MAIN_STS = "MAIN_STS"
    const val SPLASH_STS = "SPLASH_STS"
    const val UPDATE_STS = "UPDATE_STS"
    const val AD_WAIT_TIME = "AD_WAIT_TIME"
    const val SP_AD_WAIT_TIME = "SP_AD_WAIT_TIME"
    const val TIME_WAIT_ON_STOP = "TIME_WAIT_ON_STOP"
    const val APP_PACKAGE = "APP_PACKAGE"
    const val TIME = "TIME"
    const val INTER_REWARD = "INTER_REWARD"
    const val INTER_SP = "INTER_SP"
    const val INTER_AC = "INTER_AC"
    const val INTER_DC = "INTER_DC"
    const val INTER_BC = "INTER_BC"
    const val ADMOB_APP_ID = "ADMOB_APP_ID"
    const val APP_API_KEY = "APP_API_KEY"

    const val APP_RUN_COUNT = "APP_RUN_COUNT"

    //my storage objects
    const val RUN_COUNT = "RUN_COUNT"
    const val LAST_ADME_TYPE = "LAST_ADME_TYPE"
    const val LAST_USER_CONNECTED_TIME = "LAST_USER_CONNECTED_TOME"
    const val LAST_SERVER_NAME = "LAST_SERVER_NAME"
    const val LAST_SERVER_UPDATE = "LAST_SERVER_UPDATE"
    const val IS_DT_INIT_DONE = "IS_DT_INIT_DONE"
    const val IS_LAST_VPN_CONNECTION_IN_AI = "IS_LAST_VPN_CONNECTION_IN_AI"
    const val IS_LAST_CONNECTION_IS_VIP = "IS_LAST_CONNECTION_IS_VIP"
    const val CONNECT_AGAIN_NOTIFICATION_CHANNEL = "CONNECT_AGAIN_CHANNEL"
    const val LOGS_ENABLED = "LOGS_ENABLED"

    //Message Codes
    const val FINISH_MAIN = 342
    const val MSG_MEASURE_CONFIG_SPL = 74
    const val MSG_MEASURE_CONFIG_SUCCESS_SPL = 73
    const val MSG_STATE_STOP_WITH_NOTIFICATION = 445

    const val IS_SERVER_IMPORTED_IN_SPL = "IS_SERVER_IMPORTED_IN_SPL"
    const val IS_SERVER_UPDATED_IN_SPL = "IS_SERVER_UPDATED_IN_SPL"
    const val IS_ELIGIBLE_SHOW_ADS_IN_MAIN = "IS_ELIGIBLE_SHOW_ADS_IN_MAIN"

    /**
     * Multi-process mode lets other processes read and write the same files, and lazy defers
     * opening until first access.
     */
    private val myStorage by lazy { MMKV.mmkvWithID(ID_MY, MMKV.MULTI_PROCESS_MODE) }
    private val settingsStorage by lazy {
        MMKV.mmkvWithID(
            "SETTING", MMKV.MULTI_PROCESS_MODE
        )
    }

    /**
     * Copies fourteen fields, each stored as its toString() text, so a JSON null is saved as
     * "null". The remote key "app-id" is saved under APP_API_KEY, and ADMOB_APP_ID is not written
     * here.
     */
    @Throws(JSONException::class)
    fun saveAdmob(jsonObject: JSONObject, context: Context) {
        myStorage.encode(APP_PACKAGE, jsonObject["PackageName"].toString())
        myStorage.encode(TIME, jsonObject["time"].toString())
        myStorage.encode(AD_WAIT_TIME, jsonObject["show_time"].toString())
        myStorage.encode(MAIN_STS, jsonObject["status"].toString())
        myStorage.encode(UPDATE_STS, jsonObject["update"].toString())
        myStorage.encode(SPLASH_STS, jsonObject["sp_status"].toString())
        myStorage.encode(INTER_REWARD, jsonObject["reward"].toString())
        myStorage.encode(SP_AD_WAIT_TIME, jsonObject["show_time_splash"].toString())
        myStorage.encode(INTER_SP, jsonObject["sp"].toString())
        myStorage.encode(INTER_AC, jsonObject["ac"].toString())
        myStorage.encode(INTER_DC, jsonObject["dc"].toString())
        myStorage.encode(INTER_BC, jsonObject["bc"].toString())
        myStorage.encode(APP_API_KEY, jsonObject["app-id"].toString())
        myStorage.encode(TIME_WAIT_ON_STOP, jsonObject["stop_time"].toString())
    }

    /**
     * A set drops duplicates and order. The whole set replaces the previous pref_per_app_proxy_set
     * value, and an empty array stores an empty set.
     */
    @Throws(JSONException::class)
    fun savePacks(packs: JSONArray) {
        val set = HashSet<String>()
        for (a in 0 until packs.length())
            set.add(packs[a].toString())
        settingsStorage.encode("pref_per_app_proxy_set", set)
    }

    @Throws(JSONException::class)
    fun saveServers(servers: JSONArray, splServers: JSONArray) {
        // This runs before any parsing, so a later JSONException still leaves this removal done.
        MmkvManager.removeAllServer()

        // Each entry's config value is followed by a newline. For example, configs "a" and "b"
        // give "a\nb\n", and an empty array stores an empty string.
        val value = StringBuilder()
        for (a in 0 until servers.length())
            value.append(servers.getJSONObject(a)["config"].toString() + "\n")
        myStorage.encode(SERVERS, value.toString())
        // The builder is reused, so without clearing it the special list would also hold the
        // regular servers.
        value.clear()
        for (a in 0 until splServers.length())
            value.append(splServers.getJSONObject(a)["config"].toString() + "\n")
        myStorage.encode(SPL_SERVERS, value.toString())

    }

}
