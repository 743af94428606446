/*
 * Stand-in for the AnyThink ad SDK's interstitial ad. There is no ad network here, so it never has an ad:
 * load() reports no fill to the listener on the main thread.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return false;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialAdLoadFail(new AdError("4001", "no fill for placement " + placementId));
            }
        });
    }

    /**
     * Shows nothing, unlike the SDK, which displays the loaded ad.
     */
    public void show(Activity activity) {
    }
}
