/*
 * Converts each emitted count of seconds to milliseconds, for example 65 to 65000. It then posts a
 * UI update through findUI that sets the activity's timer state and the connection-time text.
 */
package invi.kayo.project.me.ac

import invi.kayo.project.me.app.Uti
import invi.kayo.project.me.ext.findUI
import kotlinx.coroutines.flow.FlowCollector

class TimerUpdateCollector(
    private val activity: AM
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        val millis = value * 1000L
        findUI.post {
            activity.updateTimerInUpdate(millis)
            activity.binding.textConnectionTime.text = Uti.formatMilliseconds(millis)
        }
    }
}
