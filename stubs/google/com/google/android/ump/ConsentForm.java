// Stand-in for Google's User Messaging Platform, which is not served here: only what MainActivity calls, no network.
package com.google.android.ump;

import android.app.Activity;

// A blank form: showing it records consent as obtained, then reports it dismissed.
public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        UserMessagingPlatform.getConsentInformation(activity).state.edit().putBoolean("obtained", true).apply();
        // Dismisses now; the real form waits.
        onDismissed.onConsentFormDismissed(null);
    }
}
