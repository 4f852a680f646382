package invi.kayo.project.me.app

import android.app.Activity
import com.fyber.fairbid.ads.Interstitial
import invi.kayo.project.me.ac.AI
import invi.kayo.project.me.ext.findUI
import min.ng.viewmodel.SplViewModel

class SplAdMe {
    private var isInitDone = false
    private var shownId = ""

    fun isClassInitDone() = isInitDone

    fun init(activity: Activity, listener: SplAdMeListen, viewModel: SplViewModel) {
        isInitDone = true
        findUI.postDelayed({
            if (viewModel.isRunning.value == true) AdMe.initAdMe(activity, "spl_bc", adapt(listener))
            else listener.onFinishActivity()
        }, 50L)
    }

    fun showAd(activity: Activity, listener: SplAdMeListen) {
        // The placement AdMe.showDFB is about to show: INTER_SP on the splash, elsewhere INTER_BC when it is available, else INTER_SP.
        val ids = arrayOf("INTER_SP", "INTER_BC").map { AdMe.myStorage.decodeString(it, "nil").toString() }
        shownId = ids[if (activity is AI || !Interstitial.isAvailable(ids[1])) 0 else 1]
        AdMe.showAdIfAvailable(activity, adapt(listener), "spl_bc")
    }

    // AdMe's timer only watches INTER_SP; INTER_BC gets the same wait again after it, or ends at its load or a failure.
    private fun waitBc(listener: SplAdMeListen, left: Int) {
        if (left <= 0 || AdMe.isDFBAdMeLoadedFailed || Interstitial.isAvailable(AdMe.getNowPlacementId()[1])) listener.onSplDTLoadBc()
        else findUI.postDelayed({ waitBc(listener, left - 1) }, 1000L)
    }

    private fun adapt(listener: SplAdMeListen) = object : AdMeListen {
        // AdMe counts the seconds left; the splash shows the part of the wait that has passed.
        override fun onTick(count: Int) = listener.onSplTick(Uti.getAdMeTime("spl_bc") - count)
        override fun onDFBLoadResponse(adMeType: String) {
            listener.onSplDTLoadSpl()
            waitBc(listener, Uti.getAdMeTime(adMeType))
        }
        override fun onDFBShow() = listener.onSplDTShow(Interstitial.getImpressionData(shownId))
        override fun onDFBShowFail(adMeType: String) = listener.onSplDTShowFail()
        override fun onDFBClose(adMeType: String, userRewarded: Boolean) = listener.onSplDTClose()
        override fun onDFBClick() = listener.onSplDTClick()
        override fun onNoFill(adMeType: String) = listener.onSplNoFill()
    }
}
