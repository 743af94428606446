/*
 * Shows a paged list of poems filtered by the biaoqian extra if present, else by the zuozhe extra,
 * else an unfiltered default list. Pull-to-refresh resets to page 1 and empties the list, load
 * more advances the page, and both then call initData. initData sends one of three RemoteAPI
 * requests with an offset and size derived from the page. Each successful response is parsed from
 * its data field and appended to the poetries list that the adapter displays, while a failure
 * steps the page back. Tapping a row opens the detail screen for that poem's id.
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
import com.zensara.bandu.model.Poetry;
import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;
import com.zensara.bandu.ui.adapter.PoetryAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoetryListActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView iv_no_data;

    /**
     * Both come from the launching intent and either may be null; biaoqian wins over zuozhe for
     * both the title and the request that initData sends.
     */
    private String zuozhe, biaoqian;

    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged; row clicks also index into it by position.
     */
    private List<Poetry> poetries = new ArrayList<>();
    private PoetryAdapter adapter;

    /**
     * One-based; the request offset is (pageNumber - 1) * pageSize, so page 3 with 10 per page
     * asks for items 20 to 29.
     */
    private int pageNumber = 1;  // 要刷新的数据页
    private int pageSize = 10;  // 每页的数据个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_list);

        Intent intent = getIntent();
        zuozhe = intent.getStringExtra("zuozhe");
        biaoqian = intent.getStringExtra("biaoqian");

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        iv_no_data = findViewById(R.id.iv_no_data);

        adapter = new PoetryAdapter(this, poetries);
        listView.setAdapter(adapter);

        // Title follows the same precedence as initData: biaoqian, then zuozhe, then a fixed
        // default.
        if (biaoqian != null) {
            tv_title.setText(biaoqian);
        } else if (zuozhe != null) {
            tv_title.setText(zuozhe);
        } else {
            tv_title.setText("热门");
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing before the request means page 1 replaces the old rows instead of being
                // appended after them.
                pageNumber = 1;
                poetries.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; both failure paths decrement it again
                // so a retry asks for the same page.
                pageNumber++;
                initData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(PoetryListActivity.this, PoetryDetailActivity.class);
                // position matches poetries because the adapter is backed by that list.
                intent.putExtra("id", poetries.get(position).getId());
                startActivity(intent);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // autoRefresh runs the onRefresh listener above, which performs the first load; without it
        // the list stays empty until the user pulls.
        refreshLayout.autoRefresh();    // 第一次进入触发自动刷新

        AdvertModel.showNowActivity(this);
    }

    private void initData() {
        if (biaoqian != null) {
            // Offset and size follow the page fields, e.g. page 1 gives offset 0 and size 10.
            RemoteAPI.getPoetryListByBiaoqian(biaoqian, (pageNumber - 1) * pageSize, pageSize,
                    new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String responseInfo) {
                    Log.i("info", responseInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        // The response must be a JSON object whose data field holds the poem
                        // array; a missing field or non-JSON body throws JSONException and is
                        // handled below.
                        String dataString = jsonObject.getString("data");

                        Gson gson = new Gson();
                        TypeToken<List<Poetry>> token = new TypeToken<List<Poetry>>() {};

                        // Rows are appended, so after load more the list holds every page fetched
                        // since the last refresh.
                        poetries.addAll(gson.fromJson(dataString, token.getType()));
                        adapter.notifyDataSetChanged();

                        // The empty image depends on the whole list, so a load more that returns
                        // nothing keeps it hidden while earlier rows exist.
                        if (poetries.size() > 0)
                            iv_no_data.setVisibility(View.GONE);
                        else
                            iv_no_data.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Undoes the page step; after a failed refresh the page becomes 0, so the
                        // next load more requests page 1 again at offset 0.
                        pageNumber--;
                    }
                    // The same callback serves refresh and load more, so both indicators are
                    // finished to stop whichever one is running.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onFault(String error) {
                    // On failure the list is left unchanged and the page steps back, so the next
                    // load more asks for it again.
                    pageNumber--;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onSubscribe(Disposable disposable) {

                }
            }));
        } else {
            if (zuozhe != null) {
                // Same parsing and paging as the biaoqian branch, only filtered by zuozhe.
                RemoteAPI.getPoetryListByZuozhe(zuozhe, (pageNumber - 1) * pageSize, pageSize,
                        new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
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
                            pageNumber--;
                        }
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

                    }
                }));
            } else {
                // Neither extra was given, so only the offset and size are sent.
                RemoteAPI.getPoetryListByRemen((pageNumber - 1) * pageSize, pageSize,
                        new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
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
                            pageNumber--;
                        }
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

                    }
                }));
            }
        }
    }
}
