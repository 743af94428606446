/*
 * Gathers bid request data from each ad source's network adapter on background threads. For each
 * source, startBidRequests looks up an adapter; if there is none, it reports a failure at once.
 * Otherwise it queues a task on TaskExecutor that asks the adapter for bid info, passing a
 * RequestInfoListener. On success, the listener queues a PostBidRunnable, which builds the request
 * JSON and calls the callback. The callback can therefore be called from executor threads rather
 * than from the caller's thread.
 */
package com.anythink.core.bid;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.entity.RequestConfig;
import com.anythink.core.common.util.AdapterProvider;
import com.anythink.core.common.util.task.TaskExecutor;

import java.util.List;

public final class BidRequestTask extends BidTask {
    public BidRequestTask(RequestConfig requestConfig, List<AdSource> adSources, BidCallback callback) {
        super(requestConfig, adSources, callback);
    }

    @Override
    public final void startBidRequests() {
        for (AdSource adSource : this.adSources) {
            // Declared final so that the anonymous Runnable can capture it.
            final ATBaseAdAdapter adapter = AdapterProvider.getAdapter(adSource);
            if (adapter == null) {
                if (this.callback != null) {
                    this.callback.onFailed("There is no Network Adapter.", adSource);
                }
            } else {
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public final void run() {
                        BidRequestTask.runBidRequest(BidRequestTask.this, adapter, adSource);
                    }
                });
            }
        }
    }

    private void requestBidInfo(ATBaseAdAdapter adapter, AdSource adSource) {
        try {
            // Only exceptions thrown on this thread, while building the params or calling the
            // adapter, are caught here; failures the adapter reports later arrive through
            // RequestInfoListener.onFailed.
            adapter.getBidRequestInfo(this.requestConfig.placementId, this.requestConfig.requestBuilder.buildRequestParams(this.requestConfig.requestId, this.requestConfig.extraParams, adSource), new RequestInfoListener(this, adSource));
        } catch (Throwable th) {
            th.printStackTrace();
            if (this.callback != null) {
                this.callback.onFailed(th.getMessage(), adSource);
            }
        }
    }

    // Static entry point used by the queued runnable.
    public static void runBidRequest(BidRequestTask bidRequestTask, ATBaseAdAdapter adapter, AdSource adSource) {
        bidRequestTask.requestBidInfo(adapter, adSource);
    }

    private static void postBidResult(BidRequestTask bidRequestTask, AdSource adSource, ATBidRequestInfo requestInfo) {
        // Has the same effect as RequestInfoListener.onSuccess: it queues JSON building and
        // delivery for this source.
        TaskExecutor.getInstance().execute(new PostBidRunnable(bidRequestTask, requestInfo, adSource));
    }

    private void postRequestInfo(AdSource adSource, ATBidRequestInfo requestInfo) {
        TaskExecutor.getInstance().execute(new PostBidRunnable(this, requestInfo, adSource));
    }
}
