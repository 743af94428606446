/*
 * Stand-in for the AnyThink ad SDK's network adapter base; each ad network's adapter extends it.
 */
package com.anythink.core.api;

import java.util.Map;

public abstract class ATBaseAdAdapter {
    public abstract void getBidRequestInfo(String placementId, Map<String, Object> params, ATBidRequestInfoListener listener);
}
