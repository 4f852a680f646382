/*
 * Handles an error from the on-stop timer by clearing its running flag. Unless the message
 * contains "cancelled", it also stops the service and finishes the activity. A null throwable
 * becomes the text "null", so it takes the stop path.
 */
package invi.kayo.project.me.ac

import min.ng.util.Utils

fun onStopTimerFailure(activity: AM, e: Throwable?) {
    activity.isOnStopTimerRunningNow = false
    if (!e?.message.toString().contains("cancelled")) {
        activity.isThisVPNRunFromSpl = false
        activity.isAllowToConnect = false
        Utils.stopVService(activity)
        activity.finish()
    }
}
