/*
 * Tests the terms screen AP. Accepting stores TERMS_ACCEPT as true in the STORAGE store, starts AI
 * and finishes AP. A later launch reads that flag and goes straight on to AI. The close button
 * opens a quit dialog: its positive button only dismisses the dialog, and its negative button
 * finishes AP without storing the flag or starting anything.
 */
package invi.kayo.project

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import invi.kayo.project.me.ac.AI
import invi.kayo.project.me.ac.AP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class APTest : AppTest() {
    @Test
    fun acceptStoresTheTermsAndLaterLaunchesSkipThem() {
        val ap = Robolectric.buildActivity(AP::class.java).setup().get()
        assertTrue(texts(ap.window.decorView).any { "Privacy Policy" in it && "Terms of Service" in it })
        tap(ap.findViewById(R.id.btnAcceptRules))
        assertTrue(store.decodeBool("TERMS_ACCEPT", false))
        assertEquals(AI::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ap.isFinishing)

        // Only create() is run here, so the forward to AI and the finish already happen in
        // onCreate once the flag is stored.
        val again = Robolectric.buildActivity(AP::class.java).create().get()
        assertEquals(AI::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun closeAsksAndQuitFinishesWithoutAccepting() {
        val ap = Robolectric.buildActivity(AP::class.java).setup().get()
        tap(ap.findViewById(R.id.btnClose))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(ap.getString(R.string.quitAppMessage) in texts(dialog.window!!.decorView))
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // Both must be false: the positive button closes the dialog and leaves the activity open.
        assertFalse(dialog.isShowing || ap.isFinishing)
        tap(ap.findViewById(R.id.btnClose))
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(ap.isFinishing)
        assertFalse(store.decodeBool("TERMS_ACCEPT", false))
        // Null means no activity was started, so quitting does not pass through AI.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
