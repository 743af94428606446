/*
 * Reuses StoryAdapter's list, count and context, and replaces only the row view with
 * item_sentence, which shows the item's title and leaves smalltext unused.
 */
package com.zensara.bandu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensara.bandu.R;
import com.zensara.bandu.model.Story;

import java.util.List;

/**
 * Shows a sentence, which is the item's title.
 */
public class SentenceAdapter extends StoryAdapter {

    public SentenceAdapter(Context context, List<Story> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, with the title filled from the item at that
        // position.
        convertView = View.inflate(context, R.layout.item_sentence, null);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        tv_title.setText(data.get(position).getTitle());
        return convertView;
    }
}
