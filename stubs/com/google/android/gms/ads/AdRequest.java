package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's AdRequest: a request that asks for no ad.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
