/*
 * Robolectric tests for AdvertModel's helpers: loading an interstitial, the timer that opens
 * AdTransparentActivity, the consent popup and the floating icon that reopens it. Tests build
 * MainActivity as the host screen and idle the main looper by hand so that posted work runs before
 * the assertions.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.anythink.core.common.base.SdkManager;
import com.zensara.bandu.ui.activity.AdTransparentActivity;
import com.zensara.bandu.ui.activity.AdvertModel;
import com.zensara.bandu.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** The helpers' last 40 s timer runs on; a test stops it so that it cannot reach later tests. */
    @After
    public void stopAdTimer() throws Exception {
        // The field is non-public and static, so it is read by reflection with a null receiver.
        Field timer = AdvertModel.class.getDeclaredField("timer");
        timer.setAccessible(true);
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
        }
    }

    private static Activity screen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void interstitialScreenFinishesWhenNoAdLoads() {
        AdTransparentActivity ad = Robolectric.buildActivity(AdTransparentActivity.class).setup().get();
        // Idling runs the posted load callbacks. The screen is expected to finish itself once no
        // ad arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void insertAdvertLoadsAnInterstitial() {
        AdvertModel.showInsertAdvert(screen());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first log line under the AdvertModel tag is checked, and it must report a
        // failed interstitial load.
        assertTrue(ShadowLog.getLogsForTag("AdvertModel").get(0).msg.startsWith("onInterstitialAdLoadFail"));
    }

    @Test
    public void transActivityOpensTheInterstitialScreenEveryFortySeconds() throws Exception {
        Activity activity = screen();
        AdvertModel.showInsertAdvert(activity);
        AdvertModel.showTransActivity(activity);
        AdvertModel.showTransActivity(activity);
        long start = System.currentTimeMillis();
        // The sleep uses real time because the timer runs on its own thread, not on the looper
        // clock. 39 s is just under the 40 s period, so no screen should have started yet.
        Thread.sleep(39000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        String next = null;
        // Polls every 100 ms until a start shows up, giving up 45 s after start, which is 5 s past
        // the expected 40 s mark.
        while (next == null && System.currentTimeMillis() - start < 45000) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
            next = intent == null ? null : intent.getComponent().getClassName();
        }
        assertEquals(AdTransparentActivity.class.getName(), next);
        // each call stopped the timer before it, so one screen opens, not three
        Thread.sleep(500);
        // After another half second, a second start would be queued by now if an earlier timer
        // were still alive.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void privatePopupShowsWhileFirstRunAndAgreeingStoresConsent() {
        SdkManager.getInstance().setContext(null);
        Activity activity = screen();
        AdvertModel.showPrivate(activity);
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Consent is checked and given through SplashTest's shared helper.
        SplashTest.checkConsentAndAgree(activity, pop);

        // Once consent is stored, a second call must show no new popup, so the latest popup is
        // still the first one.
        AdvertModel.showPrivate(activity);
        assertEquals(pop, shadowOf(activity.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void floatingToastIconReopensTheConsentPopup() {
        Activity activity = screen();
        AdvertModel.showXToast(activity);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The icon is the view most recently added to the window manager.
        ImageView icon = (ImageView) windows.get(windows.size() - 1);
        assertTrue(icon.getDrawable() != null);
        icon.performClick();
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Tapping the sure button is expected to close the popup.
        pop.getContentView().findViewById(R.id.sure).performClick();
        assertFalse(pop.isShowing());
    }
}
