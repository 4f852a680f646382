// Stand-in for the VPN client library's helpers (the library is served nowhere).
package min.ng.util

import android.content.Context
import android.content.res.Configuration
import min.ng.service.V2RayServiceManager

object Utils {
    /** Stops the VPN and its session timer (TimerV); listeners hear of it when it ran. */
    fun stopVService(context: Context) = V2RayServiceManager.stopV2Ray(context)

    fun getDarkModeStatus(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
