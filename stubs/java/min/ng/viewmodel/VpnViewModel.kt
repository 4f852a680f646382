// Stand-in for the VPN client library's view models (the library is served nowhere): the shared base of
// MainViewModel and SplViewModel: VPN state, server list, delay test and best-server choice.
package min.ng.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import min.ng.service.V2RayServiceManager
import min.ng.util.MmkvManager
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

open class VpnViewModel(application: Application) : AndroidViewModel(application) {
    val isRunning = MutableLiveData<Boolean>()
    val selectServerAction = MutableLiveData<Int?>()
    @Volatile
    var bestServerSelected = false
    @Volatile
    var userRequestForConnect = false
    val subscriptionId = ""

    /** Guids of the stored servers, in order; [delays] holds the last test's milliseconds (-1: no answer). */
    var serverList: List<String> = MmkvManager.decodeServerList()
        private set
    val delays = HashMap<String, Long>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var pingJob: Job? = null
    private var listening = false
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isRunning.value = intent.getBooleanExtra(V2RayServiceManager.EXTRA_RUNNING, false)
        }
    }

    fun startListenBroadcast() {
        if (!listening) {
            listening = true
            ContextCompat.registerReceiver(
                getApplication(), stateReceiver, IntentFilter(V2RayServiceManager.ACTION_STATE),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        isRunning.value = V2RayServiceManager.isRunning(getApplication())
    }

    /** Copies the files at the asset root into filesDir/assets, where the core reads them. */
    fun copyAssets(assets: AssetManager) {
        val target = File(getApplication<Application>().filesDir, "assets")
        scope.launch {
            for (name in assets.list("").orEmpty()) {
                try {
                    assets.open(name).use { input ->
                        target.mkdirs()
                        File(target, name).outputStream().use { input.copyTo(it) }
                    }
                } catch (e: IOException) {
                    // a folder, or an unreadable asset: nothing the core reads
                }
            }
        }
    }

    fun reloadServerList() {
        serverList = MmkvManager.decodeServerList()
    }

    /**
     * Measures every server of the list by its TCP connect time, off the main thread; on a connect request
     * not yet served, selects the fastest and posts its index, or -1 when none answered.
     */
    fun testAllRealPing() {
        val guids = serverList
        pingJob?.cancel()
        pingJob = scope.launch {
            val results = guids.map { guid -> async { guid to tcpDelay(guid) } }.awaitAll()
            synchronized(delays) { delays.clear(); delays.putAll(results) }
            if (!userRequestForConnect || bestServerSelected) return@launch
            val best = results.withIndex().filter { it.value.second >= 0 }.minByOrNull { it.value.second }
            if (best != null) {
                val guid = best.value.first
                MmkvManager.setSelectServer(guid)
                MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)
                    .encode("LAST_SERVER_NAME", MmkvManager.decodeServerConfig(guid)?.remarks)
            }
            selectServerAction.postValue(best?.index ?: -1)
        }
    }

    private fun tcpDelay(guid: String): Long {
        val server = MmkvManager.decodeServerConfig(guid) ?: return -1
        return try {
            Socket().use {
                val start = System.nanoTime()
                it.connect(InetSocketAddress(server.address, server.port), TIMEOUT_MS)
                (System.nanoTime() - start) / 1_000_000
            }
        } catch (e: IOException) {
            -1
        }
    }

    override fun onCleared() {
        if (listening) getApplication<Application>().unregisterReceiver(stateReceiver)
        listening = false
        scope.cancel()
        super.onCleared()
    }

    companion object {
        const val TIMEOUT_MS = 3000
    }
}

class MainViewModel(application: Application) : VpnViewModel(application)

class SplViewModel(application: Application) : VpnViewModel(application)
