/*
 * Each tab is an icon and a label that share one click handler: onClick maps either view's id to
 * showTab with that tab's page URL, and onCreate opens 首页 first. showTab marks only the chosen
 * pair as selected and replaces the content container with a new BaseWebFragment, whose arguments
 * carry the label text as the title and the URL.
 */
package com.zensara.bandu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensara.bandu.R;
import com.zensara.bandu.ui.fragment.BaseWebFragment;

/**
 * Home screen: three tabs, 首页, 诗词 and 故事, each a web page in a BaseWebFragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // BaseWebFragment clicks these to switch tabs from a page link.
    public ImageView iv_shouye, iv_shici, iv_gushi;
    /**
     * The labels stay private; only the icons are exposed for page-driven tab switches.
     */
    private TextView tv_shouye, tv_shici, tv_gushi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        iv_shouye = findViewById(R.id.iv_shouye);
        iv_shici = findViewById(R.id.iv_shici);
        iv_gushi = findViewById(R.id.iv_gushi);
        tv_shouye = findViewById(R.id.tv_shouye);
        tv_shici = findViewById(R.id.tv_shici);
        tv_gushi = findViewById(R.id.tv_gushi);

        iv_shouye.setOnClickListener(this);
        iv_shici.setOnClickListener(this);
        iv_gushi.setOnClickListener(this);
        tv_shouye.setOnClickListener(this);
        tv_shici.setOnClickListener(this);
        tv_gushi.setOnClickListener(this);

        // The first tab is shown before any click, so the screen is never empty on launch.
        showTab(iv_shouye, tv_shouye, "http://content.example/index.html");
    }

    @Override
    public void onClick(View view) {
        // Ids outside these six fall through without effect.
        switch (view.getId()) {
            case R.id.iv_shouye:
            case R.id.tv_shouye:
                showTab(iv_shouye, tv_shouye, "http://content.example/index.html");
                break;
            case R.id.iv_shici:
            case R.id.tv_shici:
                showTab(iv_shici, tv_shici, "http://content.example/shici.html");
                break;
            case R.id.iv_gushi:
            case R.id.tv_gushi:
                showTab(iv_gushi, tv_gushi, "http://content.example/gushi.html");
                break;
        }
    }

    /**
     * Marks the tab selected and shows its page, titled with the tab's word.
     */
    private void showTab(ImageView icon, TextView text, String url) {
        // Each of the six views is set, so the previous tab's pair is cleared in the same pass
        // that selects the new one.
        for (View tab : new View[]{iv_shouye, iv_shici, iv_gushi, tv_shouye, tv_shici, tv_gushi}) {
            tab.setSelected(tab == icon || tab == text);
        }
        Bundle bundle = new Bundle();
        // The title comes from the label's current text, so renaming a tab in the layout also
        // renames its page title.
        bundle.putString("title", text.getText().toString());
        bundle.putString("url", url);
        BaseWebFragment fragment = new BaseWebFragment();
        fragment.setArguments(bundle);
        // replace discards the previous fragment, so every tap, even on the current tab, builds a
        // fresh fragment and reloads its page.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
