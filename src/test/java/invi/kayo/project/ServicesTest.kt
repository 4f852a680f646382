package invi.kayo.project

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import invi.kayo.project.me.ac.AW
import invi.kayo.project.me.ac.VPA
import invi.kayo.project.me.app.MyCrypto
import invi.kayo.project.me.app.MyFCM
import invi.kayo.project.me.app.TimerV
import invi.kayo.project.me.app.Uti
import min.ng.service.V2RayServiceManager
import min.ng.util.AngConfigManager
import min.ng.util.MmkvManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

class ServicesTest : AppTest() {
    private fun vpnFor(minutes: String): ServiceController<TimerV> {
        // The session length in minutes is stored as a string.
        store.encode("TIME", minutes)
        // Because append is false, the server store is emptied first, so index 0 below is this one
        // server.
        AngConfigManager.importBatchConfig("vless://i@127.0.0.1:47101#DE%20Frankfurt", "", false)
        MmkvManager.setSelectServer(MmkvManager.decodeServerList()[0])
        V2RayServiceManager.startV2Ray(app)
        // Robolectric only records startService, so the test builds TimerV from that intent itself
        // and delivers one start command.
        val start = shadowOf(app).nextStartedService
        assertEquals(TimerV::class.java.name, start.component!!.className)
        return Robolectric.buildService(TimerV::class.java, start).create().startCommand(0, 1)
    }

    @Test
    fun timerBroadcastsTheSessionTimeAndStopsTheVPNWhenItIsOver() {
        val milli = ArrayList<Long>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // Only "run" broadcasts carry the elapsed milliseconds; other states are ignored.
            override fun onReceive(c: Context, i: Intent) { if (i.getStringExtra("sts") == "run") milli += i.getLongExtra("milli", 0) }
        }, IntentFilter("invi.kayo.project.20230924"))
        val timer = vpnFor("1")
        until(what = "two ticks") { milli.size >= 2 }
        // With a one-minute session the first two ticks report 1000 and 2000 ms, so the timer
        // reports elapsed time in one-second steps.
        assertEquals(listOf(1000L, 2000L), milli.take(2))
        assertTrue(V2RayServiceManager.isRunning(app))
        // The first timer is destroyed before the second session, so only one TimerV runs at a
        // time.
        timer.destroy()
        val over = vpnFor("0")
        // With "0" minutes the session is already over. In this process isRunning can turn false
        // only through stopV2Ray, which clears the running application.
        until(what = "the VPN to stop") { !V2RayServiceManager.isRunning(app) }
        assertTrue(shadowOf(over.get()).isStoppedBySelf)
    }

    @Test
    fun vpaReturnsOkWhenThePermissionIsHeld() {
        // The host sets the prepare result to null, meaning the permission is held, so OK finishes
        // at once with RESULT_OK.
        val vpa = Robolectric.buildActivity(VPA::class.java).setup().get()
        tap(vpa.findViewById(R.id.btn_ok))
        assertTrue(vpa.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(vpa).resultCode)
    }

    @Test
    fun vpaShowsTheRetryDialogOnARefusalAndAsksAgainFromIt() {
        // A non-null prepare intent means the system must ask, so VPA starts it for a result.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        val vpa = Robolectric.buildActivity(VPA::class.java).setup().get()
        fun answer(code: Int) {
            // Delivers the code as the result of the last activity started for a result, then
            // idles so VPA reacts to it.
            shadowOf(vpa).receiveResult(shadowOf(vpa).nextStartedActivityForResult.intent, code, null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        tap(vpa.findViewById(R.id.btn_ok))
        answer(Activity.RESULT_CANCELED)
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(retry.isShowing)
        assertTrue("VPN Configuration Failed" in texts(retry.window!!.decorView))
        assertFalse(vpa.isFinishing)
        // The positive button of the retry dialog asks again: it makes a new request, which the
        // RESULT_OK answer below completes.
        tap(retry.getButton(DialogInterface.BUTTON_POSITIVE))
        answer(Activity.RESULT_OK)
        assertTrue(vpa.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(vpa).resultCode)
    }

    @Test
    fun awLoadsThePrivacyPolicy() {
        val aw = Robolectric.buildActivity(AW::class.java).setup().get()
        assertEquals(Uti.privacyPolicyUrl, shadowOf(aw.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aesGivesTheTextBackFromHexAndRefusesKeysNotOf32Chars() {
        val key = "0123456789abcdef0123456789abcdef"
        val hex = MyCrypto.aesEncrypt("kayo vpn", key)
        // Lowercase hex, two digits per byte.
        assertTrue(hex.matches(Regex("([0-9a-f]{2})+")))
        assertEquals("kayo vpn", MyCrypto.aesDecrypt(hex, key))
        // Keys of 31 and 33 characters are both refused, with a message naming 32.
        for (bad in listOf(key.drop(1), key + "0"))
            assertTrue("32" in assertThrows(RuntimeException::class.java) { MyCrypto.aesEncrypt("x", bad) }.message!!)
    }

    @Test
    fun theHostCreatesMyFcmForMessagingEventsAndItTakesANewToken() {
        // setPackage limits the lookup to this app's own manifest.
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        assertEquals(MyFCM::class.java.name, app.packageManager.resolveService(event, 0)!!.serviceInfo.name)
        // Only checks that a new token is taken without throwing.
        Robolectric.buildService(MyFCM::class.java, event).create().get().onNewToken("token")
    }
}
