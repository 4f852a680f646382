/*
 * Robolectric tests for AM, run against AppTest's local config server with show_time and
 * show_time_splash set to 1 and stop_time set to 2. Helpers build AM with the from and openWithVPN
 * extras or reach it through AI with the VPN already running, tap through the ad sheet, and record
 * the running flag of each state broadcast. The tests cover connecting, the permission request,
 * server refresh timing, disconnecting, the boost, the busy, update and rating dialogs, the
 * privacy links, the logs toggle, back handling, and stopping the connection started before AM.
 */
package invi.kayo.project

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import invi.kayo.project.me.ac.AI
import invi.kayo.project.me.ac.AM
import invi.kayo.project.me.ac.AW
import invi.kayo.project.me.ac.VPA
import invi.kayo.project.me.app.Flags
import invi.kayo.project.me.app.Uti
import min.ng.service.V2RayServiceManager
import min.ng.util.MmkvManager
import min.ng.util.Utils
import min.ng.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

class AMTest : AppTest() {
    /**
     * These two packages are expected as the disallowed apps whenever AM connects for all apps.
     */
    private val packs = setOf("com.android.chrome", "com.google.android.youtube")
    private val running get() = V2RayServiceManager.isRunning(app)

    override fun config(json: String) = set(json, "show_time" to "1", "show_time_splash" to "1", "stop_time" to "2")

    /**
     * Replaces each key's quoted string value wherever it occurs; "status" to "off" turns
     * "status": "on" into "status": "off". The leading quote in the pattern keeps "status" from
     * matching "sp_status", and a key with no match leaves the JSON unchanged.
     */
    private fun set(json: String, vararg kv: Pair<String, String>) =
        kv.fold(json) { j, (k, v) -> j.replace(Regex("\"$k\": \"[^\"]*\""), "\"$k\": \"$v\"") }

    /**
     * config runs first, then the pairs, then edit, so a test's own values override the defaults.
     */
    private fun serve(vararg kv: Pair<String, String>, edit: (String) -> String = { it }) = serve(edit(set(config(dataFile), *kv)))

    private fun am(vpn: Boolean = false): ActivityController<AM> = Robolectric.buildActivity(
        AM::class.java, Intent(app, AM::class.java).putExtra("from", "AI").putExtra("openWithVPN", vpn)
    ).setup()

    /**
     * Builds AI, takes the AM it starts, and requires that start to carry openWithVPN with the
     * service already running. It then waits for the status text to read not connected before
     * handing back the controller.
     */
    private fun fromSplash(): ActivityController<AM> {
        Robolectric.buildActivity(AI::class.java).setup()
        return next(AM::class.java).also {
            assertTrue(it.intent.getBooleanExtra("openWithVPN", false) && running)
            until(what = "servers imported") { it.get().shows(R.id.text_connection, R.string.notConnected) }
        }
    }

    private fun <T : View> AM.v(id: Int): T = findViewById(id)
    private fun AM.text(id: Int) = v<TextView>(id).text.toString()
    private fun AM.shows(id: Int, s: Int) = text(id) == getString(s)
    /**
     * Only a showing dialog counts, so a dismissed one reads as null.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Waits until the sheet's connect button is shown and then taps it; callers use it wherever
     * the ad sheet is expected.
     */
    private fun sheet(am: AM) {
        until(what = "ad sheet button") { am.v<View>(R.id.button_connect).isShown }
        tap(am.v(R.id.button_connect))
    }

    /**
     * Pass ads as false for configs with status set to off, where no sheet appears.
     */
    private fun connected(am: AM, ads: Boolean = true) {
        tap(am.v(R.id.btnConnect))
        if (ads) sheet(am)
        until(what = "connected") { am.shows(R.id.text_connection, R.string.connected_to_slow_server) }
    }

    /**
     * The receiver is registered before the action under test, so the list records the running
     * flag of each later state broadcast in the order they arrive.
     */
    private fun states() = mutableListOf<Boolean>().also { l ->
        ContextCompat.registerReceiver(app, object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { l += i.getBooleanExtra(V2RayServiceManager.EXTRA_RUNNING, false) }
        }, IntentFilter(V2RayServiceManager.ACTION_STATE), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    @Test
    fun connectRefreshesPicksTheFastestStartsForAllButThePacksAndShowsConnected() {
        val am = am().get()
        tap(am.v(R.id.btnConnect))
        // These checks run while the ad sheet is still showing, before it is tapped, so the
        // refresh, server choice and app lists must already be settled at that point.
        until(what = "ad sheet") { am.v<View>(R.id.card_ad).isShown }
        assertEquals(1, server.requests())
        val delays = ViewModelProvider(am)[MainViewModel::class.java].delays
        assertEquals(delays.values.filter { it >= 0 }.min(), delays[MmkvManager.getSelectServer()])
        // Connecting from AM lists no allowed apps and disallows only the two packs.
        assertEquals(emptySet<String>(), V2RayServiceManager.allowedApps)
        assertEquals(packs, V2RayServiceManager.disallowedApps)
        sheet(am)
        until(what = "connected") { am.shows(R.id.text_connection, R.string.connected_to_slow_server) }
        val name = V2RayServiceManager.currentServer!!.remarks
        assertEquals(name, am.text(R.id.textServerLocationName))
        // The server's remarks must map to a real flag drawable rather than the speed fallback,
        // and the shown image must be created from that same resource.
        assertNotEquals(R.drawable.speed, Flags.getResId(name))
        assertEquals(Flags.getResId(name), shadowOf(am.v<ImageView>(R.id.serverFlag).drawable).createdFromResId)
        val time = am.text(R.id.textConnectionTime)
        // The connection time must change after it is first read, so the timer keeps running.
        until(what = "time to run") { am.text(R.id.textConnectionTime) != time }
        assertTrue(am.v<View>(R.id.textConnectionTime).isShown)
        assertNull(dialog())
    }

    @Test
    fun withoutThePermissionVpaAsksFirstAndItsOkConnects() {
        // A non-null prepare result stands for a missing permission, so the tap must start VPA for
        // a result before any config fetch.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETTINGS"))
        val c = am()
        val am = c.get()
        tap(am.v(R.id.btnConnect))
        val ask = shadowOf(am).nextStartedActivityForResult
        assertEquals(VPA::class.java.name, ask.intent.component!!.className)
        assertEquals(0, server.requests())
        // Pausing and stopping AM stands in for leaving it for VPA; AM must not finish, and
        // nothing may be running yet.
        c.pause().stop()
        assertFalse(am.isFinishing || running)
        // Clearing the prepare result grants the permission before VPA's OK button is tapped.
        ShadowVpnService.setPrepareResult(null)
        val vpa = Robolectric.buildActivity(VPA::class.java, ask.intent).setup().get()
        tap(vpa.findViewById(R.id.btn_ok))
        assertTrue(vpa.isFinishing)
        // Restart, then deliver VPA's result, then resume; after that the connect goes on and
        // fetches exactly once.
        c.restart()
        shadowOf(am).receiveResult(ask.intent, shadowOf(vpa).resultCode, shadowOf(vpa).resultIntent)
        c.resume()
        until(what = "VPN") { running }
        assertEquals(1, server.requests())
    }

    @Test
    fun serversAreRefreshedOnlyWhenOlderThanFiveMinutes() {
        // With status off, connecting brings no ad sheet.
        serve("status" to "off")
        val am = am().get()
        connected(am, false)
        // Disconnects through the confirm dialog's positive button and connects again without the
        // sheet.
        fun again() {
            tap(am.v(R.id.btnConnect))
            tap((dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
            until(what = "not connected") { am.shows(R.id.text_connection, R.string.notConnected) }
            connected(am, false)
        }
        again()
        // A reconnect within five minutes reuses the servers, so the count stays at one.
        assertEquals(1, server.requests())
        // Moving the stored update time back 301 seconds, just past five minutes, makes the next
        // connect fetch again.
        store.encode("LAST_SERVER_UPDATE", System.currentTimeMillis() - 301_000)
        again()
        assertEquals(2, server.requests())
    }

    @Test
    fun disconnectAsksThenStopsAndShowsNotConnected() {
        val am = am().get()
        connected(am)
        tap(am.v(R.id.btnConnect))
        val ask = dialog() as AlertDialog
        assertTrue(am.getString(R.string.confirm_disconnect) in texts(ask.window!!.decorView))
        // The negative button keeps the connection running.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(running)
        tap(am.v(R.id.btnConnect))
        tap((dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Disconnecting also goes through the ad sheet before the stop.
        sheet(am)
        until(what = "not connected") { !running && am.shows(R.id.text_connection, R.string.notConnected) }
        assertTrue(am.shows(R.id.btnConnect, R.string.connect) && am.shows(R.id.textServerLocationName, R.string.auto_location))
    }

    @Test
    fun theSplashVpnStopsThroughTheBcAdThenConnectsForAllApps() {
        val am = fromSplash().get()
        // The connection started from AI lets only this app's package through.
        assertEquals(setOf(app.packageName), V2RayServiceManager.allowedApps)
        val states = states()
        tap(am.v(R.id.btnConnect))
        // No confirm dialog appears here; the tap goes straight to a stop and a new start.
        assertNull(dialog())
        until(what = "stop and start") { states.size >= 2 }
        // Exactly one stop broadcast, then one start broadcast.
        assertEquals(listOf(false, true), states)
        assertEquals(emptySet<String>(), V2RayServiceManager.allowedApps)
        assertEquals(packs, V2RayServiceManager.disallowedApps)
    }

    @Test
    fun aSplashVpnFoundDownIsConnectedAgainForAllApps() {
        fromSplash()
        // Stopping the service from outside must bring up a new connection with no allowed-app
        // list.
        Utils.stopVService(app)
        until(what = "VPN again") { running }
        assertEquals(emptySet<String>(), V2RayServiceManager.allowedApps)
    }

    @Test
    fun boostEndsOnAVipServer() {
        val am = am().get()
        connected(am)
        val name = am.text(R.id.textServerLocationName)
        assertTrue(am.v<View>(R.id.cardBoostConnection).isShown)
        // The boost also passes through the ad sheet and must end with " (VIP)" appended to the
        // same location name and the boost card hidden.
        tap(am.v(R.id.btnBoostConnection))
        sheet(am)
        until(what = "VIP") { am.shows(R.id.text_connection, R.string.connected_to_a_vip_server) }
        assertEquals("$name (VIP)", am.text(R.id.textServerLocationName))
        assertFalse(am.v<View>(R.id.cardBoostConnection).isShown)
    }

    @Test
    fun noServerAnsweringAfterTheRefreshesShowsBusy() {
        // Ports beginning with 471 are rewritten to begin with 479; the test expects the busy
        // dialog after five config requests in all, with the service not running, and gives until
        // a larger limit for it.
        serve { it.replace("127.0.0.1:471", "127.0.0.1:479") }
        val am = am().get()
        tap(am.v(R.id.btnConnect))
        until(60, "busy dialog") { dialog() != null }
        assertTrue(am.getString(R.string.busy) in texts(dialog()!!.window!!.decorView))
        assertEquals(5, server.requests())
        assertFalse(running)
    }

    @Test
    fun softUpdateShowsTheTimeLeft() {
        // update on1 with status off must bring up a dialog whose message is formatted with 60.
        // Its timer must show a value between 00:59:00 and 00:59:59 and then change, so it counts
        // down while the dialog is open.
        serve("update" to "on1", "status" to "off")
        val am = am().get()
        tap(am.v(R.id.btnConnect))
        until(what = "update dialog") { dialog() != null }
        val d = dialog()!!
        assertTrue(am.getString(R.string.updateMessage, 60L) in texts(d.window!!.decorView))
        val left = d.findViewById<TextView>(R.id.text_view_timer)
        until(what = "time left") { left.text.matches(Regex("00:59:[0-5]\\d")) }
        val first = left.text.toString()
        until(what = "time left to run") { left.text.toString() != first }
    }

    @Test
    fun ratingEveryThirdRunShakesAtZeroStarsAndFourStarsRateOnTheStore() {
        serve("status" to "off")
        // RUN_COUNT is the counter that Uti.runCountIncrease raises; a value of 3 must bring up
        // the rating dialog on the connect tap.
        store.encode("RUN_COUNT", 3)
        val am = am().get()
        tap(am.v(R.id.btnConnect))
        until(what = "rating dialog") { dialog() != null }
        val d = dialog()!!
        val bar = d.findViewById<RatingBar>(R.id.ratingBar)
        // Rating with zero stars starts one animation on the bar and keeps the dialog open.
        tap(d.findViewById(R.id.btn_rate))
        assertEquals(1, shadowOf(bar).animations.size)
        assertTrue(d.isShowing)
        // Four stars must close the dialog, store RATED as true, and open the market URI for this
        // app, the first one openStore tries.
        bar.rating = 4f
        tap(d.findViewById(R.id.btn_rate))
        assertFalse(d.isShowing)
        assertTrue(store.decodeBool("RATED", false))
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
    }

    @Test
    fun privacyItemOpensTheDialogWhoseLinksOpenAwAndTheBrowser() {
        val am = am().get()
        am.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_privacy, 0)
        // The dialog from the menu action only exists after the main looper has run.
        idle()
        val t = dialog()!!.findViewById<TextView>(R.id.textMoreInfo)
        val s = t.text as Spanned
        // Finds the clickable span that covers exactly the given string and calls its onClick, as
        // a tap would.
        fun link(name: Int) = s.getSpans(0, s.length, ClickableSpan::class.java)
            .first { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) == am.getString(name) }.onClick(t)
        // The privacy link must start AW through gotoBrowser's special case, while the terms link
        // opens a plain view intent for termsUrl.
        link(R.string.privacyPolicy)
        assertEquals(AW::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        link(R.string.termOfService)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(Uti.termsUrl, web.dataString)
    }

    @Test
    fun longPressesToggleLogsAndBackIsRefusedWhileTheAdSheetShows() {
        val am = am().get()
        val status = am.v<TextView>(R.id.text_connection)
        fun logs() = store.decodeBool("LOGS_ENABLED", false)
        // The first long press leaves logs off and the second turns them on; two more turn them
        // off again.
        status.performLongClick()
        assertFalse(logs())
        status.performLongClick()
        assertTrue(logs())
        repeat(2) { status.performLongClick() }
        assertFalse(logs())
        tap(am.v(R.id.btnConnect))
        until(what = "ad sheet") { am.v<View>(R.id.card_ad).isShown }
        // While the ad sheet shows, back is refused with the please-wait toast, and the privacy
        // menu neither opens a dialog nor finishes AM.
        am.onBackPressedDispatcher.onBackPressed()
        assertEquals(am.getString(R.string.please_wait_a_moment_the_vpn_is, am.getString(R.string.connecting_toast)), ShadowToast.getTextOfLatestToast())
        am.v<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_privacy, 0)
        idle()
        assertFalse(am.isFinishing)
        assertNull(dialog())
        sheet(am)
        until(what = "connected") { am.shows(R.id.text_connection, R.string.connected_to_slow_server) }
        // Once connected, back finishes AM.
        am.onBackPressedDispatcher.onBackPressed()
        assertTrue(am.isFinishing)
    }

    @Test
    fun leftWithTheSplashVpnItStopsWhenTheWaitRunsOutAndAReturnCancelsIt() {
        val c = fromSplash()
        val am = c.get()
        // Leaving and returning cancels the pending stop. Three seconds later, longer than the
        // configured stop_time of 2, the VPN still runs and AM is open.
        c.pause().stop()
        c.restart().resume()
        val end = System.currentTimeMillis() + 3000
        until(what = "wait") { System.currentTimeMillis() > end }
        assertTrue(running && !am.isFinishing)
        // Leaving again without returning lets the wait run out, which must stop the VPN and
        // finish AM.
        c.pause().stop()
        until(what = "VPN to stop and AM to finish") { !running && am.isFinishing }
    }
}
