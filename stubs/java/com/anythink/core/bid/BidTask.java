/*
 * Stand-in for the AnyThink ad SDK's bid task base: one round of bid requests over a list of sources.
 */
package com.anythink.core.bid;

import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.RequestConfig;

import java.util.List;

public abstract class BidTask {
    public final RequestConfig requestConfig;
    public final List<AdSource> adSources;
    public final BidCallback callback;

    public BidTask(RequestConfig requestConfig, List<AdSource> adSources, BidCallback callback) {
        this.requestConfig = requestConfig;
        this.adSources = adSources;
        this.callback = callback;
    }

    public abstract void startBidRequests();
}
