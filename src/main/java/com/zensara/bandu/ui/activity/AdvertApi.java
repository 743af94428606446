/*
 * Holds the placement id strings that the splash and interstitial activities pass to the ad SDK.
 */
package com.zensara.bandu.ui.activity;

public class AdvertApi {
    //开屏广告位
    public static final String Sp_PlacementId = "YOUR_SPLASH_PLACEMENT_ID";

    public static final String Ba_PlacementId_300 = "YOUR_PLACEMENT_ID_300";

    //插屏广告位
    public static final String C_PlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";

}
