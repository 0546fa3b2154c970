// Stand-in for Google Mobile Ads, which is not served here: only what MainActivity calls, no ad content, no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    // No test ads are served here: the configuration has nothing to change
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
