/*
 * Stand-in for the AnyThink ad SDK's bid request sender: runs one BidRequestTask over the sources from an index on.
 */
package com.anythink.core.bid.request;

import com.anythink.core.bid.BidCallback;
import com.anythink.core.bid.BidRequestTask;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.RequestConfig;
import com.anythink.core.common.result.AdResult;

import java.util.List;

public class BidRequestSender {
    private final RequestConfig requestConfig;
    private final List<AdSource> adSources;
    private final BidCallback callback;

    public BidRequestSender(RequestConfig requestConfig, List<AdSource> adSources, BidCallback callback, long timeout, int mode) {
        this.requestConfig = requestConfig;
        this.adSources = adSources;
        this.callback = callback;
    }

    public void send(int from, AdResult adResult) {
        new BidRequestTask(requestConfig, adSources.subList(from, adSources.size()), callback).startBidRequests();
    }
}
