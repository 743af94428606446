/*
 * Robolectric tests of the bid code in this package: BidCacheManager's price, entry and response
 * caches, and BidLoader's request flow across several ad sources. Three ATBaseAdAdapter subclasses
 * give the adapter outcomes the loader must report: echoing the request parameters back, failing
 * with "no bid", and succeeding with null info. The cache tests share the BidCacheManager
 * singleton, and the loader test collects its callbacks across threads with a latch and concurrent
 * containers.
 */
package com.anythink.core.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.BidResponse;
import com.anythink.core.common.entity.RequestConfig;
import com.anythink.core.common.result.AdResult;
import com.zensara.bandu.MyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric lets Android classes such as JSONObject run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BidTest {

    /** A network adapter whose bid info is the request parameters it got. */
    public static class EchoAdapter extends ATBaseAdAdapter {
        @Override
        public void getBidRequestInfo(String placementId, Map<String, Object> params, ATBidRequestInfoListener listener) {
            // The bid info serializes to exactly the params the loader passed in, so the test can
            // inspect what each source was sent.
            listener.onSuccess(new ATBidRequestInfo() {
                @Override
                public JSONObject toRequestJSONObject() {
                    return new JSONObject(params);
                }
            });
        }
    }

    public static class NoBidAdapter extends ATBaseAdAdapter {
        @Override
        public void getBidRequestInfo(String placementId, Map<String, Object> params, ATBidRequestInfoListener listener) {
            // The test expects this message to reach BidCallback.onFailed unchanged.
            listener.onFailed("no bid");
        }
    }

    public static class NoInfoAdapter extends ATBaseAdAdapter {
        @Override
        public void getBidRequestInfo(String placementId, Map<String, Object> params, ATBidRequestInfoListener listener) {
            // A success that carries no info is reported by the loader as "The parameter is
            // abnormal."
            listener.onSuccess(null);
        }
    }

    /**
     * Builds a source with no adapter class, holding a BidResponse for placement p1 with the same
     * unit id and firm.
     */
    private static AdSource source(String id, int firm) {
        return new AdSource(id, firm, null, new BidResponse("p1", id, firm));
    }

    @Test
    public void bidPricesUpdateToTheMeanOrPinnedWhenFixedAndGoWhenRemoved() {
        BidCacheManager cache = BidCacheManager.getInstance();
        AdSource mean = source("u1", 8), fixed = source("u2", 8);
        cache.putBid("p1", "u1", new BidEntry(2.0, false));
        cache.putBid("p1", "u2", new BidEntry(1.0, true));
        // For u1: the old price 2.0 and the new price 4.0 average to the 3.0 checked below, while
        // the stored bid price becomes 4.0.
        cache.updateBidPrice(mean, 4.0);
        cache.updateBidPrice(fixed, 5.0);
        assertEquals(3.0, cache.getBidPrice(mean), 0);
        assertEquals(4.0, cache.getBid(mean).bidPrice, 0);
        // The fixed u2 entry reports Integer.MAX_VALUE as its price, yet its stored bid price
        // still changes to 5.0.
        assertEquals(Integer.MAX_VALUE, cache.getBidPrice(fixed), 0);
        assertEquals(5.0, cache.getBidEntry("p1", "u2").bidPrice, 0);

        cache.removeBid("p1", "u1");
        assertNull(cache.getBid(mean));
        // After removal, the price lookup falls back to 0.0 instead of failing.
        assertEquals(0.0, cache.getBidPrice(mean), 0);
    }

    @Test
    public void firm66ResponsesAreKeptOnDiskAndReloadedOthersOnlyInMemory() {
        // Initializes the SDK before the cache writes responses to disk.
        MyApplication.initAtsdk();
        BidCacheManager cache = BidCacheManager.getInstance();
        cache.putResponse("k66", new BidResponse("p1", "u66", 66));
        cache.putResponse("k8", new BidResponse("p1", "u8", 8));
        // Clearing only the memory map forces getResponse to fall back to disk: firm 66 is
        // reloaded from there, while firm 8 was only ever in memory and comes back null.
        cache.responseCache.clear();
        BidResponse reloaded = cache.getResponse("k66", 66);
        assertEquals("u66", reloaded.unitId);
        assertEquals(66, reloaded.nwFirmId);
        assertNull(cache.getResponse("k8", 8));

        cache.removeResponse("k66", 66);
        // After removeResponse, clearing memory again shows the disk copy is gone as well.
        cache.responseCache.clear();
        assertNull(cache.getResponse("k66", 66));
    }

    @Test
    public void eachSourceGetsOneBidRequestAndOneResult() throws Exception {
        // The format value 3 is checked below as the string "3" under ad_format, and the channel
        // extra is checked as "home".
        BidLoader loader = new BidLoader(new RequestConfig("p1", "r1", 3, Collections.singletonMap("channel", "home")));
        // Five sources, one per outcome: firm 66 echoing, firm 8 echoing, an adapter class that
        // cannot be loaded, no bid, and null info.
        loader.adSources = Arrays.asList(
                new AdSource("s66", 66, EchoAdapter.class.getName(), null),
                new AdSource("s8", 8, EchoAdapter.class.getName(), null),
                new AdSource("none", 8, "no.such.Adapter", null),
                new AdSource("nobid", 8, NoBidAdapter.class.getName(), null),
                new AdSource("noinfo", 8, NoInfoAdapter.class.getName(), null));
        Map<String, Object> results = new ConcurrentHashMap<>();
        AtomicInteger calls = new AtomicInteger();
        // One count per source; the latch opens once every source has reported success or failure.
        CountDownLatch done = new CountDownLatch(5);
        loader.callback = new BidCallback() {
            @Override
            public void onSuccess(AdSource adSource, JSONObject requestJson) {
                results.put(adSource.getAdSourceId(), requestJson);
                calls.incrementAndGet();
                done.countDown();
            }

            @Override
            public void onFailed(String msg, AdSource adSource) {
                results.put(adSource.getAdSourceId(), msg);
                calls.incrementAndGet();
                done.countDown();
            }
        };
        loader.startRequest(new AdResult());
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The pause gives any extra callback time to arrive, so the check below proves there were
        // exactly five.
        Thread.sleep(200);
        assertEquals(5, calls.get());

        JSONObject firm66 = (JSONObject) results.get("s66");
        assertEquals("3", firm66.get("ad_format"));
        assertEquals("s66", firm66.get("ad_source_id"));
        assertEquals(66, firm66.get("nw_firm_id"));
        assertEquals("home", firm66.get("channel"));
        assertEquals("s66", firm66.get("unit_id"));
        // Only firm 66 also gets unit_id, set to the source id, and ecpoffer; the firm 8 source is
        // checked next to have neither.
        assertTrue(firm66.has("ecpoffer"));
        JSONObject other = (JSONObject) results.get("s8");
        assertFalse(other.has("unit_id") || other.has("ecpoffer"));
        // A class name that cannot be loaded is reported through onFailed with this message.
        assertEquals("There is no Network Adapter.", results.get("none"));
        assertEquals("no bid", results.get("nobid"));
        assertEquals("The parameter is abnormal.", results.get("noinfo"));
    }
}
