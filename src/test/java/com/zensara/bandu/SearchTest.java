/*
 * Types a keyword into each search screen, clicks search, and checks the request URL, the rows
 * shown and the extras of the screen a tapped row opens. ListTest and Api helpers do the waiting.
 * The poem search also covers a second page, a reply that loses to a newer search, a failed search
 * and a blank keyword.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zensara.bandu.ui.activity.PoetryDetailActivity;
import com.zensara.bandu.ui.activity.SearchPoetryActivity;
import com.zensara.bandu.ui.activity.SearchSentenceActivity;
import com.zensara.bandu.ui.activity.SearchStoryActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @After
    public void normalAnswers() {
        Api.override = null;
    }

    /**
     * Sets the text and clicks the button, so the screen's own trimming and blank check run as
     * they would for a user.
     */
    static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        screen.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void poemSearchPagesItsResultsAndOpensAPoem() throws Exception {
        SearchPoetryActivity screen = Api.open(SearchPoetryActivity.class);
        // The surrounding spaces are trimmed, as the URL below shows.
        search(screen, " 李白 ");
        ListView list = ListTest.rows(screen, 2);
        // Poem search sends the keyword as both zuozhe and title; the first page is offset 0,
        // count 10.
        assertEquals(ListTest.API + "m=news&c=search&zuozhe=李白&title=李白&offset=0&count=10", Api.take());

        // Takes the request count before loading more, so the wait below ends only once the next
        // page's request reaches the server.
        int sent = Api.server.getRequestCount();
        ListTest.refresh(screen).autoLoadMore();
        Api.waitFor(() -> Api.server.getRequestCount() > sent);
        // The second page moves offset from 0 to 10, one page of count 10 further.
        assertEquals(ListTest.API + "m=news&c=search&zuozhe=李白&title=李白&offset=10&count=10", Api.take());
        // Waits for the refresh layout to finish loading before counting rows again.
        Api.waitFor(() -> ListTest.refresh(screen).getState() == RefreshState.None);
        ListTest.rows(screen, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_no_data).getVisibility());

        // Row 1 carries id 13, which the detail screen receives as its id extra.
        Intent poem = ListTest.tapRow(screen, list, 1);
        assertEquals(PoetryDetailActivity.class.getName(), poem.getComponent().getClassName());
        assertEquals("13", poem.getStringExtra("id"));

        // a search still answering when another is sent adds none of its rows
        search(screen, "李白");
        // The second search is sent before the first has answered; the list must settle at one
        // row.
        search(screen, "杜甫");
        ListTest.settled(screen, 1);
        // a failed search leaves no old rows on screen
        ListTest.failRequests();
        search(screen, "李白");
        ListTest.rows(screen, 0);
    }

    @Test
    public void aBlankKeywordSendsNothingAndAsksForInput() throws Exception {
        SearchPoetryActivity screen = Api.open(SearchPoetryActivity.class);
        // Spaces alone count as blank, so a toast asks for input and the 300 ms wait on the server
        // finds no request.
        search(screen, "   ");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertNull(Api.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void storySearchFindsStoriesByTitleAndOpensOne() throws Exception {
        SearchStoryActivity screen = Api.open(SearchStoryActivity.class);
        search(screen, "兔");
        ListView list = ListTest.rows(screen, 2);
        // Story and sentence searches send only title, with no zuozhe.
        assertEquals(ListTest.API + "m=story&c=search&title=兔&offset=0&count=10", Api.take());
        assertEquals("龟兔赛跑", ListTest.rowText(list, 1, R.id.tv_title));
        ListTest.assertOpensItem(ListTest.tapRow(screen, list, 1), "511", "36");
    }

    @Test
    public void sentenceSearchShowsTheSentenceAndOpensIt() throws Exception {
        SearchSentenceActivity screen = Api.open(SearchSentenceActivity.class);
        search(screen, "知己");
        ListView list = ListTest.rows(screen, 1);
        assertEquals(ListTest.API + "m=sentence&c=search&title=知己&offset=0&count=10", Api.take());
        assertEquals("海内存知己，天涯若比邻。", ListTest.rowText(list, 0, R.id.tv_title));
        ListTest.assertOpensItem(ListTest.tapRow(screen, list, 0), "403", "21");

        // With requests failing, repeating the same search still empties the list.
        ListTest.failRequests();
        search(screen, "知己");
        ListTest.rows(screen, 0);
    }
}
