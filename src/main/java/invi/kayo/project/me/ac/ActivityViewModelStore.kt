/*
 * Inline extension that returns the activity's own ViewModelStore through a function call.
 */
package invi.kayo.project.me.ac

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

inline fun ComponentActivity.activityViewModelStore(): ViewModelStore {
    return viewModelStore
}
