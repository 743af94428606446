/*
 * Runs the two splash screens and the application's start under Robolectric. On first launch,
 * AdSplashActivity must show a consent popup with two links. Agreeing stores consent, gives the ad
 * SDK a context and opens MainActivity. On later launches it sizes the ad container and opens
 * MainActivity after about three seconds or on a dismiss, once and only while resumed.
 * SplashActivity is checked for its permission request, its three-second timer and the keys it
 * swallows. Consent lives in the install preferences as isFirst.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.anythink.core.common.base.SdkManager;
import com.zensara.bandu.ui.activity.AdSplashActivity;
import com.zensara.bandu.ui.activity.BaseWebActivity;
import com.zensara.bandu.ui.activity.MainActivity;
import com.zensara.bandu.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void noSdkYet() {
        // SdkManager is a singleton that outlives one test, so a context left by an earlier test
        // would break the checks that the SDK has not started.
        SdkManager.getInstance().setContext(null);
    }

    /**
     * isFirst holds the inverse of consent: true means not yet agreed. commit writes
     * synchronously, so a screen built next reads the new value.
     */
    static void consentGiven(boolean given) {
        RuntimeEnvironment.getApplication().getSharedPreferences("install", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", !given).commit();
    }

    /**
     * Pops the next started intent from the shadow, so each call consumes it, and null means
     * nothing was started since the last pop.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks the link over word in the consent text and returns the screen it opened. */
    static Intent clickLink(Activity activity, TextView text, String word) {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(word);
        // Finds the spans overlapping the word; the end check proves the first one ends exactly
        // where the word ends, not a longer or different link.
        ClickableSpan[] spans = spanned.getSpans(start, start + word.length(), ClickableSpan.class);
        assertEquals(start + word.length(), spanned.getSpanEnd(spans[0]));
        // Calls onClick directly, as a tap would, so the span itself starts the web screen.
        spans[0].onClick(text);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks the consent popup's links, then agrees: consent is stored and the ad SDK starts. */
    static void checkConsentAndAgree(Activity activity, PopupWindow pop) {
        assertTrue(pop.isShowing());
        TextView text = pop.getContentView().findViewById(R.id.text);
        // The service terms link opens BaseWebActivity with a bundled asset page and the link word
        // as title; the privacy link is checked only by its URL.
        Intent user = clickLink(activity, text, "服务协议");
        assertEquals(BaseWebActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("file:///android_asset/user.html", user.getStringExtra("url"));
        assertEquals("服务协议", user.getStringExtra("title"));
        Intent privacy = clickLink(activity, text, "隐私政策");
        assertEquals("file:///android_asset/privacy.html", privacy.getStringExtra("url"));

        // The agree button must close the popup, set isFirst to false and start the SDK.
        pop.getContentView().findViewById(R.id.sure).performClick();
        assertFalse(pop.isShowing());
        assertFalse(activity.getSharedPreferences("install", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        assertNotNull(SdkManager.getInstance().getContext());
    }

    @Test
    public void firstLaunchShowsConsentAndAgreeingOpensMain() {
        // No consentGiven call here: each test gets fresh preferences, so isFirst reads its
        // default of true and the popup shows.
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        checkConsentAndAgree(splash, shadowOf(splash.getApplication()).getLatestPopupWindow());
        assertEquals(MainActivity.class.getName(), started(splash));
        // After starting main, the splash finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSizesTheAdAndWithNoAdOpensMainAfterThreeSeconds() throws Exception {
        consentGiven(true);
        // Wall-clock start, because the loop below waits in real time with Thread.sleep instead of
        // advancing the looper.
        long start = System.currentTimeMillis();
        AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        assertNull(shadowOf(splash.getApplication()).getLatestPopupWindow());
        DisplayMetrics screen = splash.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = splash.container.getLayoutParams();
        assertEquals(screen.widthPixels, lp.width);
        // The container is full width and 85% of the screen height, truncated: a 1920 px screen
        // gives (int) 1632.0 = 1632.
        assertEquals((int) (screen.heightPixels * 0.85), lp.height);

        String next = null;
        // Polls every 50 ms for at most 6 s, twice the expected delay; the later >= 2900 check
        // allows 100 ms of slack under three seconds.
        while (next == null && System.currentTimeMillis() - start < 6000) {
            Thread.sleep(50);
            next = started(splash);
        }
        assertEquals(MainActivity.class.getName(), next);
        assertTrue(System.currentTimeMillis() - start >= 2900);
    }

    @Test
    public void dismissOrTimeoutOpensMainOnceAndOnlyInTheForeground() {
        consentGiven(true);
        ActivityController<AdSplashActivity> controller = Robolectric.buildActivity(AdSplashActivity.class).setup();
        AdSplashActivity splash = controller.get();
        // Paused first, so the dismiss below comes while the screen is in the background and must
        // not start main.
        controller.pause();
        splash.onAdDismiss(null, null);
        assertNull(started(splash));
        // Resuming starts the main screen that the dismiss held back.
        controller.resume();
        assertEquals(MainActivity.class.getName(), started(splash));
        // A timeout after main was already opened starts nothing a second time.
        splash.onAdLoadTimeout();
        assertNull(started(splash));
    }

    @Test
    public void permissionSplashAsksThenOpensMainAfterThreeSecondsAndSwallowsKeys() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four permissions are requested; Robolectric records the request as a started activity
        // with the REQUEST_PERMISSIONS action.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Request code 1 with the first permission denied yields a toast asking for permissions,
        // and the timer still runs.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        assertEquals("请开启手机相关权限", ShadowToast.getTextOfLatestToast());
        // onKeyDown returns true for back and home, so both keys are consumed while the splash
        // waits.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));

        // Advancing paused looper time shows nothing started at 2900 ms and main started by 3100
        // ms, which pins the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void permissionSplashWithAllGrantedStartsTheTimerAtOnce() {
        // Grants the four permissions the splash asks for, so it requests none and starts the
        // timer at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    @Test
    public void appStartSetsTheWebViewSuffixOffTheMainProcessAndStartsTheSdkAfterConsent() throws Exception {
        // Calls onCreate again on the existing application so the start logic runs with the
        // preferences and process name set in this test.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        // Without stored consent the SDK is not started, and in the main process no WebView suffix
        // is set.
        assertNull(SdkManager.getInstance().getContext());
        assertNull(webViewSuffix());

        consentGiven(true);
        // Outside the main process the suffix is the full process name, since Android does not let
        // two processes share one WebView data directory.
        ShadowApplication.setProcessName("com.zensara.bandu:push");
        app.onCreate();
        assertNotNull(SdkManager.getInstance().getContext());
        assertEquals("com.zensara.bandu:push", webViewSuffix());
    }

    private static Object webViewSuffix() throws Exception {
        // getDataDirectorySuffix is a hidden static method, so reflection reaches it; it returns
        // null when no suffix has been set.
        java.lang.reflect.Method suffix = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getDataDirectorySuffix");
        suffix.setAccessible(true);
        return suffix.invoke(null);
    }
}
