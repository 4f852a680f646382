// Stand-in for the FairBid SDK's interstitial and rewarded ads: every request ends unavailable (no fill),
// reported to the listener on the main looper as the SDK does.
package com.fyber.fairbid.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.fyber.fairbid.ads.rewarded.RewardedListener
import java.util.UUID

class ImpressionData(val netPayout: Double = 0.0, val renderingSdk: String = "", val jsonString: String = "{}")

open class Placements<L : InterstitialListener> {
    protected var listener: L? = null

    // nothing requests on its own here
    fun disableAutoRequesting(placementId: String) = Unit

    fun isAvailable(placementId: String) = false

    fun getImpressionData(placementId: String) = ImpressionData()

    fun request(placementId: String) {
        Handler(Looper.getMainLooper()).post {
            listener?.onRequestStart(placementId, UUID.randomUUID().toString())
            listener?.onUnavailable(placementId)
        }
    }

    fun show(placementId: String, activity: Activity) {
        listener?.onShowFailure(placementId, getImpressionData(placementId))
    }
}

object Interstitial : Placements<InterstitialListener>() {
    fun setInterstitialListener(l: InterstitialListener) { listener = l }
}

object Rewarded : Placements<RewardedListener>() {
    fun setRewardedListener(l: RewardedListener) { listener = l }
}
