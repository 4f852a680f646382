/*
 * Lets the window draw behind transparent status and navigation bars. It reads the night bits of
 * the current configuration and picks dark bar icons in light mode and light icons in night mode.
 */
package invi.kayo.project.me.app

import android.content.res.Configuration
import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

class WindowPreferencesManager {
    fun applyEdgeToEdgePreference(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val light = window.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK != Configuration.UI_MODE_NIGHT_YES
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = light
            isAppearanceLightNavigationBars = light
        }
    }
}
