// Stand-in for the VPN client library's service manager (the library is served nowhere): starts the VPN on
// the selected server as far as the routing; the tunnel device itself is not rebuilt.
package min.ng.service

import android.content.Context
import android.content.Intent
import com.tencent.mmkv.MMKV
import invi.kayo.project.me.app.TimerV
import min.ng.dto.ServerConfig
import min.ng.util.MmkvManager
import java.lang.ref.WeakReference

object V2RayServiceManager {
    /** Broadcast (to this package only) of every change of state, extra [EXTRA_RUNNING]; the view models listen. */
    const val ACTION_STATE = "min.ng.action.SERVICE_STATE"
    const val EXTRA_RUNNING = "running"

    /** The application the VPN runs in: a new Application (a new process) finds it stopped. */
    @Volatile
    private var runningIn: WeakReference<Context>? = null

    /** The server the VPN runs on, and the apps the tunnel takes (empty: all) or leaves out. */
    @Volatile
    var currentServer: ServerConfig? = null
        private set
    @Volatile
    var allowedApps: Set<String> = emptySet()
        private set
    @Volatile
    var disallowedApps: Set<String> = emptySet()
        private set

    fun isRunning(context: Context): Boolean = runningIn?.get() === context.applicationContext

    fun startV2Ray(context: Context) {
        val guid = MmkvManager.getSelectServer() ?: return
        val server = MmkvManager.decodeServerConfig(guid) ?: return
        MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)
            .encode("LAST_USER_CONNECTED_TOME", System.currentTimeMillis())
        val setting = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE)
        if (setting.decodeBool("pref_bypass_apps", true)) {
            allowedApps = emptySet()
            disallowedApps = setting.decodeStringSet("pref_per_app_proxy_set").orEmpty()
        } else {
            allowedApps = setting.decodeStringSet("pref_allowed_apps").orEmpty()
            disallowedApps = emptySet()
        }
        currentServer = server
        runningIn = WeakReference(context.applicationContext)
        context.startService(Intent(context, TimerV::class.java))
        sendState(context, true)
    }

    fun stopV2Ray(context: Context) {
        context.stopService(Intent(context, TimerV::class.java))
        if (!isRunning(context)) return
        runningIn = null
        currentServer = null
        sendState(context, false)
    }

    private fun sendState(context: Context, running: Boolean) {
        context.sendBroadcast(Intent(ACTION_STATE).setPackage(context.packageName).putExtra(EXTRA_RUNNING, running))
    }
}
