/*
 * Shows each poem as a row of three parts: its title, a line giving the dynasty and author, and a
 * short excerpt of its text.
 */
package com.zensara.bandu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensara.bandu.R;
import com.zensara.bandu.model.Poetry;

import java.util.List;

public class PoetryAdapter extends BaseAdapter {

    private Context context;
    private List<Poetry> data;

    public PoetryAdapter(Context context, List<Poetry> data) {
        this.context = context;
        this.data = data;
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
        convertView = View.inflate(context, R.layout.item_poetry, null);
        Poetry poetry = data.get(position);
        TextView tv_title = convertView.findViewById(R.id.tv_title);
        TextView tv_author = convertView.findViewById(R.id.tv_author);
        TextView tv_text = convertView.findViewById(R.id.tv_text);
        tv_title.setText(poetry.getTitle());
        // Joins the dynasty and the author with " | ", so "唐" and "李白" give "唐 | 李白".
        tv_author.setText(poetry.getChaodai() + " | " + poetry.getZuozhe());
        // Keeps only the first sentence and puts back the full stop that split removed:
        // "床前明月光，疑是地上霜。举头望明月" gives "床前明月光，疑是地上霜。". Text with no "。" is shown whole with "。"
        // added, and text that starts with "。" shows just "。".
        tv_text.setText(poetry.getSmalltext().trim().split("。")[0] + "。");
        return convertView;
    }
}
