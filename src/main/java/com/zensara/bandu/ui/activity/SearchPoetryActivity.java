/*
 * Searches poems by a typed keyword and shows the results as a paged list. Tapping the search
 * button trims the text and rejects it with a toast if empty. Otherwise it stores the text in
 * keyword, resets to page 1 and calls search; refresh and load more call search again with that
 * stored keyword. search cancels any pending request, asks RemoteAPI for one page, appends the
 * parsed poems to the list the adapter displays and finishes both refresh indicators. Tapping a
 * row opens the detail screen for that poem's id.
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
import com.zensara.bandu.model.Poetry;
import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;
import com.zensara.bandu.ui.adapter.PoetryAdapter;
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

public class SearchPoetryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_search;
    private TextView tv_search;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView iv_no_data;

    private List<Poetry> poetries = new ArrayList<>();
    private PoetryAdapter adapter;

    /**
     * Null until the search button is first tapped; later refreshes and load mores reuse it rather
     * than rereading the text box.
     */
    private String keyword;
    private int pageNumber = 1;  // 要刷新的数据页
    private int pageSize = 10;  // 每页的数据个数
    private Disposable request; // the request in flight, disposed by the next one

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

        adapter = new PoetryAdapter(this, poetries);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1;
                poetries.clear();
                adapter.notifyDataSetChanged();
                // Repeats the last submitted keyword from page 1, even if the text box has since
                // been edited.
                search(keyword);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // If this runs before any search, search returns early and pageNumber stays
                // raised, but the next search tap resets it to 1.
                pageNumber++;
                search(keyword);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(SearchPoetryActivity.this, PoetryDetailActivity.class);
                intent.putExtra("id", poetries.get(position).getId());
                startActivity(intent);
            }
        });

        // Both views share onClick below, which dispatches on the view id.
        iv_back.setOnClickListener(this);

        tv_search.setOnClickListener(this);

        AdvertModel.showNowActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Assigned before the empty check, so whitespace-only input sets keyword to an
                // empty string and shows the toast.
                keyword = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    CommonUtils.showToast("请输入搜索内容！");
                } else {
                    // A new keyword starts over: page 1, empty list, then the request.
                    pageNumber = 1;
                    poetries.clear();
                    adapter.notifyDataSetChanged();
                    search(keyword);
                }
                break;
        }
    }

    private void search(String keyword) {
        // Refresh and load more can fire before any keyword exists; both indicators must still be
        // ended or the layout keeps its loading state.
        if (keyword == null) {
            // Nothing loads before the first search.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        // Cancelling the pending request keeps results for an older keyword or page from being
        // appended after the list is reset.
        if (request != null) {
            request.dispose();
        }
        // keyword fills both of the first two arguments; offset is (pageNumber - 1) * pageSize,
        // e.g. page 2 gives 10.
        RemoteAPI.search(keyword, keyword, (pageNumber - 1) * pageSize, pageSize, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("info", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String dataString = jsonObject.getString("data");

                    Gson gson = new Gson();
                    TypeToken<List<Poetry>> token = new TypeToken<List<Poetry>>() {};

                    poetries.addAll(gson.fromJson(dataString, token.getType()));
                    adapter.notifyDataSetChanged();

                    if (poetries.size() > 0)
                        iv_no_data.setVisibility(View.GONE);
                    else
                        iv_no_data.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps back so the next load more retries the same page.
                    pageNumber--;
                }

                // Both indicators are ended since this callback serves refresh and load more
                // alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String error) {
                pageNumber--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so the next search call can cancel this request.
                request = disposable;
            }
        }));
    }
}
