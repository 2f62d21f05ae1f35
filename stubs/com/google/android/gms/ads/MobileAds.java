// Stand-in for Google Mobile Ads' MobileAds, an ad service that is not rebuilt.
// Written from the app's callers: serves no ad, only remembers the initialisation.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static volatile String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
