/*
 * Returns the producer's extras when a producer is given, otherwise the activity's default
 * creation extras.
 */
package invi.kayo.project.me.ac

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

fun ComponentActivity.viewModelCreationExtras(extrasProducer: (() -> CreationExtras)?): CreationExtras {
    return extrasProducer?.invoke() ?: defaultViewModelCreationExtras
}
