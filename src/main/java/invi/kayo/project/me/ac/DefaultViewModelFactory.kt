/*
 * Inline extension that returns the activity's default ViewModelProvider.Factory through a
 * function call.
 */
package invi.kayo.project.me.ac

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

inline fun ComponentActivity.defaultViewModelFactory(): ViewModelProvider.Factory {
    return defaultViewModelProviderFactory
}
