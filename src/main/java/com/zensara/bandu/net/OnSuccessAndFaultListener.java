/*
 * Request callbacks: onSubscribe receives the subscription, then onSuccess gets the body text or
 * onFault gets a message.
 */
package com.zensara.bandu.net;

import io.reactivex.disposables.Disposable;

public interface OnSuccessAndFaultListener {

    /**
     * 成功
     *
     * @param result
     */
    void onSuccess(String result);

    /**
     * 失败回调
     *
     * @param errorMsg
     */
    void onFault(String errorMsg);

    void onSubscribe(Disposable d);
}
