/*
 * Imports a batch of server configs into the AM activity's current subscription and pauses half a
 * second. It then switches to the main thread, reloads the server list only if at least one config
 * came in, marks the servers as imported and branches on from.
 */
package invi.kayo.project.me.ac

import invi.kayo.project.me.app.Uti
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import min.ng.util.AngConfigManager

suspend fun CoroutineScope.importBatchConfig(
    activity: AM,
    server: String?,
    from: String
) {
    var count = AngConfigManager.importBatchConfig(server, activity.mainViewModel.subscriptionId, true)
    delay(500L)
    launch(Dispatchers.Main) {
        Uti.logMessage(count.first.toString())
        if (count.first > 0) {
            activity.mainViewModel.reloadServerList()
        }
        activity.isServersImported = true
        // Any from value other than "open" takes the connect path.
        if (from == "open") activity.hideCircle("noVIP") else activity.connect()
    }
}
