/*
 * Shows a paged list of riddles for one category chosen from a side menu, starting with the first
 * category. Refresh, load more and menu taps each reset or move pageNumber and then call initData.
 * initData cancels any request still pending and fetches the next page for the current biaoqian.
 * Parsed Story items are appended to the stories list the adapter displays, and tapping a row
 * opens StoryDetailActivity with the item's id and classid.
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

public class RiddleListActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView iv_no_data;

    private List<Story> stories = new ArrayList<>();
    private StoryAdapter adapter;

    private ListView lv_menu;
    /**
     * Always one of the menuStr labels; it is the category sent by initData and starts as the
     * first entry.
     */
    private String biaoqian;
    /**
     * Menu labels; the tapped label itself is sent as the category, so changing a label changes
     * the request.
     */
    private String[] menuStr = {
            "儿童谜语",
            "成语谜语",
            "动物谜语",
            "植物谜语",
            "人名谜语",
            "地名谜语",
            "诗词谜语",
            "物品谜语",
            "字谜谜语",
            "搞笑谜语",
            "爱情谜语",
            "其他谜语"
    };
    /**
     * Parallel to menuStr, one flag per label, with only the selected label true; the first entry
     * starts true to match biaoqian's initial value.
     */
    private boolean[] flagArray = {true, false, false, false, false, false, false, false, false, false, false, false};
    private MenuAdapter menuAdapter;

    private int pageNumber = 1;  // 要刷新的数据页
    private int pageSize = 10;  // 每页的数据个数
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

        tv_title.setText("谜语");

        // Matches the true flag at index 0 so the first autoRefresh loads the highlighted
        // category.
        biaoqian = menuStr[0];

        menuAdapter = new MenuAdapter(this, menuStr, flagArray);
        lv_menu.setAdapter(menuAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1;
                stories.clear();
                adapter.notifyDataSetChanged();
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNumber++;
                initData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(RiddleListActivity.this, StoryDetailActivity.class);
                intent.putExtra("id", stories.get(position).getId());
                // classid is sent along with id; both come from the tapped Story.
                intent.putExtra("classid", stories.get(position).getClassid());
                startActivity(intent);
            }
        });

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Leaves exactly one flag true, e.g. tapping position 2 sets flagArray[2] and
                // clears the other eleven.
                for (int i = 0; i < menuStr.length; i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }
                menuAdapter.notifyDataSetChanged();

                biaoqian  = menuStr[position];

                // Changing category starts over at page 1 with an empty list and loads directly,
                // without the refresh animation.
                pageNumber = 1;
                stories.clear();
                adapter.notifyDataSetChanged();
                initData();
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

    private void initData() {
        // Disposing the pending request stops its callbacks, so a slow page from the previous
        // category cannot be appended after the list was cleared for a new one.
        if (request != null) {
            request.dispose();
        }
        // Offset is (pageNumber - 1) * pageSize, so page 2 asks for items from offset 10.
        RemoteAPI.getRiddleListByBiaoqian(biaoqian, (pageNumber - 1) * pageSize, pageSize,
                new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("info", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String dataString = jsonObject.getString("data");

                    Gson gson = new Gson();
                    TypeToken<List<Story>> token = new TypeToken<List<Story>>() {};

                    stories.addAll(gson.fromJson(dataString, token.getType()));
                    adapter.notifyDataSetChanged();

                    // The empty image shows only when the whole list is empty, such as a category
                    // whose first page returns no items.
                    if (stories.size() > 0)
                        iv_no_data.setVisibility(View.GONE);
                    else
                        iv_no_data.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Steps back so the next load more requests the failed page again.
                    pageNumber--;
                }
                // One callback serves refresh and load more, so both indicators are ended.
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
                // Saved so the next initData call can cancel this request.
                request = disposable;
            }
        }));
    }
}
