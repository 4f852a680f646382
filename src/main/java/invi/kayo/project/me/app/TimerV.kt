package invi.kayo.project.me.app

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tencent.mmkv.MMKV

import min.ng.util.Utils

import java.util.concurrent.Executors

import kotlin.coroutines.ContinuationInterceptor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class TimerV : Service() {
    private val myStorage by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
    private val timerScope by lazy {
        // A single thread runs the ticks one after another, in order.
        val fixedPool = Executors.newFixedThreadPool(1)
        CoroutineScope(fixedPool.asCoroutineDispatcher())
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * With START_STICKY a restart arrives with a null intent, and the timer then starts again from
     * zero.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        setTimer()
        return START_STICKY
    }

    private fun cancelTimer() {
        // Only the children are cancelled, so the scope stays usable for the next setTimer.
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    override fun onDestroy() {
        cancelTimer()
        // The next start is a new instance with its own thread, so this one is released.
        (timerScope.coroutineContext[ContinuationInterceptor] as ExecutorCoroutineDispatcher).close()
        super.onDestroy()
    }

    private fun setTimer() {
        // Cancelling first keeps repeated start commands from running two countdowns at once.
        cancelTimer()
        val intent= Intent("invi.kayo.project.20230924")
        timerScope.launch {
            // getVPNTime() is in minutes and gives one tick per second. For example, 30 minutes becomes
            // 1800 ticks. If the value is zero or less, the range is empty, and the service stops
            // at once.
            val countTo = Uti.getVPNTime() * 60L
            (1..countTo).asSequence().asFlow().onEach { delay(1000) }.onCompletion {
                // A cause is present only when the countdown was cancelled, so stopping the VPN
                // happens only when the countdown finishes on its own.
                if (it == null) {
                    Utils.stopVService(this@TimerV)
                    this@TimerV.stopSelf()
                }
            }.collect {
                intent.putExtra("sts", "run")
                // Elapsed time in milliseconds. For example, tick 5 gives 5000.
                intent.putExtra("milli", it * 1000L)
                LocalBroadcastManager.getInstance(this@TimerV).sendBroadcast(intent)
            }
        }
    }
}
