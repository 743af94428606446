/*
 * Stand-in for the AnyThink ad SDK's base bid loader: the sources, callback and timeout of one bid round.
 */
package com.anythink.core.bid;

import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.RequestConfig;
import com.anythink.core.common.result.AdResult;

import java.util.List;

public abstract class BaseBidLoader {
    public RequestConfig requestConfig;
    public List<AdSource> adSources;
    public BidCallback callback;
    public long timeout;

    public BaseBidLoader(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public abstract void startRequest(AdResult adResult);

    public abstract String getBidType();
}
