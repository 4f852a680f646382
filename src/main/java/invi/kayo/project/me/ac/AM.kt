/*
 * Runs the main VPN screen: it needs a launching intent with extras, re-imports stored servers
 * when the splash marked them updated, and follows the view model's selectServerAction and
 * isRunning LiveData to show the connecting, connected or disconnected state. A connect tap either
 * asks for VPN permission through VPA, or refreshes servers (none marked, or marked more than five
 * minutes ago) and then pings every server, and a selected server leads to startV2Ray. Ad flows
 * from MainAdMe and SplAdMe report back through the listener callbacks, which end in hideCircle or
 * a delayed stopVService. Shared flags such as connecting, isOnStopCalled and isThisVPNRunFromSpl
 * decide what each callback and lifecycle step does. Two coroutine timers count connection time
 * and the on-stop wait.
 */
package invi.kayo.project.me.ac

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.transition.TransitionManager
import com.fyber.fairbid.ads.ImpressionData
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import com.google.android.material.transition.MaterialFade
import com.google.android.material.transition.MaterialSharedAxis
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.tencent.mmkv.MMKV
import invi.kayo.project.R
import invi.kayo.project.databinding.AMBinding
import invi.kayo.project.databinding.PrivacyDialogBinding
import invi.kayo.project.databinding.RateDialogBinding
import invi.kayo.project.databinding.UpdateUiBinding
import invi.kayo.project.me.app.Flags
import invi.kayo.project.me.app.MainAdMe
import invi.kayo.project.me.app.MainAdMeListen
import invi.kayo.project.me.app.SMM
import invi.kayo.project.me.app.SplAdMe
import invi.kayo.project.me.app.SplAdMeListen
import invi.kayo.project.me.app.Uti
import invi.kayo.project.me.app.WindowPreferencesManager
import invi.kayo.project.me.ext.findUI
import invi.kayo.project.me.ext.getDp
import invi.kayo.project.me.ext.makeLinks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import min.ng.extension.toast
import min.ng.service.V2RayServiceManager
import min.ng.util.MmkvManager
import min.ng.util.Utils
import min.ng.viewmodel.MainViewModel
import java.util.concurrent.Executors

/**
 * Implements both ad listener interfaces, so main-ad and splash-ad results act directly on this
 * activity's views and flags.
 */
@SuppressLint("InlinedApi", "NotifyDataSetChanged")
class AM : AppCompatActivity(), MainAdMeListen, SplAdMeListen {
	internal lateinit var binding: AMBinding
	/**
	 * Inflated once in init and reused by showUpdate and updateTimerInUpdate, so init must run
	 * before either of them.
	 */
	private lateinit var updateBinding: UpdateUiBinding
	/**
	 * The grant result is not used. The launcher is a field because AndroidX only allows result
	 * launchers to be registered before the activity starts.
	 */
	private val requestPermissionLauncher =
		registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
		}
	/**
	 * Set in init from the "from" extra, default "AI". The value "NOT" clears the splash
	 * server-update flag.
	 */
	private lateinit var from: String

	/**
	 * Both the connection timer and the on-stop timer run here. It is created on first use, and
	 * its collectors run on a pool of three threads, not on the main thread.
	 */
	private val timerScope: CoroutineScope by lazy {
		CoroutineScope(Executors.newFixedThreadPool(3).asCoroutineDispatcher())
	}
	/**
	 * True while a connect is under way. showCircle sets it and hideCircle clears it. The
	 * server-selection observer starts V2Ray only while it is true, and gotoPolicy does nothing
	 * during that time.
	 */
	private var connecting: Boolean = false
	private var isFirstRun: Boolean = false
	private var isAdOnStopTimerCanceled = false
	/**
	 * Set just before the VPN permission screen opens, so the onStop that screen causes does not
	 * finish the activity. onStop clears it after one use.
	 */
	private var isThisOnStopForVpnPermission = false
	/**
	 * Marks a connect the user started, so the running-state observer loads the "con" ad only
	 * then. It is reset after each running=true event.
	 */
	private var isUserGoToConnect: Boolean = false
	/**
	 * Lets updateTimerInUpdate write the countdown only after showUpdate has filled the update
	 * view.
	 */
	private var isUpdateShowed: Boolean = false
	/**
	 * Limits the rating dialog to one showing per activity instance.
	 */
	private var isRatingShown: Boolean = false
	/**
	 * Set when a reward ad closes without a reward, and keeps the boost card hidden on the next
	 * connected UI. The disconnected branch of hideCircle clears it.
	 */
	private var isRewardShowed: Boolean = false
	/**
	 * Ad flow in progress: "con", "dis", "reward" or empty. It picks the back-press toast text and
	 * the connecting animation speed.
	 */
	private var nowAdMeType = ""
	/**
	 * Until this is true, connect taps only show a wait toast. onCreate sets it when no import is
	 * needed.
	 */
	internal var isServersImported: Boolean = false
	/**
	 * Counts server refreshes after a failed selection (-1). Starting at 0, the first four
	 * failures each refresh and count up to 4. The fifth failure resets the count and shows the
	 * busy dialog.
	 */
	private var numberOfServerUpdates: Int = 0
	/**
	 * Long-press counter for the connection text. Every second long press toggles LOGS_ENABLED.
	 */
	private var count = 0
	/**
	 * Replaced by setupTimer on each running=true event and cancelled in onDestroy.
	 */
	private var mainTimerForVPNService: Job? = null //vpn timer
	/**
	 * True between onStop and onResume. While it is set, a selected server does not start V2Ray
	 * and hideCircle runs instead.
	 */
	private var isOnStopCalled = false
	/**
	 * The on-stop countdown job. setupTimerForOnStop starts it, and onResume and the ad-close
	 * callbacks cancel it.
	 */
	private var timerForAdOnStop: Job? = null
	/**
	 * Raised while a main ad is shown or clicked, and lowered when the ad closes, fails or has no
	 * fill.
	 */
	var isUserGoToOnStop: Boolean = false
	/**
	 * Read from the "openWithVPN" extra. While it is true, the connect button shows a splash ad
	 * instead of the disconnect dialog, onStop starts the countdown, and hideCircle draws the
	 * disconnected UI even when the VPN runs. connect and selectBestServerForUser clear it.
	 */
	internal var isThisVPNRunFromSpl : Boolean = false
	/**
	 * When true, setupTimerForOnStop returns at once, so a second countdown is not started.
	 */
	internal var isOnStopTimerRunningNow = false
	/**
	 * When false, onSplDTClose and onMainDTClose return early and change nothing.
	 */
	internal var isAllowToConnect = true
	/**
	 * One instance is reused for every main ad flow. onDestroy cancels its timer.
	 */
	private val mainAdMe = MainAdMe()
	/**
	 * Multi-process MMKV store holding the flags, timestamps, server list and settings read
	 * throughout this class.
	 */
	private val myStorage: MMKV by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
	/**
	 * Read only by startV2Ray for SELECTED_SERVER. It is nullable, so that read goes through a
	 * safe call.
	 */
	private val mainStorage: MMKV? by lazy { MMKV.mmkvWithID("MAIN", MMKV.MULTI_PROCESS_MODE) }
	/**
	 * Only RESULT_OK continues, through connect(), which clears the splash flag and taps connect
	 * again, so the path with permission already granted runs.
	 */
	private val requestVpnPermission =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
			if (it.resultCode == RESULT_OK) {
				connect()
			}
		}
	internal val mainViewModel: MainViewModel by viewModels()
	/**
	 * Registered on the local broadcast manager in onCreate and unregistered in onDestroy.
	 */
	private val broadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent?) {
			// A missing intent or extra reads as 0, and only FINISH_MAIN finishes the activity.
			val key = intent?.getIntExtra("key", 0) ?: 0
			if (key == SMM.FINISH_MAIN) {
				Uti.logMessage("finishReceived.")
				finish()
			}
		}
	}

	override fun onResume() {
		super.onResume()
		Uti.logMessage("main onResume")
		// Returning to the screen cancels the on-stop countdown. Cancellation still reaches
		// onStopTimerFailure, with a non-null cause.
		isOnStopCalled = false
		cancelOnStopTimer()
	}

	/**
	 * Hides the status bar only when the "spl" ads run, the screen opened with the VPN from the
	 * splash, and logs are off. It uses the insets controller on API 30 and above, and the older
	 * fullscreen flag below that.
	 */
	private fun hide() {
		if (Uti.isAdsRun("spl") && isThisVPNRunFromSpl && !myStorage.decodeBool("LOGS_ENABLED", false)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				window.insetsController?.hide(WindowInsets.Type.statusBars())
			} else {
				@Suppress("DEPRECATION") window.addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN
				)
			}
		}
	}

	/**
	 * Shows the status bar again with no conditions. The connect tap calls it before a user
	 * connect.
	 */
	private fun show() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window.insetsController?.show(WindowInsets.Type.statusBars())
		} else {
			@Suppress("DEPRECATION")
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
	}

	/**
	 * Order matters here: the binding must exist before hide and the listeners run, and
	 * setupViewModel runs before any import so its observers catch the results.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = AMBinding.inflate(layoutInflater)
		WindowPreferencesManager().applyEdgeToEdgePreference(window)
		setContentView(binding.root)

		// The launching intent must carry extras, because the !! throws otherwise.
		val receivedBundle = intent.extras!!
		isThisVPNRunFromSpl = receivedBundle.getBoolean("openWithVPN", false)
		hide()
		LocalBroadcastManager.getInstance(this)
			.registerReceiver(broadcastReceiver, IntentFilter("invi.kayo.project.20230924"))
		init()
		setupViewModel()
		// When the splash stored fresh servers, every saved server is removed and the stored
		// SERVERS list is imported again. Otherwise the import counts as done.
		if (myStorage.decodeBool("IS_SERVER_UPDATED_IN_SPL", false)) {
			MmkvManager.removeAllServer()
			importBatchConfig(myStorage.decodeString("SERVERS"), "open")
		} else {
			isServersImported = true
		}
		clickListen()

		requestNotificationPermission()
	}

	/**
	 * Asks for POST_NOTIFICATIONS only on Android 13 and above, and only when it is not yet
	 * granted. Older versions need no runtime grant.
	 */
	private fun requestNotificationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			// Directly ask for the permission
			requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
		}
	}

	private fun init() {
		//set app bar background
		binding.appBarLayout.background = Uti.getGradient2(this, false)
		//init viewBinding
		updateBinding = UpdateUiBinding.inflate(layoutInflater)
		//set main activity is first run
		isFirstRun = true
		//set ad to gone
		binding.cardAd.visibility = View.GONE
		//keep the screen on
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		//get where the activity was opened from
		val receivedBundle = intent.extras!!
		from = receivedBundle.getString("from", "AI")
		Uti.logMessage("isThisVPNRunFromSpl $isThisVPNRunFromSpl")
		// Clearing this flag before onCreate reads it means an activity opened with "NOT" skips
		// the re-import, marks servers as imported, and refreshes servers on the first connect.
		if (from == "NOT") {
			myStorage.encode("IS_SERVER_UPDATED_IN_SPL", false)
		}
		//set progressbar color
		binding.progress.setTrackColor(
			SurfaceColors.SURFACE_4.getColor(this)
		)
		//set title
		title = getString(R.string.app_name)
		//set actionbar
		setSupportActionBar(binding.toolbar)
		//set spinner color
		binding.progress.setTrackColor(
			SurfaceColors.SURFACE_4.getColor(this)
		)
	}

	@SuppressLint("ClickableViewAccessibility")
	private fun clickListen() {
		// Each time the status bar becomes visible, hide is tried again 800 ms later and applies
		// its own conditions. The top padding stays 0, so content runs under the status bar while
		// the sides and bottom follow the system bars.
		ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
			if (insets.isVisible(WindowInsetsCompat.Type.statusBars())) {
				findUI.postDelayed({
					hide()
				}, 800L)
			}
			val i = insets.getInsets(WindowInsetsCompat.Type.systemBars())
			v.setPadding(i.left, 0, i.right, i.bottom)
			insets
		}
		//handle when user press back
		onBackPressedDispatcher.addCallback(this) {
			// While the ad sheet is visible, back shows a wait toast naming the connect or
			// disconnect step instead of leaving. With nowAdMeType empty or "reward", the
			// server-search text is used.
			if (binding.cardAd.visibility == View.VISIBLE) {
				var what = getString(R.string.wait_finding_dedicated_server)
				if (nowAdMeType == "con") {
					what = getString(R.string.connecting_toast)
				} else if (nowAdMeType == "dis") {
					what = getString(R.string.disconnecting_toast)
				}
				Toast.makeText(
					this@AM,
					getString(R.string.please_wait_a_moment_the_vpn_is, what),
					Toast.LENGTH_LONG
				).show()
			} else {
				finish()
			}
		}
		//for developer
		binding.textConnection.setOnLongClickListener {
			// The first long press only counts, and the second resets the count and flips
			// LOGS_ENABLED. Returning true consumes the press.
			count++
			if (count > 1) {
				count = 0
				if (myStorage.decodeBool("LOGS_ENABLED", false)) {
					myStorage.encode("LOGS_ENABLED", false)
					Toast.makeText(this, "disabled.", Toast.LENGTH_LONG).show()
				} else {
					myStorage.encode("LOGS_ENABLED", true)
					Toast.makeText(this, "enabled.", Toast.LENGTH_LONG).show()
				}
			}
			true
		}
		//connect button
		binding.btnConnect.setOnClickListener {
			// While running, a splash-started VPN sends the tap to the splash ad flow, and any
			// other VPN asks for confirmation before disconnecting.
			if (mainViewModel.isRunning.value == true) {
				if(isThisVPNRunFromSpl) {
					connecting = true
					showBc()
				}else{
					showDisConnectDialog()
				}
			} else {
				if (!isServersImported) {
					toast(this, getString(R.string.please_wait_until_the_servers_are_imported))
				} else {
					// A null result from VpnService.prepare means VPN permission is already
					// granted, so the connect can go on.
					if (VpnService.prepare(this) == null) {
						show()
						Uti.allowAll()
						binding.textConnection.setTextColor(
							MaterialColors.getColor(
								binding.textConnection, R.attr.colorPrimary
							)
						)
						isUserGoToConnect = true
						Uti.cancelNotification(this)
						if (!isThisVPNRunFromSpl) {
							showCircle(true)
						} else {
							// The splash VPN's flow shows the circle itself; the connect is marked here.
							connecting = true
						}
						// Stored servers are reused only when the splash marked them updated less
						// than 300000 ms ago. For example, an update 200 s ago goes straight to
						// server selection, while one 400 s ago refreshes first.
						if (myStorage.decodeBool("IS_SERVER_UPDATED_IN_SPL", false)) {
							if (System.currentTimeMillis() - myStorage.decodeLong(
									"LAST_SERVER_UPDATE", 0L
								) > 300000L
							) {
								updateServersAndConnectToVpn("usr")
							} else {
								selectBestServerForUser()
							}
						} else {
							updateServersAndConnectToVpn("usr")
						}
					} else {
						isThisOnStopForVpnPermission = true
						requestVpnPermission.launch(
							Intent(
								this,
								VPA::class.java
							)
						)
					}
				}
			}
		}
		// Without main ads, the boost is only acted out: both buttons are disabled, and after 2500
		// ms the connection is shown as a VIP server.
		binding.btnBoostConnection.setOnClickListener {
			if (Uti.isAdsRun("main") || myStorage.decodeBool("IS_ELIGIBLE_SHOW_ADS_IN_MAIN", false)) {
				loadMainAd("reward")
			} else {
				disableBtnBoost("reward")
				disableBtnConnect()
				Handler(Looper.getMainLooper()).postDelayed({
					hideCircle("VIPServer")
				}, 2500)
			}
		}
	}

	/**
	 * A new SplAdMe is made for each tap, and its results return through the onSpl callbacks
	 * below.
	 */
	private fun showBc() {
		val splAdMe = SplAdMe()
		splAdMe.showAd(this, this)
	}

	@SuppressLint("SetTextI18n")
	private fun showSheetInit(type: String) {
		nowAdMeType = type
		binding.progress.visibility = View.VISIBLE
		binding.progress.isIndeterminate = true
		binding.buttonConnect.visibility = View.GONE
		changeSheetVisibility(View.VISIBLE)
		var what = getString(R.string.select_the_right_server)
		if (type == "con") {
			what = getString(R.string.disrupt_the_vpn_connection)
		} else if (type == "dis") {
			what = getString(R.string.disrupt_the_vpn_disconnection)
		}
		binding.textConnectionSheet.text = what
	}

	private fun hideAdSheet() {
		if (binding.cardAd.visibility == View.VISIBLE) {
			changeSheetVisibility(View.GONE)
		}
	}

	/**
	 * The shared-axis direction follows whether the card is gone right now, so showing and hiding
	 * slide opposite ways.
	 */
	private fun changeSheetVisibility(visibility: Int) {
		val axis =
			MaterialSharedAxis(MaterialSharedAxis.Y, binding.cardAd.visibility == View.GONE)
		TransitionManager.beginDelayedTransition(binding.root, axis)
		binding.cardAd.visibility = visibility
	}

	@SuppressLint("SetTextI18n")
	private fun updateServersAndConnectToVpn(from: String) {
		if (from == "usr") {
			binding.textConnection.text = getString(R.string.update_servers)
		}
		Uti.updateServers(object : Uti.Updater {
			override fun onUpdate() {

			}

			override fun onResponse() {
				myStorage.encode("IS_SERVER_UPDATED_IN_SPL", true)
				myStorage.encode("LAST_SERVER_UPDATE", System.currentTimeMillis())
				val handler = Handler(Looper.getMainLooper())
				handler.post {
					importBatchConfig(myStorage.decodeString("SERVERS"), from)
				}
			}

			override fun onError(err: String) {
				myStorage.encode("IS_SERVER_UPDATED_IN_SPL", false)
				findUI.post {
					hideCircle("noVIP")
				}
			}
		}, this)
	}

	/**
	 * The positive button starts the disconnect ad flow, and cancel leaves the connection as it
	 * is.
	 */
	private fun showDisConnectDialog() {
		val builder = MaterialAlertDialogBuilder(this)
		builder.setTitle(getString(R.string.confirm_disconnect))
		builder.setMessage(
			getString(
				R.string.do_you_want_to_disconnect_svpn,
				getString(R.string.app_name)
			)
		)
		builder.setPositiveButton(
			getString(R.string.disconnect)
		) { _, _ -> loadDisConnectAd() }
		builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
		builder.show()
	}

	/**
	 * Clears the splash flag first, so the re-tapped connect follows the user path: circle shown,
	 * disconnect dialog later.
	 */
	internal fun connect() {
		isThisVPNRunFromSpl = false
		binding.btnConnect.callOnClick()
	}

	@SuppressLint("SetTextI18n")
	private fun disableBtnBoost(what: String) {
		if (what != "con") {
			binding.shimmerFrameLayout.hideShimmer()
		}
		binding.btnBoostConnection.isEnabled = false
		binding.btnBoostConnection.isClickable = false
		if (what == "reward") {
			binding.btnBoostConnection.icon = IndeterminateDrawable.createCircularDrawable(
				this@AM, CircularProgressIndicatorSpec(
					this@AM, null
				)
			)
			showCircle(false)
		}
	}

	private fun enableBtnBoost() {
		binding.shimmerFrameLayout.showShimmer(true)
		binding.btnBoostConnection.isEnabled = true
		binding.btnBoostConnection.isClickable = true
	}

	/**
	 * Resets the selection flags and starts pinging every server. The outcome arrives on
	 * selectServerAction, which setupViewModel handles.
	 */
	private fun selectBestServerForUser() {
		isThisVPNRunFromSpl = false
		binding.textConnection.text = getString(R.string.selectingBestServer)
		mainViewModel.bestServerSelected = false
		mainViewModel.userRequestForConnect = true
		mainViewModel.testAllRealPing()
	}

	private fun setupViewModel() {
		// Any value other than -1, null included, counts as a selected server, and -1 means none
		// was found.
		mainViewModel.selectServerAction.observe(this) { i: Int? ->
			if (i == null || i != -1) {
				if (connecting && !isOnStopCalled) {
					mainViewModel.bestServerSelected = true
					mainViewModel.userRequestForConnect = false
					binding.textConnection.text = getString(R.string.connectingToSelectedServer)
					showSelectedServerUI()
					startV2Ray()
				} else {
					hideCircle("noVIP")
				}
			} else {
				if (numberOfServerUpdates >= 4) {
					numberOfServerUpdates = 0
					hideCircle("noVIP")
					noServerFound()
				} else {
					numberOfServerUpdates++
					updateServersAndConnectToVpn("sys")
				}
			}
		}
		// A user connect (not one from the splash) asks for consent and restarts the connection
		// timer on every running=true event.
		mainViewModel.isRunning.observe(this) { isRunning ->
			if (isRunning) {
				if (!isThisVPNRunFromSpl) {
					consent()
					setupTimer()
				}
				// With main ads allowed and a user-started connect, the "con" ad loads 1500 ms
				// later. Otherwise the connected UI is drawn at once, as VIP if the last
				// connection was.
				if ((Uti.isAdsRun("main") || myStorage.decodeBool("IS_ELIGIBLE_SHOW_ADS_IN_MAIN", false)) && isUserGoToConnect) {
					Handler(Looper.getMainLooper()).postDelayed({
						loadMainAd("con")
					}, 1500)
				} else {
					binding.textConnectionTime.visibility = View.VISIBLE
					hideCircle(if (myStorage.decodeBool("IS_LAST_CONNECTION_IS_VIP", false)) "VIPServer" else "notVIP")
				}
				isUserGoToConnect = false
			} else if (isThisVPNRunFromSpl) {
				// For a VPN started from the splash that has stopped, the state is checked again
				// 500 ms later, and connect is tapped if it is still not running.
				findUI.postDelayed({
					val isRun = mainViewModel.isRunning.value
					if (isRun == false) {
						binding.btnConnect.callOnClick()
					}
				}, 500)
			} else {
				hideCircle("notVIP")
			}
		}
		mainViewModel.startListenBroadcast()
		mainViewModel.copyAssets(assets)
	}

	/**
	 * Asks the consent platform for an update and shows its form only if one is required. Errors
	 * are only logged and do not block the connection.
	 */
	private fun consent() {
		Uti.logMessage("consent")
		val params = ConsentRequestParameters.Builder().build()
		val consentInformation = UserMessagingPlatform.getConsentInformation(this)
		consentInformation.requestConsentInfoUpdate(this, params, {
			UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) {
				if (it != null) {
					Uti.logMessage("loadAndShowErrorMain: " + it.message)
				}
				// Consent has been gathered.
				Uti.logMessage("consentResponseMain")
			}
		}) { Uti.logErr("consentErrorMain") }
	}

	/**
	 * Counting starts at the seconds elapsed since LAST_USER_CONNECTED_TOME, with 0 raised to 1.
	 * For example, a connect 90 s ago emits 90, 91 and so on up to the VPN time in minutes times
	 * 60, one value per second, to TimerUpdateCollector. If the elapsed time is already past the
	 * end, the range is empty.
	 */
	private fun setupTimer() {
		cancelTimer()
		mainTimerForVPNService = timerScope.launch {
			val nowTime = System.currentTimeMillis()
			val lastConnectedTime = myStorage.decodeLong("LAST_USER_CONNECTED_TOME")
			val differenceTime = (((nowTime - lastConnectedTime) / 1000))
			val startTime = if (differenceTime == 0L) 1L else differenceTime
			(startTime..Uti.getVPNTime() * 60).asSequence().asFlow().onEach { delay(1000) }
				.collect(TimerUpdateCollector(this@AM))
		}
	}

	/**
	 * Only an active job is cancelled. A missing or finished job is just logged.
	 */
	private fun cancelTimer() {
		if (mainTimerForVPNService?.isActive == true) {
			mainTimerForVPNService?.cancel()
		} else {
			Uti.logMessage("mainTimerForVPNService !isInitialized")
		}
	}

	private fun noServerFound() {
		val builder = MaterialAlertDialogBuilder(this)
		builder.setTitle(getString(R.string.attention))
		builder.setMessage(getString(R.string.busy))
		builder.setPositiveButton(
			getString(R.string.ok)
		) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
		builder.show()
	}

	@SuppressLint("SetTextI18n")
	private fun showSelectedServerUI() {
		val selectedServerName =
			myStorage.decodeString("LAST_SERVER_NAME", "nil").toString()
		binding.textConnection.text = getString(R.string.connectingToSelectedServer)
		binding.textServerLocationName.text = selectedServerName
		binding.cardServerFlag.cardElevation = 10f
		binding.serverFlag.scaleType = ImageView.ScaleType.FIT_XY
		binding.serverFlag.setImageResource(Flags.getResId(selectedServerName))
	}

	@SuppressLint("SetTextI18n")
	private fun hideSelectedServerUI() {
		binding.textConnectionTime.visibility = View.GONE
		binding.textConnectionTime.text = "00:00:00"
		binding.cardServerFlag.cardElevation = 0f
		binding.serverFlag.scaleType = ImageView.ScaleType.CENTER
		binding.serverFlag.setImageResource(R.drawable.speed)
		binding.textServerLocationName.text = getString(R.string.auto_location)
	}

	/**
	 * The wait length is TIME_WAIT_ON_STOP read as a string, default "39", and parsed with toLong,
	 * which throws on a non-numeric value. One value goes to OnStopTimerCollector each second.
	 * onCompletion then passes a null cause after a normal end, or the cancellation or error
	 * otherwise.
	 */
	private fun setupTimerForOnStop() {
		if (isOnStopTimerRunningNow) return
		Uti.logMessage("setupTimerForOnStop")
		cancelOnStopTimer()
		timerForAdOnStop = timerScope.launch {
			val endTime =
				myStorage.decodeString("TIME_WAIT_ON_STOP", "39").toString()
					.toLong()
			(1L..endTime).asSequence().asFlow().onEach { delay(1000) }.onCompletion {
				onStopTimerFailure(this@AM, it)
			}.collect(OnStopTimerCollector(this@AM))
		}
	}

	private fun cancelOnStopTimer() {
		if (timerForAdOnStop?.isActive == true) {
			timerForAdOnStop?.cancel()
		} else {
			Uti.logMessage("timerForAdOnStop !isInitialized")
		}
	}

	override fun onStop() {
		// Set before any other work, so a server selection arriving while the screen is stopped
		// does not start V2Ray.
		isOnStopCalled = true
		Uti.logMessage("onstop $isUserGoToOnStop $isThisVPNRunFromSpl")
		// A running VPN from the splash starts the countdown instead of closing. Otherwise the
		// activity finishes, unless this stop came from the VPN permission screen.
		if (mainViewModel.isRunning.value == true && isThisVPNRunFromSpl) {
			setupTimerForOnStop()
		} else {
			if (isThisOnStopForVpnPermission) {
				isThisOnStopForVpnPermission = false
			} else {
				finish()
			}
		}
		super.onStop()
	}

	override fun onDestroy() {
		Uti.logMessage("onDestroy")
		mainAdMe.cancelTimer()
		cancelTimer()
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
		super.onDestroy()
	}

	@SuppressLint("SetTextI18n")
	private fun loadDisConnectAd() {
		myStorage.encode("IS_LAST_CONNECTION_IS_VIP", false)
		binding.textConnection.text = getString(R.string.disconnecting)
		nowAdMeType = "dis"
		showCircle(false)
		if (Uti.isAdsRun("main") || myStorage.decodeBool("IS_ELIGIBLE_SHOW_ADS_IN_MAIN", false)) {
			loadMainAd("dis")
		} else {
			Utils.stopVService(this)
		}
	}

	private fun loadMainAd(what: String) {
		// mainAdMe.init runs before the sheet and button changes. Its results return through the
		// onMain callbacks.
		mainAdMe.init(this, this, mainViewModel, what)
		showSheetInit(what)
		disableBtnBoost(what)
		disableBtnConnect()
	}

	/**
	 * Called when the ad has loaded. Any type other than "dis" or "con" gets the VIP texts.
	 * Tapping the button shows the ad and hides the sheet.
	 */
	private fun showSheet(what: String) {
		binding.buttonConnect.visibility = View.VISIBLE
		binding.progress.hide()
		if (what == "dis") {
			binding.textConnectionSheet.text = getString(R.string.optimization_done_dis)
			binding.buttonConnect.text = getString(R.string.click_to_disconnect)
		} else if (what == "con") {
			binding.textConnectionSheet.text = getString(R.string.optimization_done)
			binding.buttonConnect.text = getString(R.string.click_to_connect)
		} else {
			binding.textConnectionSheet.text = getString(R.string.optimization_done_vip)
			binding.buttonConnect.text = getString(R.string.click_to_connect_vip)
		}
		binding.buttonConnect.setOnClickListener {
			mainAdMe.showAd(this, this, what)
			hideAdSheet()
		}
	}

	/**
	 * Does nothing when MAIN has no SELECTED_SERVER or an empty one.
	 */
	fun startV2Ray() {
		val selectedServer = mainStorage?.decodeString("SELECTED_SERVER")
		if (!selectedServer.isNullOrEmpty()) {
			myStorage.encode("IS_LAST_VPN_CONNECTION_IN_AI", false)
			V2RayServiceManager.startV2Ray(this)
		}
	}

	@SuppressLint("SetTextI18n")
	private fun importBatchConfig(server: String?, from: String) {
		if (from != "sys") {
			binding.textConnection.text = getString(R.string.importing_servers)
		}
		lifecycleScope.launch(Dispatchers.IO) {
			importBatchConfig(this@AM, server, from)
		}
	}

	/**
	 * The argument is also stored in the connecting field, and it picks both the button text and,
	 * for the reward flow, the faster animation speed.
	 */
	private fun showCircle(connecting: Boolean) {
		this.connecting = connecting
		binding.animeConnecting.visibility = View.VISIBLE
		binding.animeConnecting.playAnimation()
		if (nowAdMeType == "reward" && !connecting) {
			binding.animeConnecting.speed = 1.4f
		} else {
			binding.animeConnecting.speed = 1f
		}
		binding.animeNotConnected.visibility = View.INVISIBLE
		binding.animeConnected.visibility = View.INVISIBLE
		binding.btnConnect.icon = IndeterminateDrawable.createCircularDrawable(
			this@AM, CircularProgressIndicatorSpec(
				this@AM, null
			)
		)
		binding.btnConnect.text =
			getString(if (connecting) R.string.connecting else R.string.disconnecting)
	}

	@SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
	fun hideCircle(type: String) {
		connecting = false
		if (mainViewModel.isRunning.value == true && !isThisVPNRunFromSpl) {
			// Shows the update dialog when UPDATE_STS is "on1". Otherwise the rating shows when
			// RUN_COUNT is a multiple of 3 (6 yes, 7 no, and the default 1 never), the user has
			// not rated, and it has not shown yet.
			if (myStorage.decodeString("UPDATE_STS", "off") == "on1") {
				showUpdate()
			} else if (myStorage.decodeInt(
					"RUN_COUNT", 1
				) % 3 == 0 && !myStorage.decodeBool("RATED", false) && !isRatingShown
			) {
				showRating()
			}
			binding.textConnectionTime.visibility = View.VISIBLE
			binding.textConnection.setTextColor(
				MaterialColors.getColor(
					binding.textConnection, R.attr.colorPrimary
				)
			)
			showSelectedServerUI()
			// Only the exact type "VIPServer" counts as VIP. Every other type, such as "noVIP" or
			// "notVIP", is stored and drawn as a slow server.
			myStorage.encode("IS_LAST_CONNECTION_IS_VIP", (type == "VIPServer"))
			if (type == "VIPServer") {
				binding.textServerLocationName.text =
					"${binding.textServerLocationName.text} (VIP)"
				toggleCardBoostConnection(View.GONE)
				binding.textConnection.text = getString(R.string.connected_to_a_vip_server)
			} else {
				if (isRewardShowed) {
					toggleCardBoostConnection(View.GONE)
				} else {
					toggleCardBoostConnection(View.VISIBLE)
				}
				binding.textConnection.text = getString(R.string.connected_to_slow_server)
			}

			binding.animeConnecting.visibility = View.INVISIBLE
			binding.animeNotConnected.visibility = View.INVISIBLE
			binding.animeConnected.visibility = View.VISIBLE
			binding.animeConnected.playAnimation()

			binding.btnConnect.text = getString(R.string.connected)
			binding.btnConnect.icon = ContextCompat.getDrawable(this, R.drawable.done)
			binding.btnConnect.iconTint = ColorStateList.valueOf(
				MaterialColors.getColor(binding.btnConnect, R.attr.colorPrimary)
			)
		} else {
			isRewardShowed = false
			hideSelectedServerUI()
			binding.animeConnecting.visibility = View.INVISIBLE
			binding.animeNotConnected.visibility = View.VISIBLE
			binding.animeNotConnected.playAnimation()
			toggleCardBoostConnection(View.GONE)
			binding.animeConnected.visibility = View.INVISIBLE
			if (isServersImported) {
				binding.textConnection.setTextColor(
					MaterialColors.getColor(
						binding.textConnection, R.attr.colorError
					)
				)
				binding.textConnection.text = getString(R.string.notConnected)
			}
			binding.btnConnect.text = getString(R.string.connect)
			binding.btnConnect.icon = ContextCompat.getDrawable(this, R.drawable.power)
			binding.btnConnect.iconTint = ColorStateList.valueOf(
				MaterialColors.getColor(binding.btnConnect, R.attr.colorPrimary)
			)
		}
		binding.btnBoostConnection.icon = null
		binding.btnBoostConnection.icon = ContextCompat.getDrawable(this, R.drawable.speed)
		binding.btnBoostConnection.isClickable = true
		binding.btnBoostConnection.isEnabled = true
		binding.btnConnect.isEnabled = true
		binding.btnConnect.isClickable = true
		binding.btnConnect.extend()
	}

	private fun toggleCardBoostConnection(visibility: Int) {
		// With main ads neither running nor allowed, the card is always hidden, whatever the
		// argument. Otherwise the fade plays only when showing, and the card view's top margin is
		// 16 dp when visible and 0 when hidden.
		if (!Uti.isAdsRun("main") && !myStorage.decodeBool("IS_ELIGIBLE_SHOW_ADS_IN_MAIN", false)) {
			binding.cardBoostConnection.visibility = View.GONE
			return
		}
		if (visibility == View.VISIBLE) {
			val fade = MaterialFade()
			TransitionManager.beginDelayedTransition(binding.root, fade)
		}
		binding.cardBoostConnection.visibility = visibility
		val params = (binding.materialCardView.layoutParams as ViewGroup.MarginLayoutParams)
		if (binding.cardBoostConnection.visibility == View.VISIBLE) {
			binding.shimmerFrameLayout.showShimmer(true)
			params.topMargin = 16.getDp()
			enableBtnBoost()
		} else {
			binding.shimmerFrameLayout.hideShimmer()
			params.topMargin = 0.getDp()
		}
		binding.materialCardView.layoutParams = params
	}

	private fun showRating() {
		// The dialog is shown only while the activity is alive. A zero rating shakes the bar. Four
		// stars or more mark RATED and open the rate page, so the dialog will not return, while
		// lower ratings just dismiss.
		isRatingShown = true
		var dialog: AlertDialog? = null
		val builder = MaterialAlertDialogBuilder(this)
		val rateBinding = RateDialogBinding.inflate(layoutInflater)
		rateBinding.textTitle.text = getString(R.string.enjoying_s, getString(R.string.app_name))
		builder.setView(rateBinding.root)
		if (!isFinishing && !isDestroyed) {
			dialog = builder.show()
		}
		rateBinding.btnNotNow.setOnClickListener {
			dialog!!.dismiss()
		}
		rateBinding.btnRate.setOnClickListener {
			if (rateBinding.ratingBar.rating == 0.0f) {
				Uti.shakeView(rateBinding.ratingBar,
					RatingAnimationListener(rateBinding, this@AM))
			} else {
				if (rateBinding.ratingBar.rating >= 4.0f) {
					myStorage.encode("RATED", true)
					Uti.gotoRatePage(this)
				}
				dialog!!.dismiss()
			}
		}
	}

	private fun disableBtnConnect() {
		binding.btnConnect.isEnabled = false
		binding.btnConnect.isClickable = false
		binding.btnConnect.shrink()
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu, menu)
		return super.onCreateOptionsMenu(menu)
	}

	/**
	 * Ignored while a connect is under way.
	 */
	fun gotoPolicy(item: MenuItem) {
		if (connecting) {
			return
		}
		showPrivacyDialog()
	}

	private fun showPrivacyDialog() {
		val builder = MaterialAlertDialogBuilder(this)
		val privacyBinding = PrivacyDialogBinding.inflate(
			layoutInflater
		)
		builder.setTitle(getString(R.string.app_name))
		builder.setView(privacyBinding.root)
		// Turns the two link phrases in the text into tappable links that open the policy and
		// terms pages.
		privacyBinding.textMoreInfo.makeLinks(
			Pair(
				getString(R.string.privacyPolicy),
				View.OnClickListener { Uti.gotoBrowser(Uti.privacyPolicyUrl, this) }), Pair(
				getString(R.string.termOfService),
				View.OnClickListener { Uti.gotoBrowser(Uti.termsUrl, this) })
		)
		builder.setPositiveButton(
			getString(R.string.ok)
		) { _: DialogInterface?, _: Int -> }
		val dialog = builder.show()
		if (dialog.window != null) {
			WindowCompat.getInsetsController(
				dialog.window!!, dialog.window!!.decorView
			).apply {
				// Status and navigation bar icons are drawn dark in light mode and light in dark
				// mode.
				isAppearanceLightStatusBars = !Utils.getDarkModeStatus(this@AM)
				isAppearanceLightNavigationBars = !Utils.getDarkModeStatus(this@AM)
			}
		}
	}

	@SuppressLint("SetTextI18n")
	internal fun updateTimerInUpdate(totalTime: Long) {
		if (isUpdateShowed) {
			updateBinding.textViewTimer.text =
				Uti.formatMilliseconds((myStorage.decodeString("TIME", "60").toString()
					.toLong() * 1000 * 60) - totalTime)
		}
	}

	@SuppressLint("SetTextI18n")
	private fun showUpdate() {
		val builder = MaterialAlertDialogBuilder(this)
		updateBinding.textViewMessage.text = getString(
			R.string.updateMessage, myStorage.decodeString("TIME", "60").toString().toLong()
		)
		updateBinding.textViewTimer.visibility = View.VISIBLE
		builder.setCancelable(false)
		builder.setView(updateBinding.root)
		isUpdateShowed = true
		updateBinding.btnUpdate.setOnClickListener {
			Uti.gotoAppPage(this)
		}
		if (!isFinishing && !isDestroyed) builder.show()
	}

	private fun show(message: String) {
		// Shows the message only while LOGS_ENABLED is on.
		if (myStorage.decodeBool("LOGS_ENABLED", false)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
		}
	}

	/**
	 * After the splash ad closes, the countdown is cancelled and the service stops 3000 ms later.
	 * Nothing happens while isAllowToConnect is false.
	 */
	override fun onSplDTClose() {
		Uti.logMessage("onBcClose")
		if (!isAllowToConnect) {
			Uti.logMessage("return")
			return
		}
		isUserGoToOnStop = false
		isAdOnStopTimerCanceled = true
		Uti.logMessage("main timer canceled.")
		cancelOnStopTimer()
		Handler(Looper.getMainLooper()).postDelayed({
			Utils.stopVService(this)
		}, 3000)
	}

	@SuppressLint("SetTextI18n")
	override fun onSplDTShow(impressionData: ImpressionData) {
		Uti.logMessage("onBcShow")
		findUI.post {
			showCircle(true)
			binding.textConnection.text = getString(R.string.selectingBestServer)
			binding.textConnection.setTextColor(
				MaterialColors.getColor(
					binding.textConnection, R.attr.colorPrimary
				)
			)
		}
	}

	@SuppressLint("SetTextI18n")
	override fun onSplDTShowFail() {
		isUserGoToOnStop = false
		showCircle(true)
		binding.textConnection.text = getString(R.string.selectingBestServer)
		binding.textConnection.setTextColor(
			MaterialColors.getColor(
				binding.textConnection, R.attr.colorPrimary
			)
		)
		Handler(Looper.getMainLooper()).postDelayed({
			Utils.stopVService(this)
		}, 1500)
	}

	@SuppressLint("SetTextI18n")
	override fun onSplNoFill() {
		Uti.logMessage("onBcNoFill")
		showCircle(true)
		binding.textConnection.text = getString(R.string.selectingBestServer)
		binding.textConnection.setTextColor(
			MaterialColors.getColor(
				binding.textConnection, R.attr.colorPrimary
			)
		)
		Handler(Looper.getMainLooper()).postDelayed({
			Utils.stopVService(this)
		}, 1500)
	}

	override fun onFinishActivity() {
		finish()
	}

	/**
	 * Progress comes from the "con" ad time and the tick count, whatever the current ad type.
	 */
	override fun onMainTick(count: Int) {
		findUI.post {
			binding.progress.isIndeterminate = false
			binding.progress.setProgressCompat(
				Uti.getProgressWith2Number(
					Uti.getAdMeTime("con"), count
				).toInt(), true
			)
		}
	}

	/**
	 * Switches the sheet from waiting to the ad-type action button.
	 */
	override fun onMainDTLoad(adMeType: String) {
		showSheet(adMeType)
	}

	override fun onMainDTClick() {
		isUserGoToOnStop = true
	}

	/**
	 * Skipped while connecting is not allowed or the activity is closing. "dis" stops the service
	 * after 2000 ms, "con" shows the slow-server connected UI, and other types change nothing
	 * here.
	 */
	override fun onMainDTClose(adMeType: String) {
		if (!isAllowToConnect || isDestroyed || isFinishing) {
			Uti.logMessage("return")
			return
		}
		isUserGoToOnStop = false
		Uti.logMessage("dfb2Close")
		isAdOnStopTimerCanceled = true
		Uti.logMessage("main timer canceled.")
		cancelOnStopTimer()
		if (adMeType == "dis") {
			Handler(Looper.getMainLooper()).postDelayed({
				Utils.stopVService(this)
			}, 2000)
		} else if (adMeType == "con") {
			hideCircle("notVIP")
		}
	}

	/**
	 * A reward gives the VIP connected UI. Without one, isRewardShowed keeps the boost card hidden
	 * and a toast asks the user to watch to the end.
	 */
	override fun onMainDTRewardClose(isUserRewarded: Boolean) {
		isUserGoToOnStop = false
		if (isUserRewarded) {
			hideCircle("VIPServer")
		} else {
			isRewardShowed = true
			hideCircle("noVIP")
			toast(this, getString(R.string.please_watch_the_video_till_the_end))
		}
	}

	override fun onMainDTShow() {
		isUserGoToOnStop = true
	}

	/**
	 * "dis" stops after 3000 ms, and "con" shows the slow-server UI. Any other type, the reward
	 * flow included, is shown as VIP.
	 */
	override fun onMainDTShowFail(adMeType: String) {
		isUserGoToOnStop = false
		if (adMeType == "dis") {
			Handler(Looper.getMainLooper()).postDelayed({
				Utils.stopVService(this)
			}, 3000)
		} else if (adMeType == "con") {
			hideCircle("notVIP")
		} else {
			hideCircle("VIPServer")
		}
	}

	/**
	 * Same split as a failed show, except that "dis" stops after 2000 ms.
	 */
	override fun onMainNoFill(adMeType: String) {
		isUserGoToOnStop = false
		if (adMeType == "dis") {
			Handler(Looper.getMainLooper()).postDelayed({
				Utils.stopVService(this)
			}, 2000)
		} else if (adMeType == "con") {
			hideCircle("notVIP")
		} else {
			hideCircle("VIPServer")
		}
	}

	override fun onMainFinishActivity() {
		finish()
	}
}
