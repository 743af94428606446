/*
 * Tests for the author screens and adapters. AuthorActivity's list groups authors under letter
 * headers and has a letter bar that scrolls to a group, and tapping a row opens
 * PoetryListActivity. AuthorAdapter builds a letter index and headers, and PoetryAdapter shortens
 * poem text. The adapter tests feed Gson-parsed JSON straight in, while the screen test gets its
 * data through Api.
 */
package com.zensara.bandu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensara.bandu.model.Author;
import com.zensara.bandu.model.Poetry;
import com.zensara.bandu.ui.activity.AuthorActivity;
import com.zensara.bandu.ui.activity.PoetryListActivity;
import com.zensara.bandu.ui.adapter.AuthorAdapter;
import com.zensara.bandu.ui.adapter.PoetryAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthorTest {

    private static View header(ListView list, int position) {
        // Builds a fresh row with no recycled view and returns its letter header.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_alpha);
    }

    @Test
    public void authorsStandUnderTheirLettersWhichJumpAndATapOpensThePoems() throws Exception {
        AuthorActivity screen = Api.open(AuthorActivity.class);
        assertEquals("作者", ListTest.title(screen));
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(20, list.getCount());
        assertEquals("B", ((TextView) header(list, 0)).getText().toString());
        assertEquals(View.VISIBLE, header(list, 2).getVisibility());
        assertEquals(View.GONE, header(list, 3).getVisibility());

        LinearLayout letters = screen.findViewById(R.id.layout_letters);
        // The bar has 13 letter buttons, and index 9 is W.
        assertEquals(13, letters.getChildCount());
        TextView w = (TextView) letters.getChildAt(9);
        assertEquals("W", w.getText().toString());
        w.performClick();
        // The jump scrolls through the looper, so the test idles until row 14, the position
        // expected for W, is at the top.
        Api.waitFor(() -> list.getFirstVisiblePosition() == 14);
        assertEquals(14, list.getFirstVisiblePosition());

        // Row 7 is expected to hold 李白, whose name goes out as the zuozhe extra.
        list.performItemClick(null, 7, 7);
        Intent poems = shadowOf(screen).getNextStartedActivity();
        assertEquals(PoetryListActivity.class.getName(), poems.getComponent().getClassName());
        assertEquals("李白", poems.getStringExtra("zuozhe"));
    }

    @Test
    public void lettersAreUpperCaseFirstLettersWithHashForBlankOrNonLatinPinyin() {
        // The seven rows have no pinyin, a blank one, one starting with a digit, one with a
        // leading space, two B's in mixed case and a non-Latin one. The first three all count as
        // #, ' ai' counts as A at 3, 'Bo' and 'bu' both become B at 4 and 5, and the last is # at
        // 6.
        List<Author> authors = new Gson().fromJson("[{\"name\":\"甲\"},{\"name\":\"乙\",\"pinyin\":\" \"},"
                + "{\"name\":\"丙\",\"pinyin\":\"9x\"},{\"name\":\"丁\",\"pinyin\":\" ai\"},"
                + "{\"name\":\"戊\",\"pinyin\":\"Bo\"},{\"name\":\"己\",\"pinyin\":\"bu\"},{\"name\":\"庚\",\"pinyin\":\"中\"}]",
                new TypeToken<List<Author>>() {}.getType());
        AuthorAdapter adapter = new AuthorAdapter(RuntimeEnvironment.getApplication(), authors);
        assertEquals(Integer.valueOf(3), adapter.alphaIndexer.get("A"));
        assertEquals(Integer.valueOf(4), adapter.alphaIndexer.get("B"));
        // The index holds 6 for #, the later of the two # rows, while the headers still show at
        // both 0 and 6.
        assertEquals(Integer.valueOf(6), adapter.alphaIndexer.get("#"));
        String[] shown = new String[authors.size()];
        for (int i = 0; i < shown.length; i++) {
            TextView alpha = adapter.getView(i, null, null).findViewById(R.id.tv_alpha);
            shown[i] = alpha.getVisibility() == View.VISIBLE ? alpha.getText().toString() : "";
        }
        // A header appears wherever the letter differs from the row before. That is why row 0 and
        // row 6 both show #, while rows 1, 2 and 5 repeat the letter above them.
        assertEquals(Arrays.asList("#", "", "", "A", "B", "", "#"), Arrays.asList(shown));
    }

    @Test
    public void poemRowsShowTheFirstSentenceOfTheText() {
        List<Poetry> poems = new Gson().fromJson("[{\"title\":\"甲\",\"chaodai\":\"唐\",\"zuozhe\":\"乙\","
                + "\"smalltext\":\" 一句。二句。\"},{\"title\":\"丙\",\"chaodai\":\"宋\",\"zuozhe\":\"丁\",\"smalltext\":\"无句号\"}]",
                new TypeToken<List<Poetry>>() {}.getType());
        PoetryAdapter adapter = new PoetryAdapter(RuntimeEnvironment.getApplication(), poems);
        // The leading space is dropped and the text is cut after the first 。, so ' 一句。二句。' becomes
        // '一句。'.
        assertEquals("一句。", ((TextView) adapter.getView(0, null, null).findViewById(R.id.tv_text)).getText().toString());
        // Text with no 。 is kept whole and gets one appended.
        assertEquals("无句号。", ((TextView) adapter.getView(1, null, null).findViewById(R.id.tv_text)).getText().toString());
    }
}
