package com.anythink.core.bid;

import android.text.TextUtils;

import com.anythink.core.api.MediationBidManager;
import com.anythink.core.common.base.SdkManager;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.BidResponse;
import com.anythink.core.common.util.PrefsUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of bid entries keyed "placementId_unitId" and bid responses keyed by a caller
 * string.
 */
public final class BidCacheManager {
    private static BidCacheManager instance;
    private MediationBidManager bidManager;
    public ConcurrentHashMap<String, BidEntry> bidCache = new ConcurrentHashMap<>(5);
    public ConcurrentHashMap<String, BidResponse> responseCache = new ConcurrentHashMap<>();

    private BidCacheManager() {
    }

    public static synchronized BidCacheManager getInstance() {
        if (instance == null) {
            instance = new BidCacheManager();
        }
        return instance;
    }

    private double getPrice(String str, String str2) {
        BidEntry bidEntry = this.bidCache.get(str + "_" + str2);
        if (bidEntry != null) {
            return bidEntry.price;
        }
        // A missing entry prices as 0.0, the same value getBidPrice gives for a null source or
        // response.
        return 0.0d;
    }

    private void removeBidFor(AdSource adSource) {
        if (adSource != null) {
            BidResponse bidResponse = adSource.getBidResponse();
            if (bidResponse != null) {
                removeBid(bidResponse.placementId, bidResponse.unitId);
            }
        }
    }

    public final double getBidPrice(AdSource adSource) {
        if (adSource != null) {
            BidResponse bidResponse = adSource.getBidResponse();
            if (bidResponse != null) {
                // Reads with the ad source id where getBid and removeBidFor use the response's
                // unitId, so both find the same entry only when those ids match.
                return getPrice(bidResponse.placementId, adSource.getAdSourceId());
            }
        }
        return 0.0d;
    }

    public final BidEntry getBidEntry(String str, String str2) {
        return this.bidCache.get(str + "_" + str2);
    }

    public final void setBidManager(MediationBidManager mediationBidManager) {
        this.bidManager = mediationBidManager;
    }

    public final void updateBidPrice(AdSource adSource, double d) {
        if (adSource != null) {
            BidEntry bid = getBid(adSource);
            if (bid != null) {
                boolean isFixedPrice = bid.isFixedPrice();
                // A fixed-price entry keeps the new bidPrice but its price is pinned to
                // Integer.MAX_VALUE so it sorts above every bid.
                bid.bidPrice = d;
                if (isFixedPrice) {
                    bid.price = 2.147483647E9d;
                } else {
                    // Otherwise price is the mean of original and new bid, e.g. original 2.0 and d
                    // 4.0 give 3.0.
                    bid.price = (bid.originalPrice + d) / 2.0d;
                }
            }
        }
    }

    public final void removeResponse(String str, int i) {
        this.responseCache.remove(str);
        // Responses of network firm 66 are also kept on disk.
        if (i == 66) {
            PrefsUtil.remove(SdkManager.getInstance().getContext(), "anythink_hb_cache_file", str);
        }
    }

    public final void putResponse(String str, BidResponse bidResponse) {
        this.responseCache.put(str, bidResponse);
        // Firm 66 responses are also written to prefs so getResponse can reload them after memory
        // is cleared.
        if (bidResponse.nwFirmId == 66) {
            PrefsUtil.put(SdkManager.getInstance().getContext(), "anythink_hb_cache_file", str, bidResponse.toJsonString());
        }
    }

    public final void putBid(String str, String str2, BidEntry bidEntry) {
        this.bidCache.put(str + "_" + str2, bidEntry);
    }

    public final MediationBidManager getBidManager() {
        return this.bidManager;
    }

    public final BidEntry getBid(AdSource adSource) {
        if (adSource != null) {
            // Throws if the source has no bid response, unlike getBidPrice which returns 0.0 then.
            return getBidEntry(adSource.getBidResponse().placementId, adSource.getBidResponse().unitId);
        }
        return null;
    }

    public final BidResponse getResponse(String str, int i) {
        BidResponse bidResponse = this.responseCache.get(str);
        // Only firm 66 falls back to prefs; a reloaded response is cached in memory for later
        // calls.
        if (bidResponse == null && i == 66) {
            String str2 = PrefsUtil.get(SdkManager.getInstance().getContext(), "anythink_hb_cache_file", str, "");
            if (!TextUtils.isEmpty(str2)) {
                bidResponse = BidResponse.fromJson(str2);
            }
            if (bidResponse != null) {
                this.responseCache.put(str, bidResponse);
            }
        }
        return bidResponse;
    }

    public final void removeBid(String str, String str2) {
        this.bidCache.remove(str + "_" + str2);
    }
}
