/*
 * Runs the launch screen in one of two modes chosen by the isFirst flag in the install
 * preferences, which defaults to true. On first run no ad is created; once the window is attached
 * a protocol popup appears, and accepting it writes isFirst false, initialises the ad SDK and
 * opens MainActivity, while refusing finishes and exits the process. On later runs onCreate sizes
 * the container for the screen orientation, then shows a ready splash ad or loads one. The
 * activity moves on to MainActivity when the ad is dismissed, the load times out, or three seconds
 * after a no-ad error, and canJump with hasHandleJump lets jumpToMainActivity defer a jump while
 * paused and run it once.
 */
package com.zensara.bandu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.zensara.bandu.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes itself as the listener to ATSplashAd, so the load, timeout, error and dismiss callbacks
 * for splashAd all land in the methods below.
 */
public class AdSplashActivity extends Activity implements ATSplashAdListener {
    // 是否直接跳转
    public boolean canJump;
    /**
     * Set by the first jumpToMainActivity call that gets past the canJump check and never cleared,
     * so later calls, even from onResume, do nothing.
     */
    public boolean hasHandleJump = false;
    public ATSplashAd splashAd;
    public FrameLayout container;
    private CustomPopWindow protocolPop;
    private String TAG = "SplashActivity";
    private String placementId = AdvertApi.Sp_PlacementId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime; a renamed resource makes
        // getIdentifier return 0 and fails here when run, not at compile time.
        setContentView(getResources().getIdentifier("activity_csplash", "layout", getPackageName()));
        container = findViewById(getResources().getIdentifier("splash_ad_container", "id", getPackageName()));

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        final SharedPreferences sharedPreferences = getSharedPreferences("install", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install skips the whole ad block below and
        // leaves splashAd null; onAttachedToWindow then shows the protocol instead.
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (!isFirst) {
            // 按屏幕方向设定开屏容器的宽高
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Orientation is locked to the current one, still sensor-flippable; landscape
                // gives the container 90% of the width and the full height, e.g. 2400x1080 becomes
                // 2160x1080.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                lp.height = getResources().getDisplayMetrics().heightPixels;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                // Portrait keeps the full width and 85% of the height, e.g. 1080x2400 becomes
                // 1080x2040.
                lp.width = getResources().getDisplayMetrics().widthPixels;
                lp.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
            }


            splashAd = new ATSplashAd(this, placementId, null, this, 5000);

            // 开屏广告的宽高与开屏容器一致
            Map<String, Object> localMap = new HashMap<String, Object>();
            localMap.put("key_width", lp.width);
            localMap.put("key_height", lp.height);
            splashAd.setLocalExtra(localMap);

            // A cached ad is shown at once; otherwise loadAd starts a request and onAdLoaded shows
            // the result.
            if (splashAd.isAdReady()) {
                Log.i(TAG, "SplashAd is ready to show.");
                splashAd.show(AdSplashActivity.this, container);
            } else {

                Log.i(TAG, "SplashAd isn't ready to show, start to request.");
                splashAd.loadAd();

            }
            // 检查开屏默认配置
            ATSplashAd.checkSplashDefaultConfigList(AdSplashActivity.this, placementId, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown isn't ready to show, start to request.");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so a jump requested while paused only re-arms canJump and waits
        // for onResume instead of starting MainActivity in the background.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: on the first resume canJump is false, so nothing happens and it becomes true. If
        // onAdDismiss calls jumpToMainActivity while paused, that call only sets canJump true, and
        // the next onResume sees true and makes the real jump; a plain pause and resume with no
        // request in between does not jump.
        if (canJump) {
            jumpToMainActivity();
        }
        canJump = true;
    }

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // With isTimeout true the ad is not shown here; moving on after a timeout is left to
        // onAdLoadTimeout.
        if (!isTimeout) {
            splashAd.show(this, container);
        } else {
            Log.i(TAG, "onAdLoaded isTimeout");
        }
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "SplashAd load timeout");
        jumpToMainActivity();
    }

    @Override
    public void onNoAdError(AdError adError) {
        // This path starts MainActivity itself instead of calling jumpToMainActivity, so canJump
        // and hasHandleJump do not guard it; only isFinishing stops a second start.
        Log.e(TAG, "onNoAdError:" + adError.getFullErrorInfo());
        // A separate thread does the 3000 ms wait so the blocking sleep stays off the main thread.
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // If interrupted, the stack trace is printed and the jump goes ahead without
                    // the full wait.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final SharedPreferences sharedPreferences = getSharedPreferences("install", MODE_PRIVATE);
                // isFirst is read again after the wait rather than reused from onCreate.
                boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
                if (!isFirst) {
                    if (!isFinishing()) {
                        Intent intent = new Intent(AdSplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }

            }
        };
        thread.start();
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {

    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {

    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, IATSplashEyeAd iatSplashEyeAd) {
        // The usual exit after a shown ad; going through jumpToMainActivity means a dismissal
        // while paused waits for onResume.
        jumpToMainActivity();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final SharedPreferences sharedPreferences = getSharedPreferences("install", MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        // The popup is shown here rather than in onCreate because showAtLocation anchors it to
        // container, which needs the activity's window to be attached.
        if (isFirst) {
            showProtocol();
        }
    }

    // 跳转到主页
    public void jumpToMainActivity() {
        // A call that finds canJump false only arms it and returns; the real jump then comes from
        // the next call, which onResume makes.
        if (!canJump) {
            // 设置可以跳转
            canJump = true;
            return;
        }

        //加这个boolean值是因为，有些情况下 onResume方法也会执行，会重复跳转
        if (!hasHandleJump) {
            // 标记
            hasHandleJump = true;
            final SharedPreferences sharedPreferences = getSharedPreferences("install", MODE_PRIVATE);
            boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
            // On first run this returns after hasHandleJump is already set, so this method never
            // jumps again in this activity; first-run users leave through the protocol's accept
            // button instead.
            if (isFirst == true) return;
            if (!isFirst) {
                if (!isFinishing()) {
                    Intent intent = new Intent(AdSplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                }
            }
        }
    }

    private void showProtocol() {

        View contentView = View.inflate(this, getResources().getIdentifier("inflate_protocol", "layout", getPackageName()), null);
        // Accept: apply writes isFirst false asynchronously, so the next launch takes the ad path;
        // the ad SDK is initialised only now, after consent, and MainActivity is started directly
        // without the canJump checks.
        contentView.findViewById(getResources().getIdentifier("sure", "id", getPackageName())).setOnClickListener((v) -> {
            SharedPreferences sharedPreferences = getSharedPreferences("install", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", false);
            editor.apply();
            MyApplication.initAtsdk();
            if (protocolPop != null) {
                protocolPop.dissmiss();
            }

            startActivity(new Intent(this, MainActivity.class));
            finish();
        });

        // Refuse: isFirst stays true, so the protocol returns on the next launch; System.exit(0)
        // ends the whole process after finish.
        contentView.findViewById(getResources().getIdentifier("sure_no", "id", getPackageName())).setOnClickListener((v) -> {
            if (protocolPop != null) {
                protocolPop.dissmiss();
            }
            finish();
            System.exit(0);
        });

        TextView textView = contentView.findViewById(getResources().getIdentifier("text", "id", getPackageName()));

        // The span offsets below are char indexes into this exact string with the end exclusive:
        // 18 to 22 covers the service-agreement words and 23 to 27 the privacy words, so editing
        // the text means recounting them.
        SpannableString spannableString =
                new SpannableString("使用本产品之前，请务必仔细阅读并理解服务协议及隐私政策中规定的多有权利和限制。\u00a0我们一向尊重并会严格保护用户在使用本产品时的合法权益（包括用户隐私、用户数据等）不受到任何侵犯。");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(AdSplashActivity.this, BaseWebActivity.class);
                // Bundled asset pages open in BaseWebActivity, with the address and caption passed
                // in the url and title extras.
                intent.putExtra("url", "file:///android_asset/user.html");
                intent.putExtra("title", "服务协议");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);

            }
        }, 18, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                Intent intent = new Intent(AdSplashActivity.this, BaseWebActivity.class);
                intent.putExtra("url", "file:///android_asset/privacy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#007EEF"));
                ds.setUnderlineText(false);

            }
        }, 23, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        //设置可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //初始化展示PopupWindow
        protocolPop = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(false)
                .enableOutsideTouchableDissmiss(false)
                .create();
        // Background dimming and outside-touch dismissal are off, so tapping outside does not
        // close the popup and the two buttons are the way out.
        protocolPop.showAtLocation(container, Gravity.CENTER, 0, 0);  //设置layout在container中显示

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup from outliving the activity's window, and onDestory
        // releases the splash ad; both are null-checked because first run creates no ad and later
        // runs no popup.
        if (protocolPop != null) {
            protocolPop.dissmiss();
        }
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }
}
