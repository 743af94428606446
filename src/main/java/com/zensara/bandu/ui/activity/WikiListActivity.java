package com.zensara.bandu.ui.activity;

import android.os.Bundle;

import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;

/**
 * Paged list of encyclopedia items.
 */
public class WikiListActivity extends StoryListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this replaces any title extra.
        tv_title.setText("百科");
    }

    @Override
    protected void requestPage(int offset, OnSuccessAndFaultObserver observer) {
        // No encyclopedia categories are known, so none is asked for.
        RemoteAPI.getWikiListByBiaoqian(null, offset, pageSize, observer);
    }
}
