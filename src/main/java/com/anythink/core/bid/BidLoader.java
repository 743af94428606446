/*
 * Starts a bid round by passing the loader's config, ad sources, callback and timeout to a
 * BidRequestSender, and sending from index 0 with the given result. It reports
 * BidConstants.BID_TYPE as its bid type.
 */
package com.anythink.core.bid;

import com.anythink.core.bid.request.BidRequestSender;
import com.anythink.core.common.entity.RequestConfig;
import com.anythink.core.common.result.AdResult;

public final class BidLoader extends BaseBidLoader {
    public BidLoader(RequestConfig requestConfig) {
        super(requestConfig);
    }

    @Override
    public final void startRequest(AdResult adResult) {
        new BidRequestSender(this.requestConfig, this.adSources, this.callback, this.timeout, 1).send(0, adResult);
    }

    @Override
    public final String getBidType() {
        return BidConstants.BID_TYPE;
    }
}
