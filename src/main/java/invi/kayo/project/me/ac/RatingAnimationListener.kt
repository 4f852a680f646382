/*
 * Animation listener that tints the rating bar's progress background red while an animation plays.
 * When the animation ends, it restores the theme's colorControlNormal, and repeats change nothing.
 * The AM activity serves only as the context for resolving the red color.
 */
package invi.kayo.project.me.ac

import android.content.res.ColorStateList
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import invi.kayo.project.databinding.RateDialogBinding

class RatingAnimationListener(
    private val binding: RateDialogBinding,
    private val activity: AM
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        binding.ratingBar.progressBackgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                activity,
                android.R.color.holo_red_light
            )
        )
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Resolves the color from the rating bar's own themed context, so the restored tint
        // follows the dialog's theme instead of a fixed value.
        binding.ratingBar.progressBackgroundTintList = ColorStateList.valueOf(
            MaterialColors.getColor(
                binding.ratingBar, android.R.attr.colorControlNormal
            )
        )
    }

    override fun onAnimationRepeat(animation: Animation?) {
        // Not used
    }
}
