// Stand-in for the consent service's entry point (the consent library is not served here):
// one consent state per process; a form is shown only when required, and here none is.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {}

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        FormError error = INFORMATION.getConsentStatus() == ConsentInformation.UNKNOWN
                ? new FormError(2, "consent information was not requested") : null;
        activity.runOnUiThread(() -> listener.onConsentFormDismissed(error));
    }
}
