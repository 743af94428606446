package com.zensara.bandu.ui.activity;

import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;

/**
 * Paged list of the stories of one classid, with no category name.
 */
public class StoryListActivity2 extends StoryListActivity {

    @Override
    protected void requestPage(int offset, OnSuccessAndFaultObserver observer) {
        // Same paging as the parent, but the list is chosen by classid alone; the title is only
        // displayed.
        RemoteAPI.getStoryListByBiaoqian2(classid, offset, pageSize, observer);
    }
}
