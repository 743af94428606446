/*
 * Lists stories for one of three tags in pages of ten, with a tag menu at the side plus
 * pull-to-refresh and load-more. Choosing a tag or refreshing resets to page 1, clears the list
 * and calls initData, while loading more first increments pageNumber. initData requests that
 * page's offset for the current tag and appends the parsed stories. It then ends both the refresh
 * and the load-more states, and on failure it moves pageNumber back. Tapping a story opens
 * StoryDetailActivity with its id and classid.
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
import com.zensara.bandu.ui.adapter.MenuAdapter;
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

public class BrainListActivity extends BaseActivity {

    private ListView lv_menu;
    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView iv_no_data;


    private String[] menuStr = {"经典", "冷笑话", "搞笑"};
    /**
     * One flag per entry of menuStr, true only for the selected tag, so its length must match
     * menuStr; the menu adapter receives it with the names.
     */
    private boolean[] flagArray = {true, false, false};

    private List<Story> stories = new ArrayList<>();
    private StoryAdapter adapter;
    private String biaoqian;
    /**
     * Starts at 1; initData turns it into an item offset.
     */
    private int pageNumber = 1;//页码
    private int pageSize = 10;//每页显示条数
    private MenuAdapter menuAdapter;
    private Disposable request; // the request in flight, disposed by the next one

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_list);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        lv_menu = findViewById(R.id.lv_menu);
        refreshLayout = findViewById(R.id.refreshLayout);
        listView = findViewById(R.id.listView);
        iv_no_data = findViewById(R.id.iv_no_data);


        adapter = new StoryAdapter(this, stories);
        listView.setAdapter(adapter);
        tv_title.setText("动脑筋");

        biaoqian = menuStr[0];
        menuAdapter = new MenuAdapter(this, menuStr, flagArray);
        lv_menu.setAdapter(menuAdapter);

        // Also runs on the autoRefresh at the end of onCreate, which makes the first load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                stories.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves on to the next page; a failed request steps back (onFault), so the next
                // try asks for that page again.
                pageNumber++;
                initData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrainListActivity.this, StoryDetailActivity.class);
                intent.putExtra("id", stories.get(position).getId());
                intent.putExtra("classid", stories.get(position).getClassid());
                startActivity(intent);
            }
        });

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Leaves exactly one flag true, at the tapped position.
                for (int i = 0; i < menuStr.length; i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }
                menuAdapter.notifyDataSetChanged();

                // Switching tag starts over at page 1 with an empty list, so stories of the old
                // tag do not mix with the new.
                biaoqian = menuStr[position];
                pageNumber = 1;
                stories.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Triggers onRefresh, which loads page 1 of the first tag.
        refreshLayout.autoRefresh();

        // Opens AdTransparentActivity on top as soon as this screen is created.
        AdvertModel.showNowActivity(this);
    }

    private void initData() {
        // Disposes any earlier request, through the Disposable stored in onSubscribe, before
        // starting the next.
        if (request != null) {
            request.dispose();
        }
        // The offset is (pageNumber - 1) * pageSize: page 1 asks from item 0 and page 3 from item
        // 20, 10 items each time.
        RemoteAPI.getBrainListByBiaoqian(biaoqian, (pageNumber - 1) * pageSize, pageSize, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("info", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    TypeToken<List<Story>> typeToken = new TypeToken<List<Story>>() {
                    };

                    // Appends rather than replaces; refresh and tag changes clear the list
                    // beforehand.
                    stories.addAll(gson.fromJson(data, typeToken.getType()));
                    adapter.notifyDataSetChanged();
                    // The no-data image depends on the whole list, so an empty later page leaves
                    // the earlier stories showing.
                    if (stories.size() > 0) {
                        iv_no_data.setVisibility(View.GONE);
                    } else {
                        iv_no_data.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps back so that the same page is requested again next time.
                    pageNumber--;
                }
                // Both states are ended because this same path serves both a refresh and a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFault(String errorMsg) {
                pageNumber--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onSubscribe(Disposable d) {
                request = d;
            }
        }));
    }
}
