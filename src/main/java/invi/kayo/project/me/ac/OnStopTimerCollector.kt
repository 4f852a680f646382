/*
 * Flow collector in which each emitted value sets the activity's on-stop running flag and logs
 * that value.
 */
package invi.kayo.project.me.ac

import invi.kayo.project.me.app.Uti
import kotlinx.coroutines.flow.FlowCollector

class OnStopTimerCollector(
    private val activity: AM
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        activity.isOnStopTimerRunningNow = true
        Uti.logMessage("TimerForOnStop $value")
    }
}
