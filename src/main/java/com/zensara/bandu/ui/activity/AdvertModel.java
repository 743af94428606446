/*
 * Static helpers that drive ads and the first-run consent popup from an Activity. The interstitial
 * and transparent-activity helpers share one Timer and one Handler. A background TimerTask posts
 * message 0 every 40 s, and the Handler, created on the calling thread, shows the ad or starts the
 * activity there, so only the latest helper's schedule stays alive. Both popup helpers inflate the
 * protocol layout into the shared root field and build protocolPop from it, and the toast's icon
 * click later shows that popup. All state is static, so it outlives the Activity that set it.
 */
package com.zensara.bandu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.hjq.xtoast.XToast;
import com.zensara.bandu.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertModel {


    //通用广告
    private static ATInterstitial mInterstitialAd;
    /**
     * Shared by showInsertAdvert and showTransActivity; each cancels the current one before
     * scheduling its own, so at most one periodic task runs.
     */
    private static Timer timer;
    /**
     * Read by the TimerTask on each run, so messages go to whichever Handler the latest helper
     * call created; each helper assigns it before scheduling, so it is set before the first run.
     */
    private static Handler mHandler;
    private static String TAG = "AdvertModel";
    /**
     * Placement key passed to ATInterstitial to choose the ad unit that is loaded.
     */
    private static String C_PlacementID = "b61c04112ec930";




    /**
     * Last view inflated from the protocol layout by showPrivate or showXToast; the toast's icon
     * click shows protocolPop anchored on it.
     */
    public static View root;
    /**
     * Popup built around root; the button handlers check it for null before dismissing, and each
     * later popup helper call replaces it.
     */
    private static CustomPopWindow protocolPop;


    /**
     * Private, so the only instance comes from AdvertModelClassHolder.
     */
    private AdvertModel() {

    }

    /**
     * Returns the single instance, which is created when AdvertModelClassHolder is first
     * initialized, that is on the first call here; every helper is static, so none of them need
     * it.
     */
    public static AdvertModel getInstance() {

        return AdvertModelClassHolder.instance;
    }


    /**
     * Builds the interstitial once, loads it, and then tries to show it every 40 s. A second call
     * replaces mHandler and cancels the earlier Timer before it starts its own.
     */
    public static void showInsertAdvert(final Activity context) {
        // Only the first Activity passed is bound to the ad object; later calls reuse it and swap
        // only the listener and the handler.
        if (mInterstitialAd == null) {
            mInterstitialAd = new ATInterstitial(context, C_PlacementID);
        }
        mInterstitialAd.setAdListener(new ATInterstitialListener() {//设置广告状态监听
            @Override
            public void onInterstitialAdLoaded() {
                //广告视频数据加载结束
            }

            // A failed load is only logged; no new load starts until the next close or the next
            // call of showInsertAdvert.
            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                //广告资源加载失败
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                // 广告信息流被点击。
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                //广告展示
            }

            // After the ad closes it is loaded again, so the next timer tick has a fresh ad to
            // show.
            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                //广告关闭
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                //视频广告开始播放
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                //视频广告结束播放
            }

            @Override
            public void onInterstitialAdVideoError(AdError errMsg) {
                //视频广告加载失败
                Log.e(TAG, "onInterstitialAdVideoError:" + errMsg.getFullErrorInfo());
            }
        });

        // Starts the first load now, so an ad can be ready before the first show at 40 s.
        mInterstitialAd.load();

        // The no-argument Handler binds to the Looper of the calling thread, so show runs there
        // and not on the Timer's thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 is the only code the TimerTask sends.
                if (msg.what == 0) {
                    mInterstitialAd.show(context);
                }
            }
        };

        // Cancelling the older Timer stops its pending runs; without this, each call would add
        // another 40 s loop.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The first delay and the period are both 40000 ms, so the first run is at 40 s, the next
        // at 80 s, and so on, until the next call of either helper cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only hands message 0 to mHandler instead
                // of touching the ad or any views.
                Message m = new Message();
                m.what = 0;
                mHandler.sendMessage(m);
            }
        }, 40000, 40000);
    }


    /**
     * Opens AdTransparentActivity at once, with no timer; BrainListActivity calls it from
     * onCreate.
     */
    public static void showNowActivity(Activity activity) {
        Intent intent = new Intent(activity,AdTransparentActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Shows the consent popup only while the install preference isFirst is true, which its default
     * makes it on the first run. Agreeing stores false, so later calls show nothing, and calls
     * MyApplication.initAtsdk. Declining finishes the Activity and ends the process without
     * storing anything, so the popup appears again on the next start.
     */
    public static void showPrivate(Activity context) {

        SharedPreferences sp = context.getSharedPreferences("install", Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("isFirst", true);
        if (isFirst) {
            // Resources are looked up by name at run time; getIdentifier returns 0 when a name is
            // missing, and the inflate or the click-listener calls that follow then fail.
            root = View.inflate(context, context.getResources().getIdentifier("inflate_protocol", "layout", context.getPackageName()), null);
            View tvSure = root.findViewById(context.getResources().getIdentifier("sure", "id", context.getPackageName()));
            tvSure.setOnClickListener(v -> {
                SharedPreferences sp1 = context.getSharedPreferences("install", Context.MODE_PRIVATE);
                sp1.edit().putBoolean("isFirst", false).apply();
                // initAtsdk runs only after the user agrees here; the same button in showXToast
                // does not call it.
                MyApplication.initAtsdk();
                if (protocolPop != null) {
                    protocolPop.dissmiss();
                }
            });
            View tvSureNo = root.findViewById(context.getResources().getIdentifier("sure_no", "id", context.getPackageName()));
            tvSureNo.setOnClickListener(v -> {
                if (protocolPop != null) {
                    protocolPop.dissmiss();
                }
                // finish alone would leave the process running; System.exit(0) stops it right
                // after.
                context.finish();
                System.exit(0);
            });


            // The span offsets below index characters of this text. Characters 18 to 21 (end 22 is
            // exclusive) are the four characters of the service agreement's name, and 23 to 26
            // those of the privacy policy's name, the same words passed as titles, so any edit
            // before them must move the offsets.
            TextView text = root.findViewById(context.getResources().getIdentifier("text", "id", context.getPackageName()));
            //还差一步，就是spanableString的声明和设置
            SpannableString spannableString = new SpannableString("请您本产品之前，请务必仔细阅读并理解服务协议及隐私政策中规定的多有权利和限制。\u00a0我们一向尊重并会严格保护用户在使用本产品时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。");
            //指定需要响应点击的文本内容
            spannableString.setSpan(new ClickableSpan() {
                // Keeps the default link drawing, then sets the link colour and removes the
                // underline; the second span does the same.
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去掉下划线
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#007EEF"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // Opens the bundled agreement page from the app's assets in BaseWebActivity,
                    // which shows the given title in its header.
                    Intent intent = new Intent(context, BaseWebActivity.class);
                    intent.putExtra("url", "file:///android_asset/user.html");
                    intent.putExtra("title", "服务协议");
                    context.startActivity(intent);
                }
            }, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    //去掉下划线
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#007EEF"));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, BaseWebActivity.class);
                    intent.putExtra("url", "file:///android_asset/privacy.html");
                    intent.putExtra("title", "隐私政策");
                    context.startActivity(intent);
                }
            }, 23, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            //将生成的spanableString直接通过setText给TextView显示
            text.setText(spannableString);
            //如果不设置textview的movement方法，点击也毫无反应
            text.setMovementMethod(LinkMovementMethod.getInstance());

            // Not focusable and not closed by outside touches, so only the two buttons dismiss it;
            // the background is not dimmed.
            protocolPop = new CustomPopWindow.PopupWindowBuilder(context)
                    .setView(root)
                    .enableBackgroundDark(false)
                    .setFocusable(false)
                    .enableOutsideTouchableDissmiss(false)
                    .create();
            // Shown centred, anchored on root.
            if (!protocolPop.isShowing()) {
                protocolPop.showAtLocation(root, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * Opens AdTransparentActivity every 40 s, starting at 40 s. It shares mHandler and timer with
     * showInsertAdvert, so it cancels the older timer of either helper first.
     */
    public static void showTransActivity(final Activity context) {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Each message starts another AdTransparentActivity from the Activity passed
                    // in, every 40 s while this timer lives.
                    context.startActivity(new Intent(context, AdTransparentActivity.class));
                }
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // Same 40000 ms first delay and period as in showInsertAdvert.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message m = new Message();
                m.what = 0;
                mHandler.sendMessage(m);
            }
        }, 40000, 40000);
    }


    /**
     * Shows a draggable toast with a warning icon at the left edge, whose icon tap shows
     * protocolPop. It then inflates and builds a fresh protocol popup but does not show it. Unlike
     * in showPrivate, the agree button here only dismisses the popup and writes no preference.
     */
    public static void showXToast(Activity context) {

        new XToast<>(context)
                .setContentView(context.getResources().getIdentifier("toast_hint", "layout", context.getPackageName()))
                .setDraggable()
                .setDuration(0)
                .setImageDrawable(android.R.id.icon, context.getResources().getIdentifier("ic_dialog_tip_warning", "mipmap", context.getPackageName()))
                .setGravity(Gravity.LEFT)
                .setOnClickListener(android.R.id.icon, new XToast.OnClickListener<ImageView>() {

                    @Override
                    public void onClick(XToast<?> toast, ImageView view) {
                        // By the time the icon can be tapped, the code after this builder has
                        // assigned root and protocolPop, so the popup built below is the one
                        // shown.
                        if (!protocolPop.isShowing()) {
                            protocolPop.showAtLocation(root, Gravity.CENTER, 0, 0);
                        }
                    }
                })
                .show();

        // Replaces the shared root, so after the assignment below protocolPop no longer refers to
        // a popup that showPrivate may still have open.
        root = View.inflate(context, context.getResources().getIdentifier("inflate_protocol", "layout", context.getPackageName()), null);
        View tvSure = root.findViewById(context.getResources().getIdentifier("sure", "id", context.getPackageName()));
        // Only dismisses; no preference is written and initAtsdk is not called.
        tvSure.setOnClickListener(v -> {

            if (protocolPop != null) {
                protocolPop.dissmiss();
            }
        });
        View tvSureNo = root.findViewById(context.getResources().getIdentifier("sure_no", "id", context.getPackageName()));
        tvSureNo.setOnClickListener(v -> {
            if (protocolPop != null) {
                protocolPop.dissmiss();
            }
            context.finish();
            System.exit(0);
        });

        // The text below differs from the one in showPrivate only in its first two characters, so
        // offsets 18–22 and 23–27 still select the same two names.
        TextView text = root.findViewById(context.getResources().getIdentifier("text", "id", context.getPackageName()));
        //还差一步，就是spanableString的声明和设置
        SpannableString spannableString = new SpannableString("使用本产品之前，请务必仔细阅读并理解服务协议及隐私政策中规定的多有权利和限制。\u00a0我们一向尊重并会严格保护用户在使用本产品时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。");
        //指定需要响应点击的文本内容
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BaseWebActivity.class);
                intent.putExtra("url", "file:///android_asset/user.html");
                intent.putExtra("title", "服务协议");
                context.startActivity(intent);
            }
        }, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BaseWebActivity.class);
                intent.putExtra("url", "file:///android_asset/privacy.html");
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }
        }, 23, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //将生成的spanableString直接通过setText给TextView显示
        text.setText(spannableString);
        //如果不设置textview的movement方法，点击也毫无反应
        text.setMovementMethod(LinkMovementMethod.getInstance());

        // Built but not shown here; the toast's icon click shows it.
        protocolPop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(root)
                .enableBackgroundDark(false)
                .setFocusable(false)
                .enableOutsideTouchableDissmiss(false)
                .create();
    }


    /**
     * Holder idiom: instance is created when this class is first initialized, which the JVM does
     * once under its own lock.
     */
    public static class AdvertModelClassHolder {
        private static final AdvertModel instance = new AdvertModel();

        private AdvertModelClassHolder() {
        }
    }




}
