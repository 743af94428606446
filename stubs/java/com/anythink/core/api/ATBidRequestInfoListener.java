/*
 * Stand-in for the AnyThink ad SDK's listener for an adapter's bid request information.
 */
package com.anythink.core.api;

public interface ATBidRequestInfoListener {
    void onSuccess(ATBidRequestInfo info);

    void onFailed(String msg);
}
