/*
 * Stand-in for the ad service's AdListener (com.google.android.gms.ads is not served here). There
 * is no ad server, so no ad loads and none of these callbacks is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
