/*
 * Turns an adapter's bid request info into the JSON sent to the callback, and runs on
 * TaskExecutor. It adds the ad format, ad source id and network firm id; for firm 66 it also adds
 * the unit id, set to the ad source id, and the SDK's ecpoffer. Missing info or JSON is reported
 * as a failure, and so is any exception outside the inner field-adding blocks.
 */
package com.anythink.core.bid;

import com.anythink.core.api.ATBidRequestInfo;
import com.anythink.core.common.base.SdkManager;
import com.anythink.core.common.entity.AdSource;

import org.json.JSONObject;

public final class PostBidRunnable implements Runnable {
    public final AdSource adSource;
    public final ATBidRequestInfo requestInfo;
    public final BidRequestTask task;

    public PostBidRunnable(BidRequestTask task, ATBidRequestInfo requestInfo, AdSource adSource) {
        this.task = task;
        this.requestInfo = requestInfo;
        this.adSource = adSource;
    }

    @Override
    public final void run() {
        try {
            JSONObject jsonObject = null;
            // A null requestInfo, or a null result from toRequestJSONObject, leads to the "The
            // parameter is abnormal." failure.
            if (this.requestInfo != null) {
                jsonObject = this.requestInfo.toRequestJSONObject();
            }
            if (jsonObject != null) {
                // An error while adding these fields is only logged, and the JSON is still
                // delivered without the missing fields.
                try {
                    jsonObject.put("ad_format", String.valueOf(this.task.requestConfig.adFormat));
                    jsonObject.put("ad_source_id", this.adSource.getAdSourceId());
                    jsonObject.put("nw_firm_id", this.adSource.getNetworkFirmId());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Network firm 66 needs the unit id and ecpoffer as well.
                if (this.adSource.getNetworkFirmId() == 66) {
                    try {
                        jsonObject.put("unit_id", this.adSource.getAdSourceId());
                        jsonObject.put("ecpoffer", SdkManager.getInstance().getEcpOffer());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (this.task.callback != null) {
                    this.task.callback.onSuccess(this.adSource, jsonObject);
                }
            } else if (this.task.callback != null) {
                this.task.callback.onFailed("The parameter is abnormal.", this.adSource);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (this.task.callback != null) {
                this.task.callback.onFailed(e.getMessage(), this.adSource);
            }
        }
    }
}
