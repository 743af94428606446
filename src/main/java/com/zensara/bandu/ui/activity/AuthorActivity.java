/*
 * onCreate reads the author list once from assets with Gson, hands that same list to
 * AuthorAdapter, and then builds one index TextView per key of the adapter's alphaIndexer. Both
 * click paths depend on data the adapter was built from: a letter tap scrolls to the position the
 * indexer stored for that letter, and an item tap reads the author at the tapped position from the
 * authors list given to the adapter.
 */
package com.zensara.bandu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensara.bandu.R;
import com.zensara.bandu.model.Author;
import com.zensara.bandu.ui.adapter.AuthorAdapter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Authors from assets/authors.json, sorted by pinyin under letter headers, with a letter index
 * beside the list. A tap on an author opens that author's poems.
 */
public class AuthorActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private ListView listView;
    private LinearLayout layout_letters;

    private List<Author> authors = new ArrayList<>();
    private AuthorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.listView);
        layout_letters = findViewById(R.id.layout_letters);
        tv_title.setText("作者");

        // try-with-resources closes the asset reader, and naming UTF-8 keeps Chinese names
        // decoding the same whatever the device's default charset is.
        try (Reader reader = new InputStreamReader(getAssets().open("authors.json"), "UTF-8")) {
            authors = new Gson().fromJson(reader, new TypeToken<List<Author>>() {}.getType());
        } catch (IOException e) {
            // On an I/O failure, authors keeps the empty list from its declaration, so the adapter
            // starts with no authors.
            e.printStackTrace();
        }
        adapter = new AuthorAdapter(this, authors);
        listView.setAdapter(adapter);

        // 字母索引：点击字母跳到该字母的第一位作者
        List<String> letters = new ArrayList<>(adapter.alphaIndexer.keySet());
        // Sorting gives the letter column alphabetical order whatever iteration order the
        // indexer's map has.
        Collections.sort(letters);
        // letter is final so the anonymous click listener below can capture it.
        for (final String letter : letters) {
            TextView tv_letter = new TextView(this);
            tv_letter.setText(letter);
            tv_letter.setGravity(Gravity.CENTER);
            tv_letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The letter comes from the indexer's own key set, so the lookup finds a
                    // position, which is unboxed for setSelection.
                    listView.setSelection(adapter.alphaIndexer.get(letter));
                }
            });
            layout_letters.addView(tv_letter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(AuthorActivity.this, PoetryListActivity.class);
                // The author name travels under the extra key zuozhe to PoetryListActivity.
                intent.putExtra("zuozhe", authors.get(position).getName());
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
