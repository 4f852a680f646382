/*
 * Gathers app-wide helpers around two MMKV stores: one holds the config values and ad settings
 * that the server fetch writes through SMM, and the other holds per-app allow and bypass settings.
 * updateServers downloads the config with Volley and lets SMM persist its parts. It then tells an
 * Updater whether the data failed, whether the stored package differs from this app's, or whether
 * all is well. The getters turn stored strings into numbers with fallbacks, and the other helpers
 * cover logging, toasts, store and browser intents, drawables and hex conversion.
 */
package invi.kayo.project.me.app

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.tencent.mmkv.MMKV
import invi.kayo.project.R
import invi.kayo.project.me.ac.AW
import invi.kayo.project.me.ext.findUI
import org.json.JSONException
import org.json.JSONObject

object Uti {
    /**
     * updateServers ends in one of these callbacks: onError for a network or JSON failure,
     * onUpdate when the stored package differs from PACKAGE_NAME, and otherwise onResponse.
     */
    interface Updater {
        fun onUpdate()
        fun onResponse()
        fun onError(err: String)
    }

    private const val TAG = "KAYO"
    const val privacyPolicyUrl = "https://vpnconfig.example/privacy.html"
    const val termsUrl = "https://vpnconfig.example/terms.html"

    /**
     * MULTI_PROCESS_MODE lets other processes of the app open the same store, and lazy opens each
     * store on first use.
     */
    private val myStorage: MMKV by lazy { MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE) }
    private val settingsStorage: MMKV by lazy { MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE) }

    // The start and the tests point the app at the local config server through this property.
    fun updateServers(updater: Updater, context: Context) {
        val request = StringRequest(Request.Method.GET, System.getProperty("invi.kayo.project.api") ?: SMM.API, { response ->
            val err = try {
                // All three saves share one try, so a JSONException from a missing key stops the
                // remaining saves but keeps those already done, and its text becomes err.
                val json = JSONObject(response)
                SMM.saveAdmob(json.getJSONObject("admob"), context)
                SMM.savePacks(json.getJSONArray("packs"))
                SMM.saveServers(json.getJSONArray("servers"), json.getJSONArray("spl_servers"))
                null
            } catch (e: JSONException) {
                e.toString()
            }
            when {
                err != null -> { logErr(err); updater.onError(err) }
                // The package check runs only after a successful parse; a missing stored value
                // decodes as null, which also differs and leads to onUpdate.
                myStorage.decodeString(SMM.APP_PACKAGE) != SMM.PACKAGE_NAME -> updater.onUpdate()
                else -> updater.onResponse()
            }
        }, { error -> logErr("updateServers: $error"); updater.onError(error.toString()) })
        // Each attempt gets a 10-second timeout, with the library's default retry count and
        // backoff.
        request.setRetryPolicy(DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        Volley.newRequestQueue(context).add(request)
    }

    /**
     * A missing or non-numeric value falls back to 60; "45" gives 45, and "abc" gives 60.
     */
    fun getVPNTime(): Int = myStorage.decodeString(SMM.TIME)?.toIntOrNull() ?: 60

    /**
     * Both splash types read the splash wait key, and every other type reads the general one;
     * either falls back to 10 when missing or not a number.
     */
    fun getAdMeTime(type: String): Int =
        myStorage.decodeString(if (type == "spl" || type == "spl_bc") SMM.SP_AD_WAIT_TIME else SMM.AD_WAIT_TIME)?.toIntOrNull() ?: 10

    /**
     * Only the exact string "on" counts as enabled; a missing key or any other value means off.
     */
    fun isAdsRun(where: String): Boolean =
        myStorage.decodeString(if (where == "spl") SMM.SPLASH_STS else SMM.MAIN_STS) == "on"

    /**
     * Turns bypass off and stores this package as the only allowed app, while allowAll only turns
     * bypass on and leaves the stored allowed set as it is.
     */
    fun allowMe() {
        settingsStorage.encode("pref_bypass_apps", false)
        settingsStorage.encode("pref_allowed_apps", setOf(SMM.PACKAGE_NAME))
    }

    fun allowAll() {
        settingsStorage.encode("pref_bypass_apps", true)
    }

    fun runCountIncrease() {
        myStorage.encode(SMM.RUN_COUNT, myStorage.decodeInt(SMM.RUN_COUNT, 0) + 1)
    }

    fun cancelNotification(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only notifications on the reconnect channel are cancelled, by tag and id, so tagged ones
        // are removed too.
        nm.activeNotifications.filter { it.notification.channelId == SMM.CONNECT_AGAIN_NOTIFICATION_CHANNEL }
            .forEach { nm.cancel(it.tag, it.id) }
    }

    fun show(text: String) {
        // Toasts only when the logs flag is stored as true, and posts to the main thread so
        // callers on any thread can use it.
        if (myStorage.decodeBool(SMM.LOGS_ENABLED, false)) findUI.post { Toast.makeText(Main.main, text, Toast.LENGTH_SHORT).show() }
    }

    fun logMessage(message: String) {
        Log.d(TAG, message)
    }

    fun logErr(message: String) {
        Log.e(TAG, message)
    }

    /**
     * The three colour resources are resolved to colour ints first; the gradient runs through them
     * in order along the chosen direction.
     */
    fun getGradient2(context: Context, vertical: Boolean): GradientDrawable = GradientDrawable(
        if (vertical) GradientDrawable.Orientation.TOP_BOTTOM else GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(R.color.sGrad, R.color.cGrad, R.color.eGrad).map { ContextCompat.getColor(context, it) }.toIntArray()
    )

    fun createCircularDrawable(color: Int): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    fun shakeView(view: View, listener: Animation.AnimationListener) {
        view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.shake).apply { setAnimationListener(listener) })
    }

    fun formatMilliseconds(ms: Long): String {
        // Negative input is clamped to zero, and milliseconds below a full second are dropped. For
        // example, 3,725,000 ms is 3725 s, shown as 01:02:05. Hours are not capped at 24, and
        // Locale.ROOT keeps the digits ASCII.
        val s = ms.coerceAtLeast(0) / 1000
        return "%02d:%02d:%02d".format(java.util.Locale.ROOT, s / 3600, s / 60 % 60, s % 60)
    }

    /**
     * Returns count as a percentage of total, and a zero or negative total gives 0 instead of
     * dividing; 3 of 12 gives 25.0.
     */
    fun getProgressWith2Number(total: Int, count: Int): Float = if (total > 0) count * 100f / total else 0f

    /**
     * Uses the package stored from the config, or this app's PACKAGE_NAME constant when none is
     * stored.
     */
    fun gotoAppPage(context: Context) = openStore(context, myStorage.decodeString(SMM.APP_PACKAGE) ?: SMM.PACKAGE_NAME)

    fun gotoRatePage(context: Context) = openStore(context, context.packageName)

    /**
     * Tries the market URI first and, when no activity handles it, opens the same page as a web
     * URL through gotoBrowser.
     */
    private fun openStore(context: Context, pkg: String) = try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
    } catch (e: ActivityNotFoundException) {
        gotoBrowser("https://play.google.com/store/apps/details?id=$pkg", context)
    }

    fun gotoBrowser(url: String, context: Context) {
        // The privacy policy URL starts AW directly and returns without trying any outside viewer.
        if (url == privacyPolicyUrl) return context.startActivity(Intent(context, AW::class.java))
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no app can open the link, the failure is only logged.
            logErr("no browser for $url")
        }
    }

    /**
     * Each byte, negative ones included, becomes two lower-case hex digits, so -1 gives "ff".
     */
    fun byteToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Reads two characters per byte, so an odd final character is ignored and a non-hex pair
     * throws NumberFormatException; values above 7f wrap, so "ff" becomes -1.
     */
    fun hexToByte(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
