/*
 * Provides a shared main-thread Handler, dp-to-pixel rounding using the system display density,
 * and clickable-link setup for text views.
 */
package invi.kayo.project.me.ext

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt

val findUI = Handler(Looper.getMainLooper())

fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density).roundToInt()

fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val s = SpannableString(text)
    for ((part, listener) in links) {
        // Only the first occurrence of each part is linked, and parts not found in the text are
        // skipped.
        val i = s.indexOf(part)
        if (i < 0) continue
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick(widget)
        }, i, i + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the spans would
    // show but not respond.
    movementMethod = LinkMovementMethod.getInstance()
    setText(s, TextView.BufferType.SPANNABLE)
}
