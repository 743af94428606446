/*
 * Stand-in for the AnyThink ad SDK's manager: the application context that ATSDK.init kept.
 */
package com.anythink.core.common.base;

import android.content.Context;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private Context context;

    public static SdkManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** No ad network is behind this stand-in, so there is never an offer. */
    public int getEcpOffer() {
        return 0;
    }
}
