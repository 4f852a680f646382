package invi.kayo.project

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.tencent.mmkv.MMKV
import min.ng.util.Utils
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import stubs.ConfigServer
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/** The host around the app: what Android does before and while it runs, and the local config server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ConfigServer
    val app get() = RuntimeEnvironment.getApplication()
    val store: MMKV get() = MMKV.mmkvWithID("STORAGE", MMKV.MULTI_PROCESS_MODE)

    /** The served config: the data file, with the changes a test makes. */
    open fun config(json: String) = json

    @Before
    fun host() {
        // Android starts the manifest's providers with the process; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "invi.kayo.project.firebaseinitprovider")
        ShadowVpnService.setPrepareResult(null)
        // each test is a new process: androidx keeps the first Application in this factory
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").run { isAccessible = true; set(null, null) }
        serve(config(dataFile))
    }

    val dataFile get() = String(Files.readAllBytes(Paths.get(ConfigServer.DEFAULT_FILE)))

    /** (Re)starts the config server on [json] and points the app at it by its setting. */
    fun serve(json: String) {
        if (::server.isInitialized) server.stop()
        server = ConfigServer.start(json)
        System.setProperty("invi.kayo.project.api", server.url())
    }

    @After
    fun stop() {
        Utils.stopVService(app)
        server.stop()
    }

    /** Runs the main looper (its clock too) and the app's own threads until [done], or fails after [seconds]. */
    fun until(seconds: Long = 30, what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Starts the activity that the app asked the host for last, as the activity manager would. */
    fun <T : Activity> next(type: Class<T>): ActivityController<T> {
        var intent: Intent? = null
        until(what = "${type.simpleName} to start") {
            intent = shadowOf(app).nextStartedActivity ?: intent
            intent?.component?.className == type.name
        }
        return Robolectric.buildActivity(type, intent).setup()
    }

    fun tap(v: View) {
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> emptyList()
    }
}
