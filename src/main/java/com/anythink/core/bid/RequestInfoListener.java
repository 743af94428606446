/*
 * Relays an adapter's bid-info result back to its BidRequestTask for a single ad source. On
 * success, JSON building is queued on TaskExecutor through a PostBidRunnable. On failure, the
 * adapter's message goes straight to the task's callback on the adapter's calling thread.
 */
package com.anythink.core.bid;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.api.ATBidRequestInfoListener;
import com.anythink.core.common.entity.AdSource;
import com.anythink.core.common.util.task.TaskExecutor;

public final class RequestInfoListener implements ATBidRequestInfoListener {
    public final AdSource adSource;
    public final BidRequestTask outerTask;

    public RequestInfoListener(BidRequestTask outerTask, AdSource adSource) {
        this.outerTask = outerTask;
        this.adSource = adSource;
    }

    @Override
    public final void onSuccess(ATBidRequestInfo requestInfo) {
        TaskExecutor.getInstance().execute(new PostBidRunnable(this.outerTask, requestInfo, this.adSource));
    }

    @Override
    public final void onFailed(String msg) {
        if (this.outerTask.callback != null) {
            this.outerTask.callback.onFailed(msg, this.adSource);
        }
    }
}
