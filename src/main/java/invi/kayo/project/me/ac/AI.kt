/*
 * Splash screen that refreshes the server list, optionally connects a VPN and waits for a splash
 * ad, then hands off to AM. The data and control path runs from onCreate to fetchServers. If spl
 * ads are enabled and VPN permission is already granted, importBatchConfig imports the servers and
 * pings them. The ViewModel's selectServerAction then starts V2Ray, isRunning triggers reqAd, and
 * the SplAdMeListen callbacks decide when openMain runs with openWithVPN set. Otherwise consent()
 * runs and openMain opens without the VPN. Many boolean fields shared by these callbacks, onResume
 * and onStop record which ad events have already happened, so whichever of them runs last performs
 * the navigation, and only once. Leaving the screen starts a countdown that stops the VPN unless
 * onResume cancels it first.
 */
package invi.kayo.project.me.ac

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.fyber.fairbid.ads.ImpressionData
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.transition.MaterialFade
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.tencent.mmkv.MMKV
import invi.kayo.project.R
import invi.kayo.project.databinding.AIBinding
import invi.kayo.project.databinding.UpdateUiBinding
import invi.kayo.project.me.app.FHelper
import invi.kayo.project.me.app.SMM
import invi.kayo.project.me.app.SplAdMe
import invi.kayo.project.me.app.SplAdMeListen
import invi.kayo.project.me.app.Uti
import invi.kayo.project.me.app.WindowPreferencesManager
import invi.kayo.project.me.ext.findUI
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import min.ng.service.V2RayServiceManager
import min.ng.util.AngConfigManager
import min.ng.util.Utils
import min.ng.viewmodel.SplViewModel
import org.json.JSONObject

/**
 * Acts as the activity and as the listener passed to SplAdMe, so ad events arrive through the
 * overrides at the bottom of the class.
 */
class AI : AppCompatActivity(), SplAdMeListen {
    /**
     * Set true when an ad is shown or clicked, and reset to false on close, show failure, no-fill
     * or banner-driven navigation.
     */
    var isUserGoToOnStop = false
    private lateinit var binding: AIBinding
    private lateinit var consentInformation: ConsentInformation
    /**
     * Decides what onStop does: once an ad was requested, leaving starts the countdown; before
     * that, leaving stops the VPN and finishes immediately.
     */
    private var isAdRequestSent = false
    /**
     * Set by reqAd and cleared right before each ad-driven openMain, so a second callback cannot
     * navigate again.
     */
    private var isThisRunningForAds = false
    private var isSplLoaded = false
    private var isSplClosed = false
    private var isBcLoaded = false
    private var isNowShowingAds = false
    private var isAnimatorStarted = false
    private var isGoTOMainWithVPN = false
    /**
     * Reset to true on every onResume; set false once an ad shows or when no server could be
     * selected.
     */
    private var isEligibleToShowAds: Boolean = true
    /**
     * Stays "nil" unless a successful IP lookup stores the network name; it is only used in the
     * "All servers is busy" crash report.
     */
    private var nowAsName = "nil"
    private var isUserClickAds = false
    /**
     * Set only by importBatchConfig, so the isRunning observer requests an ad only for a VPN
     * started from this screen.
     */
    private var isThisVPNRunningFromSpl = false
    private var isOnStopCalled = false
    private var isNoFillCalled = false
    private var isNowAfterAdsRun = false
    private var firebaseCrashlytics: FirebaseCrashlytics = Firebase.crashlytics
    /**
     * Set just before AM is started, so the onStop caused by that navigation neither starts the
     * countdown nor stops the VPN.
     */
    private var isThisStopForNewActivity = false
    private var isTimerCanceled = false
    private var ipResponse: JSONObject? = null
    private var isIPCheckEnded = false
    private var isUpdateServersEnded = false
    /**
     * Limits checkIP to a single delayed retry after a NoConnectionError.
     */
    private var ipCheckRetryCount = 0
    /**
     * Cleared when the VPN is stopped and the activity finishes; ad callbacks return early when it
     * is false, so they cannot show an ad or navigate afterwards.
     */
    var isUserAllowedGoTOMain = true

    private val splAdMe = SplAdMe()
    private val splViewModel: SplViewModel by viewModels()

    /**
     * The single-thread executor runs countdowns one at a time. CoroutineScope adds a Job of its
     * own, which is what lets cancelTimer cancel a running countdown while keeping the scope
     * reusable.
     */
    private val timerScope: CoroutineScope by lazy {
        val executor = Executors.newFixedThreadPool(1)
        CoroutineScope(executor.asCoroutineDispatcher())
    }

    /**
     * Opened in multi-process mode, so other processes using the "STORAGE" ID see these keys.
     */
    private val myStorage: MMKV by lazy {
        MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * Coming back cancels any countdown started by onStop. checkForShowAds then resumes whatever
     * the ad flow reached while the screen was away, such as showing a loaded ad or navigating.
     */
    override fun onResume() {
        Uti.logMessage("onResume called")
        isOnStopCalled = false
        isEligibleToShowAds = true

        cancelTimer()
        checkForShowAds()
        super.onResume()
    }

    /**
     * Hides the status bar only while spl ads are enabled and logging is off. Below Android R it
     * uses the window fullscreen flag; from R on it uses the insets controller.
     */
    private fun hide() {
        if (Uti.isAdsRun("spl") && !myStorage.decodeBool(
                "LOGS_ENABLED",
                false
            )
        ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.insetsController?.hide(WindowInsets.Type.statusBars())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AIBinding.inflate(layoutInflater)
        WindowPreferencesManager().applyEdgeToEdgePreference(window)
        setContentView(binding.root)
        hide()
        isOnStopCalled = false
        Uti.logMessage("appStart")
        // Both flags are reset on each launch, so later code sees that nothing was initialised or
        // imported yet during this run.
        myStorage.encode("IS_DT_INIT_DONE", false)
        myStorage.encode("IS_SERVER_IMPORTED_IN_SPL", false)

        // The run count stops growing at 4: a stored 2 becomes 3, while a stored 4 stays 4.
        var runCount = myStorage.decodeInt("APP_RUN_COUNT", 0)
        if (runCount < 4) {
            runCount++
            myStorage.encode("APP_RUN_COUNT", runCount)
        }

        val intent = Intent()
        intent.action = "invi.kayo.project.20230924"
        intent.putExtra("key", SMM.FINISH_MAIN)
        // Local broadcast carrying SMM.FINISH_MAIN; only receivers registered in this process get
        // it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        // The returned intent is discarded here; checkWorks calls prepare again and only checks
        // whether permission is already granted.
        VpnService.prepare(this)
        // Stops any running VPN service, so the connection is always rebuilt from this screen.
        Utils.stopVService(this)

        setUI()
        setupViewModel()
        // fetchServers starts 500 ms later, after the UI and the ViewModel observers have been set
        // up.
        findUI.postDelayed({
            fetchServers()
        }, 500)

    }

    /**
     * Returns true only when spl ads are enabled and VPN permission is already granted, which
     * prepare signals by returning null. In that case it also cancels the notification. Either
     * false case sends fetchServers to the consent path without a VPN.
     */
    private fun checkWorks(): Boolean {
        if (Uti.isAdsRun("spl")) {
            if (VpnService.prepare(this) == null) {
                Uti.cancelNotification(this)
                return true
            }
            Uti.logErr("vpn permission off")
            return false
        }
        Uti.logErr("spl off")
        return false
    }

    /**
     * Requests asname, status and countryCode from the IP lookup service. A first
     * NoConnectionError retries once after 1 s. Any other error, or a second failure, stores an
     * empty JSONObject and marks the check as ended.
     */
    private fun checkIP() {
        Uti.logMessage("checkIP")
        val stringRequest = object : StringRequest(
            Request.Method.GET,
            "https://pro.ip-api.com/json/?fields=asname,status,countryCode&key=YOUR_IP_API_KEY",
            Response.Listener { response ->
                Uti.logMessage(response!!)

                checkIpResponse(response)
            },
            Response.ErrorListener { error ->
                Uti.logMessage("ipCheckError: $error")
                if (error.toString()
                        .contains("NoConnectionError") && ipCheckRetryCount == 0
                ) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        checkIP()
                    }, 1000)
                    ipCheckRetryCount++
                } else {
                    ipResponse = JSONObject()
                    isIPCheckEnded = true

                    checkForWorks()
                }
            }
        ) {}

        // Each attempt times out after 10 s, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        // A new request queue is created for every call.
        Volley.newRequestQueue(this).add(stringRequest)
    }

    /**
     * Only a response whose status is "success" is kept, and it also stores asname into nowAsName.
     * Any other status, or a parse exception, yields an empty JSONObject, and both paths mark the
     * check as ended.
     */
    private fun checkIpResponse(response: String) {
        val jsonObject = try {
            JSONObject(response).let {
                if (it.get("status") == "success") {
                    nowAsName = it.get("asname").toString()
                    Uti.show(it.getString("countryCode"))

                    it
                } else {
                    JSONObject()
                }
            }
        } catch (e: Exception) {
            JSONObject()
        }
        ipResponse = jsonObject
        isIPCheckEnded = true

        checkForWorks()
    }

    /**
     * Calls back in three ways: onUpdate shows the blocking update dialog, onResponse chooses
     * between the VPN path and the consent path, and onError shows the retry button. onResponse
     * and onError never move to another screen directly.
     */
    private fun fetchServers() {
        Uti.logMessage("update servers...")
        updateSts(getString(R.string.update_servers))
        Uti.updateServers(object : Uti.Updater {
            override fun onUpdate() {
                findUI.post {
                    showUpdate()
                }
            }

            override fun onResponse() {
                // Stores the time of the last successful server update in milliseconds.
                myStorage.encode("LAST_SERVER_UPDATE", System.currentTimeMillis())
                myStorage.encode("IS_SERVER_UPDATED_IN_SPL", true)
                updateSts(getString(R.string.extracting))

                if (checkWorks()) {
                    Uti.allowMe()
                    myStorage.encode("IS_ELIGIBLE_SHOW_ADS_IN_MAIN", false)
                    // The servers saved under SPL_SERVERS may be null; importBatchConfig passes
                    // them on as they are.
                    importBatchConfig(myStorage.decodeString("SPL_SERVERS"))
                } else {
                    consent()
                }
            }

            override fun onError(err: String) {
                findUI.post {
                    binding.progress.hide()
                    binding.textSts.text = getString(R.string.connection_error_try_again)
                    changeViewVisibility(
                        View.VISIBLE,
                        binding.btnTryAgain
                    )
                    // Clearing this flag tells openMain's diagnostics that the update failed.
                    myStorage.encode("IS_SERVER_UPDATED_IN_SPL", false)
                }
            }

        }, this)

    }

    /**
     * Every outcome ends in openMain: a successful update with or without a form error, and a
     * failed request too. isGoTOMainWithVPN is still false on this path, so AM opens without the
     * VPN.
     */
    private fun consent() {
        Uti.logMessage("consent")
        val params = ConsentRequestParameters.Builder().build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this, params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError ->
                    loadAndShowError?.let {
                        Uti.logMessage("loadAndShowError: " + it.message)
                    }
                    Uti.logMessage("consentResponse")
                    openMain()
                }
            },
            { requestConsentError ->
                Uti.logErr("consentError")
                openMain()
            })
    }

    private fun setUI() {
        binding.wave1.setColorFilter(
            SurfaceColors.SURFACE_1.getColor(this@AI)
        )
        binding.wave2.setColorFilter(
            SurfaceColors.SURFACE_1.getColor(this@AI)
        )
        binding.linStatusBar.background = Uti.getGradient2(this@AI, false)

        // Pads the bottom of the layout by the system bars inset. If the status bar becomes
        // visible again, hide() runs 800 ms later to hide it once more.
        ViewCompat.setOnApplyWindowInsetsListener(binding.myLayout) { view, insets ->
            val navigationBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            view.setPadding(0, 0, 0, navigationBars.bottom)
            if (insets.isVisible(WindowInsetsCompat.Type.statusBars())) {
                // The status bar is visible
                findUI.postDelayed({
                    hide()
                }, 800)
            }
            insets
        }

        // Keeps the screen on while servers load and the ad waits.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        Uti.runCountIncrease()

        // The device's ANDROID_ID is written only once, while the stored value still equals the
        // default string "null".
        if (myStorage.decodeString("DEV", "null") == "null") {
            myStorage.encode(
                "DEV",
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )
        }

        // Starts the intro animation as soon as the UI is built.
        applyZoomAndCenter(binding.imageView)

        binding.imageMap.setColorFilter(
            SurfaceColors.getColorForElevation(
                this@AI,
                200F
            )
        )

        binding.btnTryAgain.setOnClickListener {
            retryFetch()
        }
    }

    /**
     * Scales the image to 2.7x and centers it in the parent, so applyZoom can animate it down to
     * its normal size and move it up.
     */
    private fun applyZoomAndCenter(imageView: ImageView) {
        imageView.scaleX = 2.7F
        imageView.scaleY = 2.7F

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.myLayout)

        constraintSet.centerHorizontally(imageView.id, ConstraintSet.PARENT_ID)
        constraintSet.centerVertically(imageView.id, ConstraintSet.PARENT_ID)

        constraintSet.applyTo(binding.myLayout)

        applyZoom(imageView)
    }

    /**
     * Shrinks the image back to 1.0 over 1200 ms while moving it and the text upward. The offsets
     * come from layout heights: with a map height of 400 and an image height of 200, the image
     * moves by 200+100=300 and the text by (200+200)-60=340. This gives pixel distances only when
     * both heights are fixed sizes, not match or wrap constants.
     */
    private fun applyZoom(imageView: ImageView) {
        val animatorScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0F)
        animatorScaleY.duration = 1200
        animatorScaleY.start()
        val animatorScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0F)
        animatorScaleX.duration = 1200
        animatorScaleX.start()

        val diff = (((binding.imageMap.layoutParams.height / 2) + (binding.imageView.layoutParams.height / 2)))
        val diffTextView = ((binding.imageMap.layoutParams.height / 2) +
                binding.imageView.layoutParams.height) - 60
        val translationYTextView =
            ObjectAnimator.ofFloat(binding.textView, "translationY", -diffTextView.toFloat())
        translationYTextView.duration = 1200
        translationYTextView.start()
        val translationYImageView =
            ObjectAnimator.ofFloat(binding.imageView, "translationY", -diff.toFloat())
        translationYImageView.duration = 1200
        translationYImageView.start()
        translationYImageView.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The map and the text fade in only after the image has finished moving.
            override fun onAnimationEnd(animation: Animator) {
                val animator = ObjectAnimator.ofFloat(binding.imageMap, "alpha", 0F, 1F)
                animator.duration = 800
                animator.start()
                val animator2 = ObjectAnimator.ofFloat(binding.textView, "alpha", 0F, 1F)
                animator2.duration = 800
                animator2.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
    }

    /**
     * selectServerAction carries the ping result. A value of -1 means no server could be chosen:
     * it is reported to Crashlytics and AM opens without the VPN. Any other value starts V2Ray,
     * whose running state then reaches the isRunning observer.
     */
    private fun setupViewModel() {
        splViewModel.selectServerAction.observe(this, Observer<Int?> {
            // If the result arrives after the screen was left, the activity just finishes instead
            // of connecting.
            if (isOnStopCalled) {
                finish()
                return@Observer
            }

            if (it == -1) {
                isEligibleToShowAds = false

                firebaseCrashlytics.recordException(
                    Throwable(
                        "All servers is busy.\n" +
                                "with: $nowAsName"
                    )
                )
                openMain()
            } else {
                Uti.logMessage("testAllRealPingDone")
                splViewModel.bestServerSelected = true
                myStorage.encode("IS_LAST_VPN_CONNECTION_IN_AI", true)
                splViewModel.userRequestForConnect = false
                V2RayServiceManager.startV2Ray(this)
            }
        })

        // Only a true value for a VPN started by importBatchConfig leads to an ad request.
        splViewModel.isRunning.observe(this, Observer<Boolean> {
            if (it && isThisVPNRunningFromSpl) {
                Uti.logMessage("isRunning " + it.toString())

                reqAd()
            }
        })

        // Broadcast listening starts before copyAssets, so state changes from the service are
        // observed from the start.
        splViewModel.startListenBroadcast()
        splViewModel.copyAssets(assets)
    }

    /**
     * Waits 2500 ms and checks again that the VPN is still running before initialising SplAdMe.
     * This activity is passed as the listener, so every ad event comes back through the overrides
     * below.
     */
    private fun reqAd() {
        isThisRunningForAds = true
        findUI.postDelayed({
            if (splViewModel.isRunning.value == true) {
                updateSts(getString(R.string.loading))
                Uti.logMessage("reqAd")
                isAdRequestSent = true
                splAdMe.init(
                    this,
                    this,
                    splViewModel
                )
            }
        }, 2500)
    }

    private fun updateSts(sts: String) {
        findUI.post {
            binding.textSts.text = sts
        }
    }

    /**
     * Hides the retry button, shows the progress again and clears the VIP flag before running the
     * whole fetch again.
     */
    private fun retryFetch() {
        Uti.logMessage("updateServers")
        changeViewVisibility(View.GONE, binding.btnTryAgain)
        binding.progress.show()

        myStorage.encode("IS_LAST_CONNECTION_IS_VIP", false)

        fetchServers()
    }

    /**
     * The import runs on the IO dispatcher; first in the result is the number of imported configs,
     * and a count above 0 reloads the server list. Back on the main thread it sets the ViewModel
     * flags and starts testAllRealPing, whose result reaches the selectServerAction observer.
     */
    private fun importBatchConfig(server: String?) {
        isThisVPNRunningFromSpl = true

        Uti.logMessage("importBatchConfig")
        lifecycleScope.launch(Dispatchers.IO) {
            val countSub = AngConfigManager.importBatchConfig(server, splViewModel.subscriptionId, true).first
            delay(100L)
            launch(Dispatchers.Main) {
                Uti.logMessage("importBatchConfigEnd")
                Uti.logMessage(countSub.toString())
                if (countSub > 0) splViewModel.reloadServerList()
                myStorage.encode("IS_SERVER_IMPORTED_IN_SPL", true)
                // userRequestForConnect stays true during the ping test; the observer clears it
                // once a server is selected.
                splViewModel.userRequestForConnect = true
                splViewModel.bestServerSelected = false
                splViewModel.testAllRealPing()
                Uti.logMessage("testAllRealPing")
            }
        }
    }

    /**
     * Shows a non-cancelable dialog; its only exit is the update button, which opens the app page
     * and finishes this activity.
     */
    private fun showUpdate() {
        binding.textSts.visibility = View.INVISIBLE
        binding.progress.hide()
        val builder: MaterialAlertDialogBuilder =
            MaterialAlertDialogBuilder(this@AI)
        val updateBinding: UpdateUiBinding = UpdateUiBinding.inflate(layoutInflater)
        updateBinding.textViewMessage.text = getString(R.string.updateMessage2)
        builder.setCancelable(false)
        builder.setView(updateBinding.root)
        updateBinding.btnUpdate.setOnClickListener {
            Uti.gotoAppPage(this)
            finish()
        }
        builder.show()
    }

    /**
     * Runs a MaterialFade transition on the root before changing the view's visibility.
     */
    private fun changeViewVisibility(visibility: Int, view: View) {
        val materialFade = MaterialFade()
        TransitionManager.beginDelayedTransition(binding.root, materialFade)
        view.visibility = visibility
    }

    private fun checkForWorks() {}

    /**
     * Does nothing unless LOGS_ENABLED is set; otherwise it shows the country reported by the IP
     * lookup service.
     */
    private fun check2() {
        if (!myStorage.decodeBool("LOGS_ENABLED", false)) return
        Uti.show("check2")
        val stringRequest = object : StringRequest(
            Request.Method.GET,
            "https://pro.ip-api.com/json/?fields=status,countryCode&key=YOUR_IP_API_KEY",
            Response.Listener { response ->
                Uti.logMessage(response!!)
                JSONObject(response).let {
                    if (it.get("status") == "success") {
                        Uti.show("after: " + it.get("countryCode"))
                    } else {
                        Uti.show("ipCheckError: " + "!success")
                    }
                }
            },
            Response.ErrorListener { e ->
                Uti.logMessage("ipCheckError: $e")
                Uti.show("ipCheckError: $e")
            }
        ) {}

        stringRequest.setRetryPolicy(DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        Volley.newRequestQueue(this).add(stringRequest)
    }

    /**
     * A stop that does not come from openMain either starts the countdown, once an ad was
     * requested, or stops the VPN and finishes at once. Clearing isUserAllowedGoTOMain keeps late
     * ad callbacks from showing an ad or navigating.
     */
    override fun onStop() {
        isOnStopCalled = true
        Uti.logMessage("onStopAI")
        if (!isThisStopForNewActivity) {
            if (isAdRequestSent) {
                Uti.logMessage("setupTimer spl")
                setupTimer()
            } else {
                Utils.stopVService(this)
                isUserAllowedGoTOMain = false
                finish()
            }
        }
        super.onStop()
    }

    /**
     * Resumes the flow only while the VPN runs, the ad flow is active and no ad is on screen. A
     * loaded ad that was not closed is shown. A closed ad with a loaded banner, or a no-fill,
     * opens AM with the VPN.
     */
    private fun checkForShowAds() {
        if (splViewModel.isRunning.value == true && isThisRunningForAds && !isNowShowingAds) {
            if (isSplLoaded) {
                if (!isSplClosed) {
                    Firebase.crashlytics.setCustomKey("whereCallShowing", "fromOnResume")
                    showAdIfAble()
                    return
                } else if (isBcLoaded) {
                    isThisRunningForAds = false
                    isGoTOMainWithVPN = true
                    Uti.logMessage("from isBcLoaded on Resume")
                    openMain()
                    return
                }
            }
            if (isNoFillCalled) {
                isThisRunningForAds = false
                isGoTOMainWithVPN = true
                Uti.logMessage("from onSplNoFill")
                openMain()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Set on the first tick and cleared on completion, so setupTimer does not start a second
     * countdown over a running one.
     */
    internal var isOnStopTimerRunningNow = false

    // Counts down TIME_WAIT_ON_STOP seconds in the background; unless cancelled, stops the VPN and closes
    private fun setupTimer() {
        if (isOnStopTimerRunningNow) return
        Uti.logMessage("setupTimer")
        cancelTimer()
        // A stored "40" makes the range 1..40, and each value waits 1 s, so about 40 s pass. A
        // stored "0" gives an empty range that completes at once. The value must be a whole-number
        // string.
        timerScope.launch {
            (1L..(myStorage.decodeString("TIME_WAIT_ON_STOP", "40").toString().toLong()))
                .asSequence().asFlow()
                .onEach { delay(1000) }
                .onCompletion {
                    // A normal completion has a null cause, whose text "null" leads to stopping
                    // the VPN and finishing. A cancellation from cancelTimer, whose message
                    // contains "cancelled", only logs.
                    isOnStopTimerRunningNow = false
                    if (!it?.message.toString().contains("cancelled")) {
                        Uti.logMessage("stopVService")
                        isUserAllowedGoTOMain = false
                        Utils.stopVService(this@AI)
                        finish()
                    } else {
                        Uti.logMessage("isTimerCanceled")
                    }
                }
                .collect {
                    isOnStopTimerRunningNow = true
                    Uti.logMessage("$it")
                }
        }
    }

    /**
     * Cancels only the scope's child jobs, so the scope stays usable for later countdowns.
     */
    private fun cancelTimer() {
        timerScope.coroutineContext[Job]?.cancelChildren()
    }

    /**
     * Removes the isRunning observers so reqAd cannot be triggered again, and stores two
     * diagnostic strings in FHelper. One second later it starts AM, passing openWithVPN from
     * isGoTOMainWithVPN, and finishes this activity.
     */
    private fun openMain() {
        findUI.post {
            splViewModel.isRunning.removeObservers(this)
        }
        FHelper.openMainIsThisRunningForAds = "onOpenMain:isThisRunningForAds $isThisRunningForAds"
        FHelper.openMainIsServerUpdated = (
            "onOpenMain:isServerUpdated ${
                myStorage.decodeBool(
                    "IS_SERVER_UPDATED_IN_SPL",
                    false
                )
            }"
        )

        findUI.postDelayed({
            // Must be set before startActivity, because the onStop that follows reads it.
            isThisStopForNewActivity = true
            val intent = Intent(this, AM::class.java)
            intent.putExtra("from", "AI")
            intent.putExtra("openWithVPN", isGoTOMainWithVPN)
            startActivity(intent)
            finish()
        }, 1000)

    }

    /**
     * Progress is the tick count as a share of the spl ad time, truncated to an integer: with an
     * ad time of 10, tick 2 gives 20%. The status text changes only at exactly 20, 40 or 60 and
     * only while no ad is on screen, so other values keep the current text.
     */
    override fun onSplTick(count: Int) {
        val percentage = ((count.toFloat() / Uti.getAdMeTime("spl").toFloat()) * 100).toInt()
        findUI.post {
            binding.progress.isIndeterminate = false
            binding.textPercentage.text = "${percentage}%"
            binding.progress.setProgressCompat(
                percentage,
                true,
            )
            runRotation()
        }
        if (percentage == 20 && !isNowShowingAds) {
            updateSts(getString(R.string.importing_servers))
        }
        else if(percentage == 40 && !isNowShowingAds) {
            updateSts(getString(R.string.check_for_new_version))
        }
        else if(percentage == 60 && !isNowShowingAds) {
            updateSts(getString(R.string.finalizing))
        }
    }

    /**
     * The rotate animation starts once, on the first tick.
     */
    private fun runRotation() {
        if (!isAnimatorStarted) {
            isAnimatorStarted = true
            val rotation: Animation =
                AnimationUtils.loadAnimation(this, R.anim.rotate)
            binding.progress.startAnimation(rotation)
        }
    }

    /**
     * Marks the splash ad as loaded and tries to show it at once; onResume retries through
     * checkForShowAds if it cannot be shown yet.
     */
    override fun onSplDTLoadSpl() {
        isSplLoaded = true
        Uti.logMessage("onSplDTLoadSpl")
        Firebase.crashlytics.setCustomKey("whereCallShowing", "fromLoad")

        showAdIfAble()
    }

    /**
     * An ad is shown only while the activity is visible, not finishing, still eligible, the VPN is
     * running, the ad flow is active and SplAdMe has finished initialising.
     */
    private fun showAdIfAble() {
        if (!isUserAllowedGoTOMain) return

        if (!isOnStopCalled &&
            !isDestroyed &&
            !isFinishing &&
            isEligibleToShowAds &&
            splViewModel.isRunning.value == true
            && isThisRunningForAds &&
            splAdMe.isClassInitDone()
        ) {
            splAdMe.showAd(
                this,
                this
            )
        }
    }

    /**
     * isBcLoaded is recorded even after onStop, so checkForShowAds can navigate on resume.
     * Navigation happens here only if the splash ad was already loaded and closed.
     */
    override fun onSplDTLoadBc() {
        Uti.logMessage("onSplDTLoadBc")
        if (!isUserAllowedGoTOMain) return
        if (!isOnStopCalled) {
            cancelTimer()
        }

        isBcLoaded = true
        if (isOnStopCalled) {
            return
        }

        if (isSplLoaded && isSplClosed && !isNowShowingAds &&
            isThisRunningForAds && splViewModel.isRunning.value == true
        ) {
            isTimerCanceled = true
            cancelTimer()
            isThisRunningForAds = false
            isGoTOMainWithVPN = true
            isUserGoToOnStop = false
            Uti.logMessage("from onSplDTLoadBc")
            openMain()
        }
    }

    override fun onSplDTClick() {
        isUserClickAds = true
        isUserGoToOnStop = true
    }

    /**
     * Shows the done animation and stops the countdown. It opens AM only if a banner loaded or a
     * no-fill already arrived; otherwise onSplDTLoadBc does the navigation later, because
     * isSplClosed is now true.
     */
    override fun onSplDTClose() {
        Uti.logMessage("timer canceled.")
        if (!isUserAllowedGoTOMain) return
        findUI.post {
            binding.progress.hide()
            binding.textSts.visibility = View.INVISIBLE
            binding.textPercentage.visibility = View.INVISIBLE
            binding.doneAnim.visibility = View.VISIBLE
            binding.doneAnim.playAnimation()
        }
        isNowAfterAdsRun = true
        isTimerCanceled = true
        cancelTimer()
        isSplClosed = true
        isNowShowingAds = false
        isUserGoToOnStop = false
        if (isBcLoaded || isNoFillCalled) {
            if (isThisRunningForAds && splViewModel.isRunning.value == true) {
                isThisRunningForAds = false
                isGoTOMainWithVPN = true
                Uti.logMessage("from onSplDTClose")
                openMain()
            }
        }
    }

    /**
     * Marking the ad as on screen keeps onResume from showing it a second time.
     */
    override fun onSplDTShow(impressionData: ImpressionData) {
        isEligibleToShowAds = false
        isNowShowingAds = true
        isUserGoToOnStop = true
    }

    /**
     * Treated like a close, but it navigates only when a banner is already loaded; a no-fill alone
     * does not lead to navigation here.
     */
    override fun onSplDTShowFail() {
        if (!isUserAllowedGoTOMain) return
        isNowAfterAdsRun = true
        isTimerCanceled = true
        cancelTimer()
        isSplClosed = true
        isNowShowingAds = false
        isUserGoToOnStop = false
        if (isThisRunningForAds && splViewModel.isRunning.value == true && isBcLoaded) {
            isThisRunningForAds = false
            isGoTOMainWithVPN = true
            Uti.logMessage("from onSplDTShowFail")
            openMain()
        }
    }

    /**
     * isNoFillCalled is stored before the early return, so onResume's checkForShowAds can still
     * open AM later.
     */
    override fun onSplNoFill() {
        isNoFillCalled = true
        if (!isUserAllowedGoTOMain || isOnStopCalled) {
            Uti.logMessage("onSplNoFill return")
            return
        }
        Uti.logMessage("onSplNoFill: isOnStopCalled $isOnStopCalled")
        isNowAfterAdsRun = true
        isTimerCanceled = true
        cancelTimer()
        isUserGoToOnStop = false
        if (!isNowShowingAds &&
            isThisRunningForAds &&
            splViewModel.isRunning.value == true
            && !isOnStopCalled
        ) {
            isThisRunningForAds = false
            isGoTOMainWithVPN = true
            Uti.logMessage("from onSplNoFill")
            openMain()
        }
    }

    /**
     * Lets SplAdMe close this activity.
     */
    override fun onFinishActivity() {
        finish()
    }
}
