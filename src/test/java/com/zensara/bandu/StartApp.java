/*
 * Runs the app end to end for someone reading the console, asserting nothing. It starts a local
 * content server on a free port and passes its address to the app through the bandu.base_url
 * system property. It then prints the first-launch consent text, the main screen's tabs and title,
 * and the hot poem list. The finally block stops the server even when a step throws.
 */
package com.zensara.bandu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensara.bandu.ui.activity.AdSplashActivity;
import com.zensara.bandu.ui.activity.MainActivity;
import com.zensara.bandu.ui.activity.PoetryListActivity;

import contentserver.ContentServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the content stand-in on a free local port, then the app in Robolectric
 * from its launcher activity, printing what the screens show. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer content = new ContentServer(Paths.get("stubs/server/content.json"));
        // Port 0 lets start pick any free port and return the one it chose.
        int port = content.start(0);
        // Set before the first screen is built, so every request made below goes to this server.
        System.setProperty("bandu.base_url", "http://127.0.0.1:" + port + "/");
        try {
            System.out.println("content server: http://127.0.0.1:" + port + "/");
            AdSplashActivity splash = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
            PopupWindow consent = shadowOf(splash.getApplication()).getLatestPopupWindow();
            System.out.println("AdSplashActivity, first launch, consent popup:\n  "
                    + ((TextView) consent.getContentView().findViewById(R.id.text)).getText());
            // Agreeing queues MainActivity. Robolectric does not launch started activities by
            // itself, so the intent is taken next and built by hand.
            consent.getContentView().findViewById(R.id.sure).performClick();

            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Runs posted main-thread work so the tabs and title are filled before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("after 同意: " + next.getComponent().getShortClassName() + ", tabs: "
                    + ((TextView) main.findViewById(R.id.tv_shouye)).getText() + " "
                    + ((TextView) main.findViewById(R.id.tv_shici)).getText() + " "
                    + ((TextView) main.findViewById(R.id.tv_gushi)).getText()
                    + "; showing: " + ((TextView) main.findViewById(R.id.tv_title)).getText());

            PoetryListActivity hot = Robolectric.buildActivity(PoetryListActivity.class).setup().get();
            ListView list = hot.findViewById(R.id.listView);
            // The rows come back from a real network call, so each round gives the looper 10 ms
            // and sleeps 20 ms of real time. At most 250 rounds of 20 ms sleep means about 5 s
            // before giving up.
            for (int i = 0; i < 250 && list.getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(20);
            }
            System.out.println("热门 from the content server: " + list.getCount() + " poems, first "
                    + ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText());
        } finally {
            content.stop();
        }
    }
}
