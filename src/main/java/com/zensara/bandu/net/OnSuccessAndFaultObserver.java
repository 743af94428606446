/*
 * Turns a Retrofit response stream into listener calls and an optional progress dialog.
 * onSubscribe passes the Disposable to the listener, keeps it and shows the dialog. onNext parses
 * the body as JSON and routes it by its "success" flag, while onError maps the exception type to a
 * message. onError or onComplete then dismisses the dialog and drops it, and any dismissal
 * disposes a still-live subscription.
 */
package com.zensara.bandu.net;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zensara.bandu.ui.dialog.ToastDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class OnSuccessAndFaultObserver implements Observer<ResponseBody> {
    private OnSuccessAndFaultListener mOnSuccessAndFaultListener;
    //Dialog
    private ToastDialog toastDialog;
    private Context context;
    private Disposable disposable;
    /**
     * Only the three-argument constructor builds the dialog. With the one-argument constructor,
     * the null checks in show and dismiss skip it whatever this flag says.
     */
    private boolean showProgress = true;

    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener onSuccessAndFaultSub) {
        mOnSuccessAndFaultListener = onSuccessAndFaultSub;
    }

    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener mOnSuccessAndFaultListener, Context context) {
        this(mOnSuccessAndFaultListener, context, true);
    }

    /**
     * @param mOnSuccessAndFaultListener
     * @param context
     * @param showProgress               是否显示加载框  true:显示  false:隐藏
     */
    public OnSuccessAndFaultObserver(OnSuccessAndFaultListener mOnSuccessAndFaultListener, final Context context, boolean showProgress) {
        this.mOnSuccessAndFaultListener = mOnSuccessAndFaultListener;
        this.context = context;
        toastDialog = new ToastDialog(context);
        toastDialog.setIsAllowClose(false);
        this.showProgress = showProgress;
        // Closing the dialog cancels the request. The null and isDisposed checks cover a dismiss
        // before onSubscribe or after the stream has ended.
        toastDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }

    private void showProgressDialog() {
        if (showProgress && toastDialog != null)
            toastDialog.show();
    }

    private void dismissProgressDialog() {
        if (showProgress && toastDialog != null)
            toastDialog.dismiss();
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The listener receives the Disposable before the dialog appears, so it can keep it for
        // cancelling.
        mOnSuccessAndFaultListener.onSubscribe(d);
        this.disposable = d;
        showProgressDialog();
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // OkHttp lets a body be read as a string only once, so this single string is both
            // logged and parsed.
            String string = responseBody.string();
            Log.e("body", string);
            JSONObject jsonObject = new JSONObject(string);
            // A missing "success" key or non-JSON body throws, and onFault hears of it below.
            boolean success = jsonObject.getBoolean("success");

            // On success the listener gets the whole raw JSON text, not the parsed object.
            if (success) {
                //成功
                mOnSuccessAndFaultListener.onSuccess(string);
            } else {
                // A false flag with no "msg" key throws here, and the catch reports it as an
                // "error:" fault instead.
                String errorMsg = jsonObject.getString("msg");
                mOnSuccessAndFaultListener.onFault(errorMsg);
                Log.e("OnSuccessAndFaultSub", "errorMsg: " + errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mOnSuccessAndFaultListener.onFault("error:" + e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            // The checks run in order and stop at the first match, so a subclass of any listed
            // type gets that type's message.
            if (e instanceof SocketTimeoutException) {
                //请求超时
                mOnSuccessAndFaultListener.onFault("请求超时");
            } else if (e instanceof ConnectException) {
                //网络连接超时
                mOnSuccessAndFaultListener.onFault("网络连接超时");
            } else if (e instanceof SSLHandshakeException) {
                //安全证书异常
                mOnSuccessAndFaultListener.onFault("安全证书异常");
            } else if (e instanceof HttpException) {
                //HTTP错误码
                int code = ((HttpException) e).code();
                // 504 and 404 get their own messages; any other HTTP code, such as 500, gets the
                // generic failure text.
                if (code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    mOnSuccessAndFaultListener.onFault("网络异常，请检查您的网络状态");
                } else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                    mOnSuccessAndFaultListener.onFault("请求的地址不存在");
                } else {
                    mOnSuccessAndFaultListener.onFault("请求失败");
                }
            } else if (e instanceof UnknownHostException) {
                //域名解析失败
                mOnSuccessAndFaultListener.onFault("域名解析失败");
            } else {
                mOnSuccessAndFaultListener.onFault("error:" + e.getMessage());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Because this runs in finally, the dialog is dismissed after an error even if a
            // listener callback throws.
            Log.e("OnSuccessAndFaultSub", "error:" + e.getMessage());
            dismissProgressDialog();
            toastDialog = null;
        }
    }

    @Override
    public void onComplete() {
        // onNext leaves the dialog up, so it closes here. Clearing the field turns any later show
        // or dismiss into a no-op.
        dismissProgressDialog();
        toastDialog = null;
    }
}
