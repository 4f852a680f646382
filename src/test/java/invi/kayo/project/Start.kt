/*
 * Runs the app without the activity manager, keeping its own stack of activity controllers. Each
 * round, a newly started intent gets a controller that is set up on top. Finishing activities are
 * destroyed and removed. The activity's window and any shown dialogs give the screen text and the
 * PNG. The loop then idles the main looper for 100 ms of its clock and picks up the next started
 * intent.
 */
package invi.kayo.project

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start (not a test; `mvn -B test -Dtest=Start -Dseconds=20`): launches the app as the launcher does, runs
 * its main looper for the given seconds, taps nothing, prints the texts on screen whenever they change and
 * writes a PNG of each screen to target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Start : AppTest() {
    @Test
    fun run() {
        // The run lasts as many seconds as the property says, 20 by default; -Dseconds=5 gives a
        // 5000 ms window.
        val end = System.currentTimeMillis() + System.getProperty("seconds", "20").toLong() * 1000
        val stack = ArrayList<ActivityController<out Activity>>()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown = ""
        var n = 0
        File("target/screens").mkdirs()
        while (System.currentTimeMillis() < end) {
            intent?.let {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(it.component!!.className) as Class<Activity>
                // As on the platform, the old top pauses before the new activity is set up and
                // stops only after it.
                stack.lastOrNull()?.pause()
                stack.add(Robolectric.buildActivity(type, it).setup())
                if (stack.size > 1) stack[stack.size - 2].stop()
            }
            stack.filter { it.get().isFinishing }.forEach {
                val wasTop = it == stack.last()
                // Only the top activity is still resumed, so only it needs pause and stop before
                // destroy.
                if (wasTop) it.pause().stop()
                stack.remove(it.destroy())
                // When a finish uncovers the activity beneath and nothing new was started, that
                // activity comes back to the foreground.
                if (wasTop && intent == null) stack.lastOrNull()?.restart()?.resume()
            }
            // An empty stack, once the last activity has finished, ends the run early.
            val top = stack.lastOrNull() ?: break
            // Shown dialogs draw in their own windows, so their views are listed after the
            // activity's.
            val views = listOf(top.get().window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
            val screen = top.get().javaClass.simpleName + ": " + views.flatMap { texts(it) }.joinToString(" | ")
            // A PNG is written only when the activity or its visible texts change; files are
            // numbered in order, as 01-<activity>.png.
            if (screen != shown) {
                shown = screen
                println(screen)
                png(views, File("target/screens", "%02d-%s.png".format(++n, top.get().javaClass.simpleName)))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            // Null when nothing was started this round, so the next round adds nothing.
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun png(views: List<View>, file: File) {
        val root = views.first()
        // At least 1 by 1, because createBitmap rejects a zero size, as for a window not yet laid
        // out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (v in views) {
            canvas.save()
            // Each view is centred on the root: with a 720 px root and a 600 px dialog, the dialog
            // moves down by 60 px.
            canvas.translate((root.width - v.width) / 2f, (root.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
