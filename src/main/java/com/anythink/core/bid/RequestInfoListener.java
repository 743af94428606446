package com.anythink.core.bid;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.util.task.TaskExecutor;

/**
 * Bridges one adapter's bid-info reply to the owning task's callback for a single ad source.
 */
public final class RequestInfoListener implements ATBidRequestInfoListener {
    public final AdSource adSource;
    public final BidRequestTask outerTask;

    public RequestInfoListener(BidRequestTask bidRequestTask, AdSource adSource) {
        this.outerTask = bidRequestTask;
        this.adSource = adSource;
    }

    @Override
    public final void onSuccess(ATBidRequestInfo aTBidRequestInfo) {
        final BidRequestTask bidRequestTask = this.outerTask;
        final AdSource adSource = this.adSource;
        final ATBidRequestInfo aTBidRequestInfo2 = aTBidRequestInfo;
        // Success is not reported inline; building and sending the JSON runs on the executor, off
        // the adapter's thread.
        TaskExecutor.getInstance().execute(new PostBidRunnable(bidRequestTask, aTBidRequestInfo2, adSource));
    }

    @Override
    public final void onFailed(String str) {
        // Failure skips the executor and reports on whatever thread the adapter used.
        if (this.outerTask.callback != null) {
            this.outerTask.callback.onFailed(str, this.adSource);
        }
    }
}
