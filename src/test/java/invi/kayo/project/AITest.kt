/*
 * Robolectric tests that build AI or call AdMe against the local config server that AppTest
 * provides. config edits the served JSON for every test, and serve lets a test add its own change
 * on top. The tests check which activity starts next and with which openWithVPN extra, whether the
 * V2Ray service is running, which apps it allows, and how AdMe answers overlapping requests.
 */
package invi.kayo.project

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import invi.kayo.project.me.ac.AI
import invi.kayo.project.me.ac.AM
import invi.kayo.project.me.app.AdMe
import invi.kayo.project.me.app.AdMeListen
import min.ng.service.V2RayServiceManager
import min.ng.util.MmkvManager
import min.ng.viewmodel.SplViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

class AITest : AppTest() {
    /**
     * show_time_splash drops from 3 to 1, and a server named "DE Dead" is put at the head of
     * spl_servers, where the first test expects it as the first entry of serverList.
     */
    override fun config(json: String) = json.replace("\"show_time_splash\": \"3\"", "\"show_time_splash\": \"1\"")
        .replace("\"spl_servers\": [", "\"spl_servers\": [{\"config\": \"vless://d@127.0.0.1:47950#DE%20Dead\"},")

    /**
     * Applies the test's own change after config, so the served file keeps both edits.
     */
    private fun serve(change: (String) -> String) = serve(change(config(dataFile)))

    private fun splash() = Robolectric.buildActivity(AI::class.java).setup()

    /**
     * Waits until some activity has been started, requires it to be AM, and returns its
     * openWithVPN extra, which is false when absent.
     */
    private fun openedWithVPN(): Boolean {
        var i: Intent? = null
        until(what = "AM to open") { i = shadowOf(app).nextStartedActivity; i != null }
        assertEquals(AM::class.java.name, i!!.component!!.className)
        return i!!.getBooleanExtra("openWithVPN", false)
    }

    private val running get() = V2RayServiceManager.isRunning(app)

    @Test
    fun splashAdsOnConnectThisAppToTheFastestSplashServerThenOpenAMWithTheVPN() {
        val c = splash()
        val ai = c.get()
        assertTrue(openedWithVPN())
        c.pause().stop()
        // Exactly one config request was made for the whole flow.
        assertEquals(1, server.requests())
        assertEquals("on", store.decodeString("SPLASH_STS"))
        val vm = ViewModelProvider(ai)[SplViewModel::class.java]
        assertEquals(listOf("DE Dead", "FI Helsinki", "SE Stockholm"), vm.serverList.map { MmkvManager.decodeServerConfig(it)!!.remarks })
        val best = MmkvManager.getSelectServer()!!
        // Negative delays are left out of the minimum, so the selected server must have the
        // smallest non-negative delay.
        assertEquals(vm.delays.values.filter { it >= 0 }.min(), vm.delays[best])
        assertEquals(MmkvManager.decodeServerConfig(best), V2RayServiceManager.currentServer)
        assertTrue(running)
        assertEquals(setOf("invi.kayo.project"), V2RayServiceManager.allowedApps)
        assertEquals("100%", ai.findViewById<TextView>(R.id.text_percentage).text.toString())
    }

    @Test
    fun splashAdsOffAskForConsentThenOpenAMWithoutTheVPN() {
        serve { it.replace("\"sp_status\": \"on\"", "\"sp_status\": \"off\"") }
        splash()
        assertFalse(openedWithVPN())
        assertTrue(ShadowLog.getLogsForTag("KAYO").any { it.msg == "consentResponse" })
        assertFalse(running)
    }

    @Test
    fun noAnsweringSplashServerOpensAMWithoutTheVPN() {
        // Ports beginning with 472 are rewritten to begin with 479; the test then expects AM
        // without the VPN and no running service.
        serve { it.replace("@127.0.0.1:472", "@127.0.0.1:479") }
        splash()
        assertFalse(openedWithVPN())
        assertFalse(running)
    }

    @Test
    fun anUnreachableConfigServerOffersTryAgainWhichFetchesAgainAndGoesOn() {
        // With the server stopped, the first fetch fails and the try-again button and the error
        // text must appear. The server is served again before the tap, so the second fetch can
        // succeed.
        server.stop()
        val ai = splash().get()
        val again = ai.findViewById<View>(R.id.btn_try_again)
        until(what = "try again") { again.visibility == View.VISIBLE }
        assertEquals(ai.getString(R.string.connection_error_try_again), ai.findViewById<TextView>(R.id.textSts).text.toString())
        serve { it }
        tap(again)
        assertTrue(openedWithVPN())
        assertEquals(1, server.requests())
    }

    @Test
    fun aMovedAppGetsTheForcedUpdateWhoseButtonOpensItsStorePage() {
        // A different PackageName in the config must bring up a dialog that cannot be cancelled.
        // Its button opens a view intent for that package and finishes the activity.
        serve { it.replace("\"PackageName\": \"invi.kayo.project\"", "\"PackageName\": \"invi.kayo.moved\"") }
        val ai = splash().get()
        until(what = "the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        assertTrue(ai.getString(R.string.updateMessage2) in texts(dialog.window!!.decorView))
        tap(dialog.findViewById(R.id.btn_update))
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue("id=invi.kayo.moved" in page.dataString!!)
        assertTrue(ai.isFinishing)
    }

    @Test
    fun adMeRequestsTheTypesPlacementAndAnswersARequestOnlyAtTheEndOfItsOwnWait() {
        // Ad init is marked done, and both placement ids and a 2-second splash wait are written
        // straight to the store before any request.
        store.encode("IS_DT_INIT_DONE", true)
        store.encode("INTER_SP", "1001")
        store.encode("INTER_BC", "1005")
        store.encode("SP_AD_WAIT_TIME", "2")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<String>()
        fun listen(name: String) = object : AdMeListen {
            override fun onTick(count: Int) {}
            override fun onDFBLoadResponse(adMeType: String) { answers += name }
            override fun onDFBShow() {}
            override fun onDFBShowFail(adMeType: String) {}
            override fun onDFBClose(adMeType: String, userRewarded: Boolean) {}
            override fun onDFBClick() {}
            override fun onNoFill(adMeType: String) {}
        }
        // After the bc request, only INTER_BC's id is current.
        AdMe.initAdMe(activity, "bc", listen("bc"))
        assertEquals(listOf("1005"), AdMe.getNowPlacementId().toList())
        val start = System.currentTimeMillis()
        // The spl request that follows must be the only one answered, and not before its own
        // 2-second wait has passed, so the earlier bc listener never hears back.
        AdMe.initAdMe(activity, "spl", listen("spl"))
        until(what = "the answer") { answers.isNotEmpty() }
        assertEquals(listOf("spl"), answers)
        assertTrue(System.currentTimeMillis() - start >= 2000)
    }

    @Test
    fun leavingBeforeTheAdRequestStopsTheVPNAndFinishes() {
        val ai = splash()
        until(what = "the VPN") { running }
        // Leaving once the VPN is up must stop it and finish the activity. Idling ten seconds of
        // main-looper time then shows that no delayed activity start is still queued.
        ai.pause().stop()
        assertFalse(running)
        assertTrue(ai.get().isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
