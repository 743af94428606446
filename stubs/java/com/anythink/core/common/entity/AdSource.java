/*
 * Stand-in for the AnyThink ad SDK's ad source: one network unit, its adapter class and its bid response.
 */
package com.anythink.core.common.entity;

public class AdSource {
    private final String adSourceId;
    private final int networkFirmId;
    private final String adapterClassName;
    private final BidResponse bidResponse;

    public AdSource(String adSourceId, int networkFirmId, String adapterClassName, BidResponse bidResponse) {
        this.adSourceId = adSourceId;
        this.networkFirmId = networkFirmId;
        this.adapterClassName = adapterClassName;
        this.bidResponse = bidResponse;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}
