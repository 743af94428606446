/*
 * Stand-in for the AnyThink ad SDK's per-source bid result callback.
 */
package com.anythink.core.bid;

import com.anythink.core.common.entity.AdSource;

import org.json.JSONObject;

public interface BidCallback {
    void onSuccess(AdSource adSource, JSONObject requestJson);

    void onFailed(String msg, AdSource adSource);
}
