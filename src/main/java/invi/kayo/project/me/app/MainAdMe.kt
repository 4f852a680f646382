/*
 * Wraps the FairBid interstitial and rewarded ad SDK for one ad type at a time ("con", "dis" or
 * "reward"), reading placement ids and the app key from a shared MMKV store. init starts the SDK
 * once, guarded by a stored flag, and after a delay calls load, which requests the ad, registers
 * the listener and starts a one-second countdown. Each tick reports the remaining seconds and
 * stops early once the ad is available, and the end of the countdown posts onMainDTLoad. showAd
 * later shows the ad or reports no fill, while SDK callbacks forward show, click, close and
 * failure events.
 */
package invi.kayo.project.me.app

import android.app.Activity
import android.util.Log
import com.fyber.FairBid
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.fyber.fairbid.ads.rewarded.RewardedListener
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tencent.mmkv.MMKV
import invi.kayo.project.me.ac.AM
import invi.kayo.project.me.ext.findUI
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import min.ng.viewmodel.MainViewModel

/**
 * AD CLASS FOR INTER/REWARD ADS BY FAIRBID.
 */

class MainAdMe {
    /**
     * Multi-process mode lets other processes that open the "STORAGE" id read the same init flag,
     * ids and key.
     */
    private val myStorage by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
    /**
     * A single-thread executor runs the timer coroutines one after another; CoroutineScope adds
     * its own Job here, which cancelTimer targets.
     */
    private val timerScope by lazy { CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()) }
    /**
     * Becomes true at the start of init and never goes back to false.
     */
    var isClassInitDone = false
        private set
    /**
     * Holds the userRewarded value from the last rewarded onCompletion until onHide passes it to
     * the listener.
     */
    private var isUserWatchUntilEnd: Boolean = false
    /**
     * Must be set by init or showAd before initNetwork or any callback reads it, or lateinit
     * access throws.
     */
    private lateinit var activity: Activity
    internal lateinit var adMeListen: MainAdMeListen
    internal var adMeType: String = "con" //con || dis || reward

    /** INITIALIZING FAIRBID SDK WITH THE ACTIVITY, THEN LOADING THE AD AFTER A SHORT DELAY */

    fun init(myActivity: Activity, myAdMeListen: MainAdMeListen, myViewModel: MainViewModel, myAdMeType: String) {
        isClassInitDone = true
        adMeListen = myAdMeListen
        activity = myActivity
        adMeType = myAdMeType

        // Waits 1700 ms when this call just started the SDK and 50 ms when it was already started.
        val executeTimer = if (initNetwork()) 1700L else 50L

        findUI.postDelayed({
            // If the view model no longer reports running by then, nothing is loaded and the
            // listener is asked to finish the activity.
            if (myViewModel.isRunning.value == true) {
                load()
            } else {
                adMeListen.onMainFinishActivity()
            }
        }, executeTimer)
    }

    private fun initNetwork(): Boolean {
        // The flag is written before start, so every later call, including fastInit, skips this
        // block.
        val isFirstInit = if (!myStorage.decodeBool("IS_DT_INIT_DONE")) {
            Uti.show("init")
            myStorage.encode("IS_DT_INIT_DONE", true)
            Uti.logMessage("FairBid Start")
            // A missing key falls back to the literal "nil" as the app id.
            FairBid.configureForAppId(myStorage.decodeString("APP_API_KEY", "nil").toString())
                .disableAutoRequesting()
                .start(activity)

            InneractiveAdManager.setLogLevel(Log.VERBOSE)
            InneractiveAdManager.setGdprConsent(true)
            InneractiveAdManager.currentAudienceIsAChild()
            true
        } else false
        // Runs on both branches, so auto requesting per placement is turned off even when the SDK
        // had already started.
        disableAutoLoad()
        return isFirstInit
    }

    /** DISABLE AUTO LOAD */

    private fun disableAutoLoad() {
        Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_AC", "nil").toString())
        Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_SP", "nil").toString())
        Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_BC", "nil").toString())
        Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_DC", "nil").toString())
        Rewarded.disableAutoRequesting(myStorage.decodeString("INTER_REWARD", "nil").toString())
    }

    /** SETUP REQUEST AND LISTENER FOR FULL SCREEN AD  */

    private fun load() {
        // The request goes out first, then the listener is set, then the countdown begins polling
        // availability.
        requestAd()
        disableAutoLoad()
        setupListener()
        setAdTimer()
    }

    /** REQUEST INTER/REWARD ADS */

    private fun requestAd() {
        // Any other type requests nothing, so the countdown then runs its full length.
        if (adMeType == "con" || adMeType == "dis") {
            Interstitial.request(getPlacementIdForNow(adMeType))
        } else if (adMeType == "reward") {
            Rewarded.request(getRewardId())
        }
    }

    /** SETUP LISTENER */

    private fun setupListener() {
        if (adMeType == "reward") {
            Rewarded.setRewardedListener(object : RewardedListener {
                override fun onAvailable(placementId: String) {

                }

                override fun onUnavailable(placementId: String) {

                }

                override fun onCompletion(placementId: String, userRewarded: Boolean) {
                    // Kept until onHide, which reports it as the reward result.
                    isUserWatchUntilEnd = userRewarded
                }

                override fun onShow(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onMainDTShow()
                }

                override fun onClick(placementId: String) {
                    adMeListen.onMainDTClick()
                }

                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onMainDTShowFail(adMeType)

                    if (myStorage.decodeBool("LOGS_ENABLED", false)) {
                        // Recorded only when LOGS_ENABLED is stored as true; the cause message
                        // tells rewarded failures from interstitial ones.
                        val throwable = Throwable("which : ${impressionData.renderingSdk}\njsonString : ${impressionData.jsonString}", Throwable("RewardedOnShowFailure"))
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    }
                }

                override fun onHide(placementId: String) {
                    adMeListen.onMainDTRewardClose(isUserWatchUntilEnd)
                }

                override fun onRequestStart(placementId: String, requestId: String) {

                }
            })
        } else {
            Interstitial.setInterstitialListener(object : InterstitialListener {
                override fun onAvailable(placementId: String) {
                }

                override fun onUnavailable(placementId: String) {
                    Uti.logMessage("onUnavailable")
                }

                override fun onRequestStart(placementId: String, requestId: String) {
                }

                override fun onShow(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onMainDTShow()
                }

                override fun onClick(placementId: String) {
                    adMeListen.onMainDTClick()
                }

                override fun onHide(placementId: String) {
                    // Interstitial close passes the ad type, while rewarded close passes the
                    // reward flag instead.
                    adMeListen.onMainDTClose(adMeType)
                }

                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                    adMeListen.onMainDTShowFail(adMeType)

                    if (myStorage.decodeBool("LOGS_ENABLED", false)) {
                        val throwable = Throwable("which : ${impressionData.renderingSdk}\njsonString : ${impressionData.jsonString}", Throwable("InterstitialOnShowFailure"))
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    }
                }
            })
        }
    }

    /** USING ADS TIMER TO EXECUTE ACTION WHEN THERE IS NO ADS LOAD AFTER GIVEN TIME WILL FORCE CONTINUE ACTION  */

    private fun setAdTimer() {
        // Stops any countdown still running so only one is active; the stopped one still runs its
        // onCompletion.
        cancelTimer()
        // The length uses the "con" time for every ad type; a time of 5 gives 0..5, six ticks over
        // about five seconds.
        val adTimer = (0..Uti.getAdMeTime("con"))

        timerScope.launch {
            adTimer.asFlow()
                .onEach {
                    // The first element is collected at once, and each later one waits a second
                    // first.
                    if (it != 0) {
                        delay(1000)
                    }
                }
                .onCompletion {
                    // onCompletion runs both when time runs out and when cancelTimer stops the
                    // flow early, so onMainDTLoad is posted in either case on the UI thread.
                    findUI.post {
                        adMeListen.onMainDTLoad(adMeType)
                    }
                }
                .collect {
                    Uti.logMessage("adTimerMainAds $it")

                    // Reports seconds left: with a time of 5, the ticks report 5, 4, 3, 2, 1, 0.
                    adMeListen.onMainTick(Uti.getAdMeTime("con") - it)

                    if (adMeType == "reward") {
                        if (Rewarded.isAvailable(getRewardId())) {
                            // This cancels the running coroutine itself; the flow ends at the next
                            // delay and onCompletion fires.
                            cancelTimer()
                        }
                    } else {
                        if (Interstitial.isAvailable(getPlacementIdForNow(adMeType))) {
                            cancelTimer()
                        }
                    }
                }
        }
    }

    /** SHOW INTER/REWARD ADS AND WAIT FOR FINISH EVENT  */

    fun showAd(myActivity: Activity, myAdMeListen: MainAdMeListen, myAdMeType: String) {
        // Replaces the values set by init, so the show callbacks reach this listener and report
        // this type.
        adMeListen = myAdMeListen
        activity = myActivity
        adMeType = myAdMeType

        if (myAdMeType == "reward") {
            if (Rewarded.isAvailable(getRewardId())) {
                (myActivity as AM).isUserGoToOnStop = true
                Rewarded.show(getRewardId(), myActivity)
            } else {
                // Nothing is shown, and onMainNoFill is the only callback for this call.
                adMeListen.onMainNoFill("reward")
            }
        } else {
            if (Interstitial.isAvailable(getPlacementIdForNow(myAdMeType))) {
                (myActivity as AM).isUserGoToOnStop = true
                Interstitial.show(getPlacementIdForNow(myAdMeType), myActivity)
            } else {
                adMeListen.onMainNoFill(myAdMeType)
            }
        }
    }

    /** CANCEL TIMER  */

    fun cancelTimer() {
        // cancelChildren leaves the scope's Job active, so setAdTimer can launch a new countdown
        // afterwards.
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    /** RETURN CORRECT ADS ID FOR CONNECT */

    private fun getConId(): String {
        return myStorage.decodeString("INTER_AC", "nil").toString()
    }

    /** RETURN CORRECT ADS ID FOR DIS-CONNECT */

    private fun getDcId(): String {
        return myStorage.decodeString("INTER_DC", "nil").toString()
    }

    /** RETURN CORRECT ADS ID FOR REWARD */

    internal fun getRewardId(): String {
        return myStorage.decodeString("INTER_REWARD", "nil").toString()
    }

    /** RETURN CORRECT PLACEMENT ID. ANY TYPE THAT IS NOT reward OR dis RETURNS THE CONNECT ID */

    internal fun getPlacementIdForNow(adMeType: String): String {
        return when (adMeType) {
            "reward" -> getRewardId()
            "dis" -> getDcId()
            else -> getConId()
        }
    }

    /**
     * Does the same one-time start as initNetwork without loading an ad; auto requesting per
     * placement is disabled only when this call starts the SDK.
     */
    fun fastInit(activity: Activity) {
        if (!myStorage.decodeBool("IS_DT_INIT_DONE")) {
            myStorage.encode("IS_DT_INIT_DONE", true)

            Uti.logMessage("FairBid Start")

            Uti.show("fastInit")

            FairBid.configureForAppId(myStorage.decodeString("APP_API_KEY", "nil").toString())
                .disableAutoRequesting()
                .start(activity)

            InneractiveAdManager.setLogLevel(Log.VERBOSE)
            InneractiveAdManager.setGdprConsent(true)
            InneractiveAdManager.currentAudienceIsAChild()

            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_AC", "nil").toString())
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_SP", "nil").toString())
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_BC", "nil").toString())
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_DC", "nil").toString())
            Rewarded.disableAutoRequesting(myStorage.decodeString("INTER_REWARD", "nil").toString())
        }
    }
}
