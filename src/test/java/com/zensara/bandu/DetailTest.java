/*
 * Tests for the detail screens and for the loading dialog that OnSuccessAndFaultObserver shows
 * when given a context. holdAnswers makes the server block on a latch, so a test can inspect the
 * dialog while the request is still open and then count the latch down to let the answer through.
 * Teardown counts the latch down as well and restores normal answers, so a server thread still
 * waiting cannot stall later tests. Expected request paths are ListTest.API plus a query, compared
 * with what Api.take reads back.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;
import com.zensara.bandu.ui.activity.MainActivity;
import com.zensara.bandu.ui.activity.PoetryDetailActivity;
import com.zensara.bandu.ui.activity.StoryDetailActivity;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Each test instance gets a fresh latch with a count of one, so a single countDown releases
     * every held answer.
     */
    private final CountDownLatch answer = new CountDownLatch(1);

    @After
    public void normalAnswers() {
        answer.countDown();
        Api.override = null;
    }

    /** Holds the server's answers back until the test lets them go. */
    private void holdAnswers() {
        Api.override = request -> {
            // The wait lasts at most five seconds, after which the answer goes out anyway.
            answer.await(5, TimeUnit.SECONDS);
            return Api.answer(request);
        };
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The loading dialog is up and neither Back nor a tap outside it closes it. */
    static void assertLoadingDialogHolds(Dialog dialog) {
        assertTrue(dialog.isShowing());
        assertFalse(((ShadowDialog) Shadow.extract(dialog)).isCancelableOnTouchOutside());
        // A cancelable dialog would close on Back, so it must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void poemDetailShowsEveryPartAfterItsLoadingDialog() throws Exception {
        holdAnswers();
        PoetryDetailActivity poem = Api.open(PoetryDetailActivity.class, "id", "1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertLoadingDialogHolds(dialog);
        answer.countDown();
        // The dialog closes only once the answer has been handled, so waiting for that also means
        // the fields below are filled.
        Api.waitFor(() -> !dialog.isShowing());
        assertEquals(ListTest.API + "m=news&c=onec&id=1", Api.take());
        assertEquals("静夜思", text(poem, R.id.tv_title));
        assertEquals("唐 | 李白", text(poem, R.id.tv_author));
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。", text(poem, R.id.tv_text));
        assertTrue(text(poem, R.id.tv_yiwen).startsWith("明亮的月光"));
        assertEquals("疑：好像。举头：抬头。", text(poem, R.id.tv_zhushi));
        assertEquals("以月写思乡之情，语浅情深。", text(poem, R.id.tv_shangxi));
    }

    @Test
    public void itemDetailAsksTheEndpointOfItsClassid() throws Exception {
        // Each row holds an id, a classid, the expected query and a title. The classid picks the
        // endpoint, and only the story row (classid 11) repeats classid in its query.
        String[][] cases = {
                {"301", "42", "m=wiki&c=wikic&id=301", "为什么天空是蓝色的？"},
                {"201", "20", "m=brain&c=brainc&id=201", "什么东西越洗越脏？"},
                {"401", "21", "m=sentence&c=sentencec&id=401", "学而不思则罔，思而不学则殆。"},
                {"101", "19", "m=riddle&c=riddlec&id=101", "红口袋，绿口袋，有人怕，有人爱。"},
                {"501", "11", "m=story&c=storyc&id=501&classid=11", "守株待兔"}};
        for (String[] c : cases) {
            StoryDetailActivity item = Api.open(StoryDetailActivity.class, "id", c[0], "classid", c[1]);
            Api.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(ListTest.API + c[2], Api.take());
            assertEquals(c[3], text(item, R.id.tv_title));
            // Paragraph tags from the body must not reach the shown text.
            assertFalse(text(item, R.id.tv_text).contains("<p>"));
        }
    }

    @Test
    public void observerWithAContextShowsTheLoadingDialogUntilTheAnswer() throws Exception {
        holdAnswers();
        // MainActivity only serves as the context the dialog needs.
        Activity screen = Api.open(MainActivity.class);
        String[] got = new String[1];
        // got[0] takes the string from either callback, so the wait ends on success or fault, and
        // the contains check then tells the two apart.
        RemoteAPI.getSentenceDetail("401", new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                got[0] = result;
            }

            @Override
            public void onFault(String errorMsg) {
                got[0] = errorMsg;
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        }, screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertLoadingDialogHolds(dialog);
        answer.countDown();
        Api.waitFor(() -> got[0] != null);
        assertTrue(got[0].contains("学而不思则罔"));
        assertFalse(dialog.isShowing());
    }
}
