/*
 * Stand-in for the AnyThink ad SDK's bid request information that an adapter hands back.
 */
package com.anythink.core.api;

import org.json.JSONObject;

public abstract class ATBidRequestInfo {
    public abstract JSONObject toRequestJSONObject();
}
