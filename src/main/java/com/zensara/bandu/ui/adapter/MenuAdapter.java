/*
 * Shows a fixed list of menu labels in which flagArray marks the selected rows. A flagged row is
 * drawn with a white background and a visible indicator, and every other row is transparent with
 * the indicator hidden. Both arrays are kept by reference, so a caller can change flagArray and
 * then call notifyDataSetChanged to move the highlight.
 */
package com.zensara.bandu.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensara.bandu.R;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private String[] leftStr;
    private boolean[] flagArray;
    public MenuAdapter(Context context, String[] leftStr, boolean[] flagArray) {
        this.context = context;
        this.leftStr = leftStr;
        this.flagArray = flagArray;
    }

    @Override
    public int getCount() {
        // The row count comes from leftStr alone, so flagArray needs at least as many entries or
        // getView throws ArrayIndexOutOfBoundsException.
        return leftStr.length;
    }

    @Override
    public Object getItem(int position) {
        return leftStr[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids stay stable only while leftStr keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(context, R.layout.item_menu, null);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        View indicator = convertView.findViewById(R.id.indicator);
        tv_name.setText(leftStr[position]);

        if (flagArray[position]) {
            convertView.setBackgroundColor(Color.WHITE);
            indicator.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            indicator.setVisibility(View.GONE);
        }
        return convertView;
    }
}
