/*
 * Suspends the caller for one second on each call, whatever time is passed.
 */
package invi.kayo.project.me.ac

import kotlinx.coroutines.delay

suspend fun onStopTimerTick(time: Long) {
    delay(1000L)
}
