/*
 * Paging is offset-based: pageNumber starts at 1, and initData asks requestPage for offset
 * (pageNumber - 1) * pageSize, so page 3 with a page size of 10 starts at 20. A pull to refresh
 * resets to page 1 and clears the list; load-more increments the page. Each response is appended
 * to the shared stories list that StoryAdapter reads. Subclasses change only the request, by
 * overriding requestPage, and reuse tv_title, title, classid and pageSize.
 */
package com.zensara.bandu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensara.bandu.R;
import com.zensara.bandu.model.Story;
import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;
import com.zensara.bandu.ui.adapter.StoryAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of the stories of one category, from the "title" and "classid" extras; the title is
 * also the category name (fenlei) that the stories are filed under.
 */
public class StoryListActivity extends BaseActivity {

    private ImageView iv_back;
    protected TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView iv_no_data;

    /**
     * title is both the toolbar text and the category name sent in the request.
     */
    protected String title, classid;
    private List<Story> stories = new ArrayList<>();
    private StoryAdapter adapter;
    private int pageNumber = 1;  // 要刷新的数据页
    protected int pageSize = 10;  // 每页的数据个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        classid = intent.getStringExtra("classid");

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        iv_no_data = findViewById(R.id.iv_no_data);
        // These lists have no category menu.
        findViewById(R.id.lv_menu).setVisibility(View.GONE);

        // The adapter holds this same list object, so later clear and addAll calls followed by
        // notifyDataSetChanged update the rows.
        adapter = new StoryAdapter(this, stories);
        listView.setAdapter(adapter);
        tv_title.setText(title);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 and clearing first means the refreshed page replaces the old
                // rows instead of being appended after them.
                pageNumber = 1;
                stories.clear();
                // Notifying right after the clear removes the stale rows while the request is
                // still running.
                adapter.notifyDataSetChanged();
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; each failure path decrements it, so the
                // next load-more asks for the same page again.
                pageNumber++;
                initData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(StoryListActivity.this, StoryDetailActivity.class);
                // The position indexes stories directly, because the adapter draws its rows from
                // that list.
                intent.putExtra("id", stories.get(position).getId());
                intent.putExtra("classid", stories.get(position).getClassid());
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.autoRefresh();    // 第一次进入触发自动刷新

        AdvertModel.showNowActivity(this);
    }

    /**
     * Asks for one page of this list from the given offset.
     */
    protected void requestPage(int offset, OnSuccessAndFaultObserver observer) {
        // Sends both the category name and classid along with the offset and the page size.
        RemoteAPI.getStoryListByBiaoqian(title, classid, offset, pageSize, observer);
    }

    private void initData() {
        // Page 1 gives offset 0 and page 2 gives offset 10 with the default page size of 10.
        requestPage((pageNumber - 1) * pageSize, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("info", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // getString returns the data array as text, which Gson then parses into Story
                    // objects.
                    String dataString = jsonObject.getString("data");

                    Gson gson = new Gson();
                    TypeToken<List<Story>> token = new TypeToken<List<Story>>() {};

                    // Results are appended, so pages accumulate in request order.
                    stories.addAll(gson.fromJson(dataString, token.getType()));
                    adapter.notifyDataSetChanged();

                    // The empty-state image shows only when the whole list is empty, for example
                    // after a refresh that returned zero items.
                    if (stories.size() > 0)
                        iv_no_data.setVisibility(View.GONE);
                    else
                        iv_no_data.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls back the page advance, because nothing from that page was added.
                    pageNumber--;
                }
                // The same handler serves both refresh and load-more, so both indicators are
                // stopped whichever one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String error) {
                // Rolls back the page counter, as the parse-error path does.
                pageNumber--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        }));
    }
}
