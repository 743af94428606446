/*
 * Runs a paged keyword search for sentences, lists the results and opens a detail screen on tap. A
 * search-button tap, a pull-to-refresh and a load-more pull all lead into search(), which reads
 * the shared keyword, pageNumber and stories fields. The first two reset pageNumber to 1 and clear
 * the list, while load-more raises the page first. Each response's data array is appended to
 * stories, which is the list the adapter renders, and both refresh animations are closed whatever
 * the outcome. Only one subscription is kept, in request, and it is disposed before the next call
 * is made.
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
import com.zensara.bandu.ui.adapter.SentenceAdapter;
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

public class SearchSentenceActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back,iv_no_data;
    private EditText et_search;
    private TextView tv_search;
    private String keyword;

    /**
     * Shared with the adapter, which renders this exact list. Responses are appended here and
     * resets clear it, so every change is followed by notifyDataSetChanged.
     */
    private List<Story> stories = new ArrayList<>();
    /**
     * A 1-based page counter that search() turns into an offset.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    private Disposable request; // the request in flight, disposed by the next one

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private SentenceAdapter adapter;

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

        adapter = new SentenceAdapter(this, stories);
        listView.setAdapter(adapter);

        // Pull-to-refresh restarts the current keyword from page 1. Before any search has run,
        // keyword is still null and search() only closes the animation.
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
                // The counter goes up before the request is sent. A failed load-more steps it
                // back (onFault), so the next pull asks for that page again.
                ++ pageNumber;
                search(keyword);
            }
        });
        // The tap position indexes stories directly, because the adapter was built on that same
        // list and no header views are added. StoryDetailActivity reads the id and classid extras
        // to choose which detail request to send.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchSentenceActivity.this,StoryDetailActivity.class);
                intent.putExtra("id",stories.get(i).getId());
                intent.putExtra("classid",stories.get(i).getClassid());
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        AdvertModel.showNowActivity(SearchSentenceActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // The text is trimmed, so input made only of spaces counts as empty and shows a
                // toast instead of searching.
                keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)){
                    CommonUtils.showToast("请输入搜索内容！");
                }else {
                    // A new keyword starts over with page 1 and an emptied list, so rows from the
                    // previous keyword are not mixed in.
                    pageNumber = 1;
                    stories.clear();
                    adapter.notifyDataSetChanged();
                    search(keyword);
                }
                break;
        }
    }

    /**
     * Fetches one page for keyword s and appends it to stories. Callers set pageNumber, and clear
     * the list when starting over, before calling.
     */
    private void search(String s){
        if (s == null) {
            // Nothing loads before the first search.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        // The previous subscription is disposed here, and onSubscribe then stores the new one in
        // its place.
        if (request != null) {
            request.dispose();
        }
        // The offset comes from the 1-based page. Page 3 with pageSize 10 passes 20 and 10, and
        // page 1 passes 0 and 10.
        RemoteAPI.searchSentence(s, (pageNumber - 1)*pageSize, pageSize, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable disposable) {
                request = disposable;
            }

            @Override
            public void onSuccess(String result) {
                Log.i("info",result);
                try {
                    // The body must hold a data field whose value Gson can read as List<Story>.
                    // The parsed rows are appended, not assigned, so earlier pages stay in the
                    // list.
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    stories.addAll(gson.fromJson(data, new TypeToken<List<Story>>(){}.getType()));
                    adapter.notifyDataSetChanged();
                    // The check covers the whole accumulated list. An empty later page keeps the
                    // no-data image hidden when earlier pages had rows, and only a search that
                    // returns no rows at all shows it.
                    if (stories.size() > 0){
                        iv_no_data.setVisibility(View.GONE);
                    }else {
                        iv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body without a data field is handled like a failed load: the counter goes
                    // back, so the same page is requested next time.
                    pageNumber--;
                }
                // Both animations are closed because search() does not know whether a refresh or a
                // load-more started it.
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
