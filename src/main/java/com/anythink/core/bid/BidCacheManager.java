/*
 * Keeps one lazily created, shared cache of bid entries and bid responses for header bidding. Bid
 * entries are stored in memory only, keyed by the placement id and unit id joined by an
 * underscore. Responses are keyed by a caller-supplied string. Responses whose network firm id is
 * 66 are also written to and removed from the "anythink_hb_cache_file" preferences store, so
 * getResponse can reload them after an in-memory miss. updateBidPrice changes an entry found
 * through getBid in place, so the new price is seen by every later lookup of the same key.
 */
package com.anythink.core.bid;

import android.text.TextUtils;

import com.anythink.core.api.MediationBidManager;
import com.anythink.core.common.base.SdkManager;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.BidResponse;
import com.anythink.core.common.util.PrefsUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class BidCacheManager {
    private static BidCacheManager instance;
    private MediationBidManager bidManager;
    /**
     * Key is placementId + "_" + unitId; for example, placement "p1" and unit "u2" give "p1_u2".
     */
    public ConcurrentHashMap<String, BidEntry> bidCache = new ConcurrentHashMap<>(5);
    public ConcurrentHashMap<String, BidResponse> responseCache = new ConcurrentHashMap<>();

    private BidCacheManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized BidCacheManager getInstance() {
        if (instance == null) {
            instance = new BidCacheManager();
        }
        return instance;
    }

    /**
     * Returns 0.0 when no entry exists for the key.
     */
    private double getPrice(String placementId, String unitId) {
        BidEntry bidEntry = this.bidCache.get(placementId + "_" + unitId);
        if (bidEntry != null) {
            return bidEntry.price;
        }
        return 0.0d;
    }

    /**
     * Does nothing when the ad source or its bid response is null.
     */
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
                // The key built here uses the ad source id as its unit part, while getBid and
                // removeBidFor use the response's unitId.
                return getPrice(bidResponse.placementId, adSource.getAdSourceId());
            }
        }
        return 0.0d;
    }

    public final BidEntry getBidEntry(String placementId, String unitId) {
        return this.bidCache.get(placementId + "_" + unitId);
    }

    public final void setBidManager(MediationBidManager mediationBidManager) {
        this.bidManager = mediationBidManager;
    }

    public final void updateBidPrice(AdSource adSource, double bidPrice) {
        if (adSource != null) {
            BidEntry bid = getBid(adSource);
            if (bid != null) {
                bid.bidPrice = bidPrice;
                // A fixed-price entry gets Integer.MAX_VALUE (2147483647) as its price, whatever
                // bidPrice is.
                if (bid.isFixedPrice()) {
                    bid.price = Integer.MAX_VALUE;
                } else {
                    // Otherwise price is the mean of original and new bid, e.g. original 2.0 and
                    // bidPrice 4.0 give 3.0.
                    bid.price = (bid.originalPrice + bidPrice) / 2.0d;
                }
            }
        }
    }

    public final void removeResponse(String key, int networkFirmId) {
        this.responseCache.remove(key);
        // Responses of network firm 66 are also kept on disk.
        if (networkFirmId == 66) {
            PrefsUtil.remove(SdkManager.getInstance().getContext(), "anythink_hb_cache_file", key);
        }
    }

    public final void putResponse(String key, BidResponse bidResponse) {
        this.responseCache.put(key, bidResponse);
        // bidResponse must be non-null, because nwFirmId is read before anything else is checked.
        if (bidResponse.nwFirmId == 66) {
            PrefsUtil.put(SdkManager.getInstance().getContext(), "anythink_hb_cache_file", key, bidResponse.toJsonString());
        }
    }

    public final void putBid(String placementId, String unitId, BidEntry bidEntry) {
        this.bidCache.put(placementId + "_" + unitId, bidEntry);
    }

    public final MediationBidManager getBidManager() {
        return this.bidManager;
    }

    public final BidEntry getBid(AdSource adSource) {
        if (adSource != null) {
            // The ad source must carry a bid response, or this throws a NullPointerException;
            // updateBidPrice relies on this call too.
            return getBidEntry(adSource.getBidResponse().placementId, adSource.getBidResponse().unitId);
        }
        return null;
    }

    public final BidResponse getResponse(String key, int networkFirmId) {
        BidResponse bidResponse = this.responseCache.get(key);
        // Disk is read only on a memory miss for firm 66; an absent or empty stored value leaves
        // the result null.
        if (bidResponse == null && networkFirmId == 66) {
            String json = PrefsUtil.get(SdkManager.getInstance().getContext(), "anythink_hb_cache_file", key, "");
            if (!TextUtils.isEmpty(json)) {
                bidResponse = BidResponse.fromJson(json);
            }
            if (bidResponse != null) {
                // The parsed response is put back in memory, so the next lookup skips the
                // preferences read.
                this.responseCache.put(key, bidResponse);
            }
        }
        return bidResponse;
    }

    public final void removeBid(String placementId, String unitId) {
        this.bidCache.remove(placementId + "_" + unitId);
    }
}
