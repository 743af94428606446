/*
 * BaseAdapter over a list the caller owns: the count comes from the list's current size, so the
 * owner changes the list in place and then calls notifyDataSetChanged. SentenceAdapter reuses it
 * through the protected context and data fields.
 */
package com.zensara.bandu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensara.bandu.R;
import com.zensara.bandu.model.Story;

import java.util.List;

/**
 * Shows an item's title and its short text.
 */
public class StoryAdapter extends BaseAdapter {

    protected Context context;
    protected List<Story> data;

    public StoryAdapter(Context context, List<Story> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers look up rows by position in their own list,
        // as StoryListActivity does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, showing the title and the short text of the item
        // at that position.
        convertView = View.inflate(context, R.layout.item_story, null);
        Story story = data.get(position);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_text = convertView.findViewById(R.id.tv_text);
        tv_title.setText(story.getTitle());
        tv_text.setText(story.getSmalltext());
        return convertView;
    }
}
