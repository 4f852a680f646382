// Stand-in for the FairBid ad SDK (com.fyber:fairbid-sdk): the served SDK throws on every ad call until its remote
// configuration arrives, and no ad network answers here. Start only records the app id; no ad ever fills.
package com.fyber

import android.app.Activity

class FairBid private constructor(val appId: String) {
    fun disableAutoRequesting(): FairBid = this

    fun start(activity: Activity) {
        startedWith = appId
    }

    companion object {
        @Volatile
        var startedWith: String? = null
            private set

        @JvmStatic
        fun configureForAppId(appId: String) = FairBid(appId)
    }
}
