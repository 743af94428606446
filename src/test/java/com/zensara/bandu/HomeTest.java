/*
 * Tests for MainActivity's tabs and for how MainActivity and BaseWebActivity route links from
 * their WebViews. Pages load from fixed content URLs. tap hands a URL to the page's WebViewClient
 * as a link and returns the screen it started, if any, so each case checks both whether the link
 * was consumed and which screen and extras came out. The last test drives BaseWebActivity's error
 * panel through the client's error and page-finished callbacks.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zensara.bandu.ui.activity.AuthorActivity;
import com.zensara.bandu.ui.activity.BaseWebActivity;
import com.zensara.bandu.ui.activity.BrainListActivity;
import com.zensara.bandu.ui.activity.MainActivity;
import com.zensara.bandu.ui.activity.PoetryDetailActivity;
import com.zensara.bandu.ui.activity.PoetryListActivity;
import com.zensara.bandu.ui.activity.RiddleListActivity;
import com.zensara.bandu.ui.activity.SearchPoetryActivity;
import com.zensara.bandu.ui.activity.SearchStoryActivity;
import com.zensara.bandu.ui.activity.StoryDetailActivity;
import com.zensara.bandu.ui.activity.StoryListActivity;
import com.zensara.bandu.ui.activity.StoryListActivity2;
import com.zensara.bandu.ui.activity.WikiListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static void assertPage(MainActivity main, String title, String url, int search) {
        // Runs pending looper work first, so a tab switch has taken effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        // search is a View visibility constant: GONE on the home tab and VISIBLE on the poem and
        // story tabs.
        assertEquals(search, main.findViewById(R.id.iv_search).getVisibility());
    }

    private static String searchOpens(MainActivity main) {
        main.findViewById(R.id.iv_search).performClick();
        // The search button starts a different search screen depending on the current tab.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Hands url to the page's WebView client as a tapped link; returns the screen it opened. */
    private static Intent tap(Activity activity, String url, boolean consumed) {
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // consumed is the value shouldOverrideUrlLoading must return; true means the app handled
        // the link itself.
        assertEquals(consumed, client.shouldOverrideUrlLoading(webView, url));
        // The result is null when the link started no screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            // A null expected value passes when the extra is missing.
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void homeTabsShowTheirPagesAndSearchOpensTheSearchScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertPage(main, "首页", "http://content.example/index.html", View.GONE);
        // The home tab starts out selected.
        assertTrue(main.iv_shouye.isSelected());

        main.iv_shici.performClick();
        assertPage(main, "诗词", "http://content.example/shici.html", View.VISIBLE);
        assertTrue(main.iv_shici.isSelected());
        assertFalse(main.iv_shouye.isSelected());
        assertEquals(SearchPoetryActivity.class.getName(), searchOpens(main));

        // The story tab is reached through its text view, not an icon field.
        main.findViewById(R.id.tv_gushi).performClick();
        assertPage(main, "故事", "http://content.example/gushi.html", View.VISIBLE);
        assertEquals(SearchStoryActivity.class.getName(), searchOpens(main));
    }

    @Test
    public void pageLinksOpenTheirScreensAndSwitchTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String site = "http://content.example/";
        // The query is percent-encoded text. It comes out decoded as the title, while the url
        // extra points to a different page from the one tapped.
        assertOpens(tap(main, site + "fenlei.html?%E5%88%86%E7%B1%BB", true), BaseWebActivity.class,
                "title", "分类", "url", site + "shiciinfo.html");
        // The author link opens the author screen with no extras checked.
        assertOpens(tap(main, site + "zuozhe.html?作者", true), AuthorActivity.class);
        assertOpens(tap(main, site + "keben.html?%E8%AF%BE%E6%9C%AC", true), PoetryListActivity.class, "biaoqian", "课本");
        // Same route as the link above, but the expected biaoqian is null, so this link passes no
        // tag.
        assertOpens(tap(main, site + "remen.html?热门", true), PoetryListActivity.class, "biaoqian", null);
        // The ad link carries only adid=1, yet it opens the list with a fixed tag.
        assertOpens(tap(main, site + "e/public/ClickAd?adid=1", true), PoetryListActivity.class, "biaoqian", "写雪");
        // ShowInfo links pick the screen by classid: 30 gives a poem detail with only the id, and
        // 11 gives a story detail with id and classid.
        assertOpens(tap(main, site + "e/action/ShowInfo.php?classid=30&id=5", true), PoetryDetailActivity.class, "id", "5");
        assertOpens(tap(main, site + "e/action/ShowInfo.php?classid=11&id=7", true), StoryDetailActivity.class,
                "id", "7", "classid", "11");
        // Other .html pages on the site open a web screen whose title comes from the page name,
        // not from a query.
        assertOpens(tap(main, site + "sana.html", true), BaseWebActivity.class, "title", "三字经", "url", site + "sana.html");
        // ListInfo links carry a classid and, after a second ?, some text. Classid 11 uses that
        // text as the title, 31 opens the second story list with a longer title than the link
        // text, and 42, 20 and 19 open their own list screens.
        assertOpens(tap(main, site + "e/action/ListInfo/?classid=11?成语故事", true), StoryListActivity.class,
                "title", "成语故事", "classid", "11");
        assertOpens(tap(main, site + "e/action/ListInfo/?classid=31?安徒生", true), StoryListActivity2.class,
                "title", "安徒生童话", "classid", "31");
        assertOpens(tap(main, site + "e/action/ListInfo/?classid=42?百科", true), WikiListActivity.class);
        assertOpens(tap(main, site + "e/action/ListInfo/?classid=20?脑筋", true), BrainListActivity.class);
        assertOpens(tap(main, site + "e/action/ListInfo/?classid=19?谜语", true), RiddleListActivity.class);
        // Unknown pages and a malformed % escape are still consumed but open nothing.
        assertNull(tap(main, site + "unknown.html", true));
        assertNull(tap(main, site + "100%.html", true));

        // These two links switch tabs inside MainActivity instead of starting a screen, and the
        // page checks confirm each switch.
        assertNull(tap(main, site + "bgushi.html", true));
        assertPage(main, "故事", "http://content.example/gushi.html", View.VISIBLE);
        assertNull(tap(main, site + "bshici.html", true));
        assertPage(main, "诗词", "http://content.example/shici.html", View.VISIBLE);
        assertTrue(main.iv_shici.isSelected());
    }

    private static BaseWebActivity web(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    @Test
    public void webScreenShowsItsPageAndOpensAppContentLinks() {
        // A web screen is built with the title and url extras, as the home page links pass them.
        BaseWebActivity web = web("弟子规", "http://app-content.example/dia.html");
        assertEquals("弟子规", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://app-content.example/dia.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        String site = "http://app-content.example/";
        // On this host, a path of id with an encoded query opens a poem list tagged with the
        // decoded query.
        assertOpens(tap(web, site + "id?%E6%98%A5%E5%A4%A9", true), PoetryListActivity.class, "biaoqian", "春天");
        assertOpens(tap(web, site + "bai.html", true), BaseWebActivity.class, "title", "百家姓", "url", site + "bai.html");
        // Here a ShowInfo link opens another web screen with an empty title rather than a detail
        // screen as on the home page.
        assertOpens(tap(web, site + "e/action/ShowInfo.php?classid=11&id=7", true), BaseWebActivity.class,
                "title", "", "url", site + "e/action/ShowInfo.php?classid=11&id=7");
        // Other hosts and malformed URLs return false: the WebView loads them itself and no screen
        // opens.
        assertNull(tap(web, "http://other.example/page.html", false));
        assertNull(tap(web, site + "100%.html", false));
    }

    @Test
    public void webScreenShowsTheErrorPanelUntilARefreshLoads() {
        BaseWebActivity web = web("国学", "http://content.example/book");
        WebView webView = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View panel = web.findViewById(R.id.layout_no_net);
        // An error followed by page-finished for the same URL leaves the panel up, so the error
        // must outlast the finish.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "offline", "http://content.example/book");
        client.onPageFinished(webView, "http://content.example/book");
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A different URL is loaded first, so the next check proves refresh reloads the screen's
        // own URL rather than the last one loaded.
        webView.loadUrl("about:blank");
        web.findViewById(R.id.tv_refresh).performClick();
        assertEquals("http://content.example/book", shadowOf(webView).getLastLoadedUrl());
        // A finish with no error since the refresh hides the panel.
        client.onPageFinished(webView, "http://content.example/book");
        assertEquals(View.GONE, panel.getVisibility());
    }
}
