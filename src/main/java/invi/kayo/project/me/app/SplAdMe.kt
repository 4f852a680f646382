package invi.kayo.project.me.app

import android.app.Activity
import com.fyber.fairbid.ads.Interstitial
import invi.kayo.project.me.ac.AI
import invi.kayo.project.me.ext.findUI
import min.ng.viewmodel.SplViewModel

class SplAdMe {
    private var isInitDone = false

    fun isClassInitDone() = isInitDone

    fun init(activity: Activity, listener: SplAdMeListen, viewModel: SplViewModel) {
        isInitDone = true
        findUI.postDelayed({
            if (viewModel.isRunning.value == true) AdMe.initAdMe(activity, "spl_bc", adapt(activity, listener))
            else listener.onFinishActivity()
        }, 50L)
    }

    fun showAd(activity: Activity, listener: SplAdMeListen) = AdMe.showAdIfAvailable(activity, adapt(activity, listener), "spl_bc")

    // AdMe's timer only watches INTER_SP; INTER_BC gets the same wait again after it, or ends at its load or a failure.
    private fun waitBc(listener: SplAdMeListen, left: Int) {
        if (left <= 0 || AdMe.isDFBAdMeLoadedFailed || Interstitial.isAvailable(AdMe.getNowPlacementId()[1])) listener.onSplDTLoadBc()
        else findUI.postDelayed({ waitBc(listener, left - 1) }, 1000L)
    }

    private fun adapt(activity: Activity, listener: SplAdMeListen) = object : AdMeListen {
        // AdMe counts the seconds left; the splash shows the part of the wait that has passed.
        override fun onTick(count: Int) = listener.onSplTick(Uti.getAdMeTime("spl_bc") - count)
        override fun onDFBLoadResponse(adMeType: String) {
            listener.onSplDTLoadSpl()
            waitBc(listener, Uti.getAdMeTime(adMeType))
        }
        // The same placement AdMe.showDFB shows: INTER_SP on the splash, INTER_BC elsewhere.
        override fun onDFBShow() = listener.onSplDTShow(Interstitial.getImpressionData(AdMe.getNowPlacementId()[if (activity is AI) 0 else 1]))
        override fun onDFBShowFail(adMeType: String) = listener.onSplDTShowFail()
        override fun onDFBClose(adMeType: String, userRewarded: Boolean) = listener.onSplDTClose()
        override fun onDFBClick() = listener.onSplDTClick()
        override fun onNoFill(adMeType: String) = listener.onSplNoFill()
    }
}
