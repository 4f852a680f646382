/*
 * Wraps the FairBid SDK so that one interstitial or rewarded ad at a time is requested, timed and
 * shown, with progress reported to an AdMeListen. A caller starts with initAdMe, which records the
 * ad type, starts the SDK once if needed, installs the matching listener, requests the placements
 * and starts a countdown. Later, showAdIfAvailable shows a ready ad or reports no fill. The type
 * string in nowAdMeType is the shared state that picks the placement ids from MMKV, the listener
 * kind and the show path, so each method rereads it. The countdown runs on its own thread and
 * stops early once placement index 0 is available.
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
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.tencent.mmkv.MMKV
import invi.kayo.project.me.ac.AI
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

/**
 * A single shared instance: each initAdMe or showAdIfAvailable call overwrites the type and
 * listener that an earlier flow was using, so callbacks from that earlier flow reach the newest
 * listener.
 */
object AdMe {
    private var isWaitingForAdMe = false

    /**
     * Set by the rewarded onCompletion and passed to onDFBClose on hide. Only initAdMe resets it
     * to false.
     */
    internal var isUserWatchUntilEnd = false

    /**
     * Empty until initAdMe or showAdIfAvailable sets it. Any value outside the named cases,
     * including "", falls to getNowPlacementId's else branch, which returns the rewarded
     * placement.
     */
    internal var nowAdMeType = ""

    /**
     * Set true by either listener's onUnavailable and cleared at the start of each initAdMe.
     */
    internal var isDFBAdMeLoadedFailed = false

    /**
     * Must be assigned before any SDK callback or timer tick reaches it; otherwise Kotlin throws
     * UninitializedPropertyAccessException. Both entry points assign it first.
     */
    internal lateinit var nowAdMeListen: AdMeListen

    /**
     * Opened lazily in multi-process mode. It holds the app key, the placement ids, the init flag,
     * the logs flag and the last type. String keys that are missing decode to the "nil" default.
     */
    internal val myStorage: MMKV by lazy { MMKV.mmkvWithID("STORAGE",MMKV.MULTI_PROCESS_MODE) }

    /**
     * A dedicated single thread for the countdown. CoroutineScope adds its own Job here, and
     * cancelTimer cancels only that Job's children, so the scope stays usable for the next launch.
     */
    private val timerScope: CoroutineScope by lazy {
        val coroutineThreadExecutor = Executors.newSingleThreadExecutor()
        CoroutineScope(coroutineThreadExecutor.asCoroutineDispatcher())
    }

    /**
     * Stamp of the newest timer. It is volatile because it is incremented on the caller's thread
     * and read in onCompletion on the timer thread.
     */
    @Volatile
    private var timerCount = 0

    /**
     * The type is written to storage and read back into nowAdMeType, and the per-request flags are
     * cleared, before any request, so the listener and the timer see the new type.
     */
    fun initAdMe(activity: Activity, adMeType: String, adMeListen: AdMeListen){
        nowAdMeListen = adMeListen
        myStorage.encode("LAST_ADME_TYPE",adMeType)
        nowAdMeType = myStorage.decodeString("LAST_ADME_TYPE","nil").toString()
        isWaitingForAdMe = true
        isDFBAdMeLoadedFailed = false
        isUserWatchUntilEnd = false
        // On the first run the SDK is started here, and the listener, request and timer wait 1500
        // ms on findUI. When the stored flag is already set, they run at once.
        if (!myStorage.decodeBool("IS_DT_INIT_DONE")){
            initNetworks(activity)
            findUI.postDelayed({
                setDFBListener()
                requestDFB()
                setAdMeTimer()
            }, 1500L)
        }else{
            setDFBListener()
            requestDFB()
            setAdMeTimer()
        }
    }

    /**
     * Requests a fresh ad for the current type: a rewarded placement, one interstitial for the
     * four single types, or both interstitial ids for any other type.
     */
    private fun requestDFB(){
        Uti.show("send $nowAdMeType")
        when (nowAdMeType) {
            "reward" -> {
                Rewarded.request(getNowPlacementId()[0])
            }
            "spl","bc","con","dis" -> {
                Interstitial.request(getNowPlacementId()[0])
            }
            else -> {
                Uti.logMessage("multiAd request")
                Interstitial.request(getNowPlacementId()[0])
                Interstitial.request(getNowPlacementId()[1])
            }
        }
        // Turns off auto-requesting for exactly the placements just requested, so the SDK does not
        // refill them on its own after a show.
        when (nowAdMeType) {
            "con" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "spl" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "dis" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "bc" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "spl_bc" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
                Interstitial.disableAutoRequesting(getNowPlacementId()[1])
            }
            else -> {
                Rewarded.disableAutoRequesting(getNowPlacementId()[0])
            }
        }
    }

    /**
     * Starts FairBid ahead of initAdMe. It shares the stored IS_DT_INIT_DONE flag with
     * initNetworks, and whichever runs first sets it before starting, so the other then skips the
     * start.
     */
    fun fastInit(activity: Activity){
        if (!myStorage.decodeBool("IS_DT_INIT_DONE")) {
            myStorage.encode("IS_DT_INIT_DONE", true)
            Uti.logMessage("FairBid Start")
            Uti.show("fastInit")
            // Auto-requesting is disabled on the builder before start, so nothing is fetched until
            // requestDFB asks.
            FairBid.configureForAppId(myStorage.decodeString("APP_API_KEY","nil").toString())
                .disableAutoRequesting()
                .start(activity)
            InneractiveAdManager.setLogLevel(Log.VERBOSE)
            InneractiveAdManager.setGdprConsent(true)
            InneractiveAdManager.currentAudienceIsAChild()
            // Disables auto-requesting for all five stored placement ids up front, whichever type
            // is used later.
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_AC","nil").toString())
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_SP","nil").toString())
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_BC","nil").toString())
            Interstitial.disableAutoRequesting(myStorage.decodeString("INTER_DC","nil").toString())
            Rewarded.disableAutoRequesting(myStorage.decodeString("INTER_REWARD","nil").toString())
        }
    }

    /**
     * Starts the SDK only when the stored flag is unset. The per-type disable below runs on every
     * call, including when the start is skipped.
     */
    private fun initNetworks(activity: Activity){
        Uti.logMessage("initNetworks $nowAdMeType")
        if (!myStorage.decodeBool("IS_DT_INIT_DONE")) {
            Uti.show("init")
            myStorage.encode("IS_DT_INIT_DONE", true)

            Uti.logMessage("FairBid Start")
            FairBid.configureForAppId(myStorage.decodeString("APP_API_KEY","nil").toString())
                .disableAutoRequesting()
                .start(activity)
            InneractiveAdManager.setLogLevel(Log.VERBOSE)
            InneractiveAdManager.setGdprConsent(true)
            InneractiveAdManager.currentAudienceIsAChild()
        }
        when (nowAdMeType) {
            "con" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "spl" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "dis" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "bc" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
            }
            "spl_bc" -> {
                Interstitial.disableAutoRequesting(getNowPlacementId()[0])
                Interstitial.disableAutoRequesting(getNowPlacementId()[1])
            }
            else -> {
                Rewarded.disableAutoRequesting(getNowPlacementId()[0])
            }
        }
    }

    /**
     * Installs only one listener kind: the rewarded listener for "reward", and the interstitial
     * listener for every other type. Both forward clicks, shows, show failures and hides to
     * nowAdMeListen.
     */
    private fun setDFBListener(){
        if (nowAdMeType != "reward"){
            Interstitial.setInterstitialListener(object : InterstitialListener{
                override fun onAvailable(placementId: String) {
                    Uti.show("onLoad $placementId")
                }

                override fun onUnavailable(placementId: String) {
                    Uti.show("onLoadFailed $placementId")
                    isDFBAdMeLoadedFailed = true
                }

                override fun onClick(placementId: String) {
                    nowAdMeListen.onDFBClick()
                }

                override fun onShow(placementId: String, impressionData: ImpressionData) {
                    nowAdMeListen.onDFBShow()
                }

                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                    nowAdMeListen.onDFBShowFail(nowAdMeType)
                    // The failure is sent to Crashlytics only when LOGS_ENABLED is stored as true;
                    // it defaults to false. The cause message tells the two ad kinds apart.
                    if (myStorage.decodeBool("LOGS_ENABLED", false)) {
                        val message = "which : ${impressionData.renderingSdk}\njsonString : ${impressionData.jsonString}"
                        val exception = Throwable(message,Throwable("InterstitialOnShowFailure"))
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
                }

                override fun onHide(placementId: String) {
                    // Interstitials never grant a reward, so the close always reports false.
                    nowAdMeListen.onDFBClose(nowAdMeType,false)
                }

                override fun onRequestStart(placementId: String, requestId: String) {
                    Uti.show("onRequestStartInter $placementId")
                }

            })
        }else{
            Rewarded.setRewardedListener(object : RewardedListener{
                override fun onAvailable(placementId: String) {
                    Uti.show("onLoadReward")
                }

                override fun onUnavailable(placementId: String) {
                    Uti.show("onLoadFailedReward")
                    isDFBAdMeLoadedFailed = true
                }

                override fun onClick(placementId: String) {
                    nowAdMeListen.onDFBClick()
                }

                override fun onShow(placementId: String, impressionData: ImpressionData) {
                    nowAdMeListen.onDFBShow()
                }

                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
                    nowAdMeListen.onDFBShowFail(nowAdMeType)
                    if (myStorage.decodeBool("LOGS_ENABLED", false)) {
                        val message = "which : ${impressionData.renderingSdk}\njsonString : ${impressionData.jsonString}"
                        val exception = Throwable(message, Throwable("RewardedOnShowFailure"))
                        FirebaseCrashlytics.getInstance().recordException(exception)
                    }
                }

                override fun onCompletion(placementId: String, userRewarded: Boolean) {
                    // Records whether the SDK granted the reward; onHide then hands this value to
                    // onDFBClose.
                    isUserWatchUntilEnd = userRewarded
                }

                override fun onHide(placementId: String) {
                    nowAdMeListen.onDFBClose(nowAdMeType,isUserWatchUntilEnd)
                }

                override fun onRequestStart(placementId: String, requestId: String) {
                    Uti.show("onRequestStartReward")
                }

            })
        }
    }

    private fun setAdMeTimer(){
        // Cancelled first so that only one countdown runs at a time; a second initAdMe restarts
        // the count instead of running two timers, and the replaced timer reports nothing.
        val timer = ++timerCount
        cancelTimer()
        Uti.logMessage("getAdMeTime${Uti.getAdMeTime(nowAdMeType)}")
        // Counts 0..N, where N comes from Uti.getAdMeTime. Element 0 passes with no delay and each
        // later element waits one second. With N = 5, onTick receives 5, 4, 3, 2, 1, 0 over about
        // five seconds.
        timerScope.launch {
            (0..Uti.getAdMeTime(nowAdMeType)).asSequence().asFlow().onEach {
                if (it != 0) {
                    delay(1000)
                }
            }.onCompletion {
                // onCompletion runs on normal finish and also on cancellation. So
                // onDFBLoadResponse fires once per timer, whether the ad became available early or
                // the time ran out, unless a newer timer replaced it. It is posted through findUI
                // because the flow runs on the timer's own thread.
                if (timer == timerCount) findUI.post{nowAdMeListen.onDFBLoadResponse(nowAdMeType)}
            }.collect {
                Uti.logMessage("adTimer $it")
                // Passes the seconds remaining, counting down to 0 on the final tick.
                nowAdMeListen.onTick(Uti.getAdMeTime(nowAdMeType) - it)
                if (nowAdMeType == "reward"){
                    // Calling cancelTimer inside collect cancels this same coroutine. The cancel
                    // takes effect at the next delay, and then onCompletion reports the load
                    // response early.
                    if (Rewarded.isAvailable(getNowPlacementId()[0])){cancelTimer()}
                } else when (nowAdMeType) {
                    "spl", "dis", "con", "bc" -> {
                        if (Interstitial.isAvailable(getNowPlacementId()[0])){cancelTimer()}
                    }
                    else -> {
                        if (Interstitial.isAvailable(getNowPlacementId()[0])){cancelTimer()}
                    }
                }
            }
        }
    }

    /**
     * Cancels any running countdown without cancelling the scope, so setAdMeTimer can launch again
     * afterwards.
     */
    fun cancelTimer() {
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    /**
     * Maps the current type to stored placement ids. Only "spl_bc" yields two entries, index 0
     * from INTER_SP and index 1 from INTER_BC. Every other unmatched type, "reward" included,
     * yields INTER_REWARD.
     */
    internal fun getNowPlacementId(): Array<String>{
        return when (nowAdMeType) {
            "spl" -> arrayOf(myStorage.decodeString("INTER_SP","nil").toString())
            "con" -> arrayOf(myStorage.decodeString("INTER_AC","nil").toString())
            "dis" -> arrayOf(myStorage.decodeString("INTER_DC","nil").toString())
            "bc" -> arrayOf(myStorage.decodeString("INTER_BC","nil").toString())
            "spl_bc" -> arrayOf(myStorage.decodeString("INTER_SP","nil").toString(), myStorage.decodeString("INTER_BC","nil").toString())
            else -> arrayOf(myStorage.decodeString("INTER_REWARD","nil").toString())
        }
    }

    /**
     * Stores the type, tags Crashlytics with it and replaces the type and listener before checking
     * availability. It then either calls showDFB or reports onNoFill with the current type.
     */
    fun showAdIfAvailable(activity: Activity, adMeListen: AdMeListen, adMeType: String){
        myStorage.encode("LAST_ADME_TYPE",adMeType)
        Firebase.crashlytics.setCustomKey("nowAdMeType",adMeType)
        nowAdMeType = adMeType
        nowAdMeListen = adMeListen
        if (nowAdMeType== "reward"){
            if (Rewarded.isAvailable(getNowPlacementId()[0])){
                val impressionData = Rewarded.getImpressionData(getNowPlacementId()[0])
                // Shows the impression's netPayout multiplied by 1000, together with the rendering
                // SDK, before the ad is shown.
                Uti.show("${impressionData.netPayout * 1000} ${impressionData.renderingSdk}")
                showDFB(activity)
            }else {
                Uti.logMessage("no fill.")
                Uti.show("no fill.")
                adMeListen.onNoFill(nowAdMeType)
            }
        }else when (nowAdMeType) {
            "spl","bc","con","dis" -> if (Interstitial.isAvailable(getNowPlacementId()[0])){
                val impressionData = Interstitial.getImpressionData(getNowPlacementId()[0])
                Uti.show("${impressionData.netPayout * 1000} ${impressionData.renderingSdk}")
                showDFB(activity)
            }else {
                Uti.logMessage("no fill.")
                Uti.show("no fill.")
                adMeListen.onNoFill(nowAdMeType)
            }
            else -> if (activity !is AI){
                Uti.logMessage("activity is main")
                if (Interstitial.isAvailable(getNowPlacementId()[1])){
                    Uti.logMessage("bc available")
                    val impressionData = Interstitial.getImpressionData(getNowPlacementId()[1])
                    Uti.show("${impressionData.netPayout * 1000} ${impressionData.renderingSdk}")
                    showDFB(activity)
                }else if (Interstitial.isAvailable(getNowPlacementId()[0])){
                    Uti.logMessage("spl available")
                    val impressionData = Interstitial.getImpressionData(getNowPlacementId()[0])
                    Uti.show("${impressionData.netPayout * 1000} ${impressionData.renderingSdk}")
                    showDFB(activity)
                }
                else {
                    Uti.logMessage("no fill.")
                    Uti.show("no fill.")
                    adMeListen.onNoFill(nowAdMeType)
                }
            }else if (Interstitial.isAvailable(getNowPlacementId()[0])){
                val impressionData = Interstitial.getImpressionData(getNowPlacementId()[0])
                Uti.show("${impressionData.netPayout * 1000} ${impressionData.renderingSdk}")
                showDFB(activity)
            }else {
                Uti.logMessage("no fill.")
                Uti.show("no fill.")
                adMeListen.onNoFill(nowAdMeType)
            }
        }
    }

    /**
     * Sets isUserGoToOnStop to true on AM or AI activities before the SDK opens the ad, then shows
     * the placement that matches the current type.
     */
    private fun showDFB(activity: Activity){
        if (activity is AM){
            activity.isUserGoToOnStop = true
        }else if (activity is AI){
            activity.isUserGoToOnStop = true
        }
        if (nowAdMeType == "reward"){
            Rewarded.show(getNowPlacementId()[0], activity)
        }else when (nowAdMeType) {
            "spl","bc","con","dis" -> Interstitial.show(getNowPlacementId()[0],activity)

            else -> {
                // Placement index: an AI activity shows index 0, any other activity shows index 1
                // when it is available, else index 0, as showAdIfAvailable checked them. Index 1
                // exists only for "spl_bc", the only type with two placement ids.
                val i = if (activity is AI || !Interstitial.isAvailable(getNowPlacementId()[1])) 0 else 1
                Uti.logMessage("nowAd = ${getNowPlacementId()[i]}")
                Interstitial.show(getNowPlacementId()[i],activity)
            }
        }
    }

}
