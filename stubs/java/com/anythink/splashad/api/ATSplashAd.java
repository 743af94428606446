/*
 * Stand-in for the AnyThink ad SDK's splash ad. There is no ad network here, so it never has an ad:
 * loadAd() reports no fill to the listener on the main thread.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener, int fetchTimeout) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void checkSplashDefaultConfigList(Context context, String placementId, ATMediationRequestInfo requestInfo) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAdError(new AdError("4001", "no fill for placement " + placementId));
            }
        });
    }

    /**
     * Shows nothing, unlike the SDK, which puts the loaded splash ad in the container.
     */
    public void show(Activity activity, ViewGroup container) {
    }

    public void onDestory() {
        listener = null;
    }
}
