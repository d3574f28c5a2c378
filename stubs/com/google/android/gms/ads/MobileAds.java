package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's MobileAds: the ad service is not rebuilt here, so starting it does
 * nothing.
 */
public class MobileAds {
    /**
     * Ignores both arguments and does nothing, unlike the SDK, which starts its ad service.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
