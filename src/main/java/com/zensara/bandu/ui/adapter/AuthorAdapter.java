/*
 * Shows authors in a list that is split into sections by the first letter of each author's pinyin.
 * A letter header appears above the first author of each run of authors that share a letter. The
 * constructor and getView apply the same getAlpha comparison with the previous item, so the
 * visible headers line up with the positions stored in alphaIndexer. If the same letter shows up
 * in two separate runs, the later run overwrites the earlier entry.
 */
package com.zensara.bandu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensara.bandu.R;
import com.zensara.bandu.model.Author;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class AuthorAdapter extends BaseAdapter {

    private Context context;
    private List<Author> data;
    /**
     * Maps each header key, an uppercase letter or "#", to the position where its run starts;
     * pinyin "li", "liu", "wang" gives {L=0, W=2}.
     */
    public HashMap<String, Integer> alphaIndexer;

    public AuthorAdapter(Context context, List<Author> data) {
        this.context = context;
        this.data = data;
        alphaIndexer = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            String alpha = getAlpha(data.get(i).getPinyin());
            String prealpha;
            if (i -1 >= 0) {
                prealpha = getAlpha(data.get(i - 1).getPinyin());
            } else {
                // getAlpha never returns an empty string, so position 0 always starts a section.
                prealpha = "";
            }
            if (!prealpha.equals(alpha)) {
                alphaIndexer.put(alpha, i);
            }
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.item_author, null);
        Author author = data.get(position);
        TextView tv_alpha = convertView.findViewById(R.id.tv_alpha);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(author.getName());

        String alpha = getAlpha(data.get(position).getPinyin());
        String prealpha;
        if (position - 1 >= 0) {
            prealpha = getAlpha(data.get(position - 1).getPinyin());
        } else {
            prealpha = "";
        }
        // A header is shown only where the letter differs from the previous item's, giving exactly
        // one header per run.
        if (!prealpha.equals(alpha)) {
            tv_alpha.setVisibility(View.VISIBLE);
            tv_alpha.setText(alpha);
        } else {
            tv_alpha.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Takes the first character after trimming; " zhang" gives "Z", while null, blank input or
     * "1abc" all give "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
}
