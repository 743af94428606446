/*
 * Runs a paged keyword search for stories and lists them, opening StoryDetailActivity for a tapped
 * row. The search button, pull-to-refresh and load-more all set up the shared pageNumber and
 * stories fields and then call search(). That method turns the page into an offset, sends
 * searchStory and appends the parsed data array to the list the adapter renders. Refresh and
 * load-more animations are closed after every response or failure. The last subscription is kept
 * in request and disposed when a newer call starts.
 */
package com.zensara.bandu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.zensara.bandu.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchStoryActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back,iv_no_data;
    private EditText et_search;
    private TextView tv_search;
    private String keyword;

    /**
     * The same list instance backs the adapter, so the ListView shows whatever is added or cleared
     * here once notifyDataSetChanged runs.
     */
    private List<Story> stories = new ArrayList<>();
    /**
     * Counts pages from 1, and search() derives the request offset from it.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private Disposable request; // the request in flight, disposed by the next one

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private StoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        iv_no_data = findViewById(R.id.iv_no_data);

        adapter = new StoryAdapter(this, stories);
        listView.setAdapter(adapter);

        // Reloads the current keyword from the first page. With no search done yet, keyword is
        // null and search() just ends the animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                stories.clear();
                adapter.notifyDataSetChanged();
                search(keyword);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page counter is incremented before the request. If the request fails, the
                // counter is rolled back (onFault).
                ++ pageNumber;
                search(keyword);
            }
        });
        // Position i maps straight onto stories because the adapter wraps that list and there are
        // no header rows. The id and classid extras decide which request StoryDetailActivity
        // makes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchStoryActivity.this,StoryDetailActivity.class);
                intent.putExtra("id",stories.get(i).getId());
                intent.putExtra("classid",stories.get(i).getClassid());
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        AdvertModel.showNowActivity(SearchStoryActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Whitespace is trimmed, so a blank field shows a toast and sends nothing.
                keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)){
                    CommonUtils.showToast("请输入搜索内容！");
                }else {
                    // Starting a new keyword clears the list and goes back to page 1 before the
                    // request, so old results never sit above new ones.
                    pageNumber = 1;
                    stories.clear();
                    adapter.notifyDataSetChanged();
                    search(keyword);
                }
                break;
        }
    }

    /**
     * Requests the page given by pageNumber for keyword s and appends it to stories. The caller
     * prepares pageNumber and the list first.
     */
    private void search(String s){
        if (s == null) {
            // Nothing loads before the first search.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        // Only one subscription is held at a time: the old one is disposed before onSubscribe
        // stores the new one.
        if (request != null) {
            request.dispose();
        }
        // Page 2 with pageSize 10 passes 10 and 10, and page 1 passes 0 and 10.
        RemoteAPI.searchStory(s, (pageNumber - 1)*pageSize, pageSize, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
                request = disposable;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("info",result);
                try {
                    // The data field is read as a JSON string and mapped to a list of Story. The
                    // rows are added to the existing list, so load-more keeps the pages already
                    // shown.
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    stories.addAll(gson.fromJson(data, new TypeToken<List<Story>>(){}.getType()));
                    adapter.notifyDataSetChanged();
                    // Because the size is of the whole list, the no-data image appears only when
                    // no page has returned any rows.
                    if (stories.size() > 0){
                        iv_no_data.setVisibility(View.GONE);
                    }else {
                        iv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without a data field rolls the counter back just as a network
                    // failure does.
                    pageNumber--;
                }
                // Both animations are ended, since either gesture may have led here.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                pageNumber--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }
}
