/*
 * Shows one interstitial ad and then closes. onCreate sets the layout and calls Interstitialdata,
 * which creates the ATInterstitial, attaches a listener and starts loading. When loading succeeds
 * the ad is shown if isAdReady confirms it; the activity finishes on a load failure or when the ad
 * is closed, and the other callbacks only log.
 */
package com.zensara.bandu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class AdTransparentActivity extends Activity {

    private ATInterstitial mInterstitialAd;
    private String TAG = "TransparentActivity";
    private String C_PlacementID = AdvertApi.C_PlacementId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_trans_parent", "layout", getPackageName()));
        this.Interstitialdata();
    }


    private void Interstitialdata() {
        // A fresh ATInterstitial is made on every onCreate, using the placement id taken from
        // AdvertApi.
        mInterstitialAd = new ATInterstitial(this, C_PlacementID);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                Log.e(TAG, "onInterstitialAdLoaded:");
                if (mInterstitialAd.isAdReady()) {
                    mInterstitialAd.show(AdTransparentActivity.this);
                }

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                // Finishing on failure keeps this activity from staying open with no ad to show.
                finish();

            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdClicked:");
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdShow:");

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdClose:");

                // Closing the ad ends the activity, returning to the previous screen.
                finish();

            }


            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdVideoStart:");

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // A video error only logs; the activity is not finished here.
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                Log.e(TAG, "onInterstitialAdVideoEnd:");
            }

        });
        // load runs after setAdListener so the loaded and failed callbacks reach the listener.
        mInterstitialAd.load();

    }

}
