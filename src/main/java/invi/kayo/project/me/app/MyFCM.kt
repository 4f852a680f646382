/*
 * Handles new Firebase messaging tokens only by passing them to the base service.
 */
package invi.kayo.project.me.app

import com.google.firebase.messaging.FirebaseMessagingService

class MyFCM : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
