// Stand-in for the FairBid SDK's marketplace settings (see com.fyber.FairBid): with no ad network here they
// change nothing.
package com.fyber.inneractive.sdk.external

object InneractiveAdManager {
    fun setLogLevel(level: Int) = Unit

    fun setGdprConsent(consent: Boolean) = Unit

    fun currentAudienceIsAChild() = Unit
}
