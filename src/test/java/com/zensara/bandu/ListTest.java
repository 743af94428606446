/*
 * Tests for the list screens: poem lists by tag, author or hot list, the two story lists, the wiki
 * list, and the brain and riddle lists with their category menus. Each screen opens through Api,
 * its rows are awaited with rows, and the request it sent is compared with a path built on API;
 * paging, refresh and menu switches are checked the same way. failRequests turns every answer into
 * a 500 until teardown restores normal answers, so a test can check that a failed load empties the
 * list. tapRow takes the interstitial start off the queue before tapping a row.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zensara.bandu.ui.activity.AdTransparentActivity;
import com.zensara.bandu.ui.activity.BrainListActivity;
import com.zensara.bandu.ui.activity.PoetryDetailActivity;
import com.zensara.bandu.ui.activity.PoetryListActivity;
import com.zensara.bandu.ui.activity.RiddleListActivity;
import com.zensara.bandu.ui.activity.StoryDetailActivity;
import com.zensara.bandu.ui.activity.StoryListActivity;
import com.zensara.bandu.ui.activity.StoryListActivity2;
import com.zensara.bandu.ui.activity.WikiListActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * Prefix of every expected request path. The query follows it in decoded form, as Api.take
     * returns it.
     */
    static final String API = "/e/extend/api/index.php?";

    @After
    public void normalAnswers() {
        Api.override = null;
    }

    /** Makes every request fail with HTTP 500 until the test ends. */
    static void failRequests() {
        Api.override = request -> new MockResponse().setResponseCode(500);
    }

    static ListView rows(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.listView);
        // Waits up to five seconds for the count, then asserts it, so a timeout fails showing the
        // actual count.
        Api.waitFor(() -> list.getCount() == count);
        assertEquals(count, list.getCount());
        return list;
    }

    /** Waits for count rows, then checks that no late answer adds more. */
    static ListView settled(Activity screen, int count) throws InterruptedException {
        rows(screen, count);
        // Half a second lets any answer still in flight arrive before counting again.
        Thread.sleep(500);
        return rows(screen, count);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    static String rowText(ListView list, int position, int view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    /** Taps a row and returns the screen it opened, after the interstitial the list screen opened first. */
    static Intent tapRow(Activity screen, ListView list, int position) {
        // A list screen starts AdTransparentActivity on opening. The assertion takes that intent
        // off the queue, so the next one is the row's.
        assertEquals(AdTransparentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, position, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpensItem(Intent intent, String id, String classid) {
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(classid, intent.getStringExtra("classid"));
    }

    static SmartRefreshLayout refresh(Activity screen) {
        return screen.findViewById(R.id.refreshLayout);
    }

    @Test
    public void poemListByTagPagesInTensRefreshesAndOpensAPoem() throws Exception {
        PoetryListActivity screen = Api.open(PoetryListActivity.class, "biaoqian", "课本");
        assertEquals("课本", title(screen));
        ListView list = rows(screen, 10);
        assertEquals(API + "m=news&c=newslist&biaoqian=课本&offset=0&count=10", Api.take());
        assertEquals("静夜思", rowText(list, 0, R.id.tv_title));
        assertEquals("唐 | 李白", rowText(list, 0, R.id.tv_author));

        refresh(screen).autoLoadMore();
        rows(screen, 12);
        assertEquals(API + "m=news&c=newslist&biaoqian=课本&offset=10&count=10", Api.take());
        // Waits for the load-more to finish before asking for a refresh.
        Api.waitFor(() -> refresh(screen).getState() == RefreshState.None);
        refresh(screen).autoRefresh();
        // A refresh asks for offset 0 again and replaces the rows, giving 10 rather than 22.
        rows(screen, 10);
        assertEquals(API + "m=news&c=newslist&biaoqian=课本&offset=0&count=10", Api.take());

        // Row 1 opens the poem whose id is 2.
        Intent poem = tapRow(screen, list, 1);
        assertEquals(PoetryDetailActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals("2", poem.getStringExtra("id"));

        // a failed refresh leaves no old rows on screen to tap
        failRequests();
        refresh(screen).autoRefresh();
        // The list must be empty, not left showing the previous 10 rows.
        rows(screen, 0);
    }

    @Test
    public void poemListAsksByTagBeforeAuthorElseForTheHotListAndShowsTheEmptyImage() throws Exception {
        // With both extras the tag wins: the title and the request use biaoqian, and zuozhe is not
        // sent.
        PoetryListActivity both = Api.open(PoetryListActivity.class, "biaoqian", "写雪", "zuozhe", "李白");
        assertEquals("写雪", title(both));
        rows(both, 3);
        assertEquals(API + "m=news&c=newslist&biaoqian=写雪&offset=0&count=10", Api.take());

        // With only an author, authorlist is asked by zuozhe.
        PoetryListActivity author = Api.open(PoetryListActivity.class, "zuozhe", "李白");
        assertEquals("李白", title(author));
        rows(author, 2);
        assertEquals(API + "m=news&c=authorlist&zuozhe=李白&offset=0&count=10", Api.take());

        // With neither extra, the hot list is asked for and its title is shown.
        PoetryListActivity hot = Api.open(PoetryListActivity.class);
        assertEquals("热门", title(hot));
        assertEquals("望庐山瀑布", rowText(rows(hot, 10), 1, R.id.tv_title));
        assertEquals(API + "m=news&c=hotlist&offset=0&count=10", Api.take());

        // A tag with no poems shows the no-data image.
        PoetryListActivity none = Api.open(PoetryListActivity.class, "biaoqian", "无此标签");
        Api.waitFor(() -> none.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void storyListsAskByCategoryOrByClassidAndOpenTheItem() throws Exception {
        StoryListActivity stories = Api.open(StoryListActivity.class, "title", "成语故事", "classid", "11");
        assertEquals("成语故事", title(stories));
        // This story list hides its category menu.
        assertEquals(View.GONE, stories.findViewById(R.id.lv_menu).getVisibility());
        ListView list = rows(stories, 2);
        // The title goes out as fenlei together with the classid.
        assertEquals(API + "m=story&c=storylist&fenlei=成语故事&classid=11&offset=0&count=10", Api.take());
        assertOpensItem(tapRow(stories, list, 1), "502", "11");

        StoryListActivity2 fairy = Api.open(StoryListActivity2.class, "title", "安徒生童话", "classid", "31");
        assertEquals("安徒生童话", title(fairy));
        assertEquals("丑小鸭", rowText(rows(fairy, 1), 0, R.id.tv_title));
        // The second story list asks storylistno by classid alone, without fenlei.
        assertEquals(API + "m=story&c=storylistno&classid=31&offset=0&count=10", Api.take());
    }

    @Test
    public void wikiListPagesAllItemsAndOpensOne() throws Exception {
        WikiListActivity wiki = Api.open(WikiListActivity.class);
        assertEquals("百科", title(wiki));
        ListView list = rows(wiki, 3);
        assertEquals(API + "m=wiki&c=wikilist&offset=0&count=10", Api.take());
        // Wiki rows open the item screen with classid 42, the value DetailTest maps to the wiki
        // endpoint.
        assertOpensItem(tapRow(wiki, list, 0), "301", "42");
    }

    @Test
    public void brainListSwitchesCategoryFromItsMenu() throws Exception {
        BrainListActivity brain = Api.open(BrainListActivity.class);
        assertEquals("动脑筋", title(brain));
        ListView menu = brain.findViewById(R.id.lv_menu);
        assertEquals(3, menu.getCount());
        rows(brain, 2);
        // The first of the three categories is asked for on opening.
        assertEquals(API + "m=brain&c=brainlist&fenlei=经典&offset=0&count=10", Api.take());

        menu.performItemClick(null, 1, 1);
        ListView list = rows(brain, 1);
        assertEquals(API + "m=brain&c=brainlist&fenlei=冷笑话&offset=0&count=10", Api.take());
        // Only the selected menu row shows its indicator.
        assertEquals(View.VISIBLE, menu.getAdapter().getView(1, null, menu).findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, menu.getAdapter().getView(0, null, menu).findViewById(R.id.indicator).getVisibility());
        assertOpensItem(tapRow(brain, list, 0), "203", "20");

        // a category still loading when another is chosen adds none of its rows
        menu.performItemClick(null, 0, 0);
        // Category 0 is chosen and then 2 right away. The answer for 0 must not land, so only the
        // one row of category 2 remains.
        menu.performItemClick(null, 2, 2);
        settled(brain, 1);
        assertEquals("什么东西你有，别人用得比你多？", rowText(list, 0, R.id.tv_title));

        // a failed switch or refresh leaves no old rows on screen
        failRequests();
        // A failing switch leaves zero rows. Normal answers then refresh the same category back to
        // one row, and a failing refresh empties it again.
        menu.performItemClick(null, 1, 1);
        rows(brain, 0);
        Api.override = null;
        refresh(brain).autoRefresh();
        rows(brain, 1);
        failRequests();
        refresh(brain).autoRefresh();
        rows(brain, 0);
    }

    @Test
    public void riddleListPagesThenRestartsAtPageOneForAnotherCategory() throws Exception {
        RiddleListActivity riddles = Api.open(RiddleListActivity.class);
        assertEquals("谜语", title(riddles));
        ListView menu = riddles.findViewById(R.id.lv_menu);
        // Twelve categories. The first one is asked for on opening and has more than one page.
        assertEquals(12, menu.getCount());
        rows(riddles, 10);
        assertEquals(API + "m=riddle&c=riddlelist&fenlei=儿童谜语&offset=0&count=10", Api.take());
        refresh(riddles).autoLoadMore();
        rows(riddles, 12);
        assertEquals(API + "m=riddle&c=riddlelist&fenlei=儿童谜语&offset=10&count=10", Api.take());

        // Index 8 is a new category, so it starts again at offset 0 and its single row replaces
        // the 12 rather than adding to them.
        menu.performItemClick(null, 8, 8);
        ListView list = rows(riddles, 1);
        assertEquals(API + "m=riddle&c=riddlelist&fenlei=字谜谜语&offset=0&count=10", Api.take());
        // a category still loading when another is chosen adds none of its rows
        menu.performItemClick(null, 0, 0);
        // Switching back to 8 while 0 is loading must leave only category 8's row.
        menu.performItemClick(null, 8, 8);
        settled(riddles, 1);
        assertOpensItem(tapRow(riddles, list, 0), "114", "19");

        // Waits for the earlier loads to settle before the failing refresh.
        Api.waitFor(() -> refresh(riddles).getState() == RefreshState.None);
        failRequests();
        refresh(riddles).autoRefresh();
        rows(riddles, 0);
    }
}
