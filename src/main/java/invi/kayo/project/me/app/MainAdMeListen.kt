/*
 * Callbacks through which MainAdMe reports countdown ticks, loading, show, click, close, failure,
 * no fill and finish requests.
 */
package invi.kayo.project.me.app

/**
 * ANDROID ADS LISTENER.
 */

interface MainAdMeListen {
    fun onMainTick(count: Int)
    fun onMainDTLoad(adMeType: String)
    fun onMainDTClick()
    fun onMainDTShow()
    fun onMainDTClose(adMeType: String)
    fun onMainDTShowFail(adMeType: String)
    fun onMainDTRewardClose(isUserRewarded: Boolean)
    fun onMainFinishActivity()
    fun onMainNoFill(adMeType: String)
}
