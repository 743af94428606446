/*
 * Shows one web page in a WebView with a title bar, taking the title and the URL from the Intent
 * extras "title" and "url". Links to known pages on the content host are caught and opened as new
 * screens: tag links go to a poetry list, and named pages open another copy of this activity with
 * a fixed title. Other links load in place. A no-network layout appears when loading fails, and
 * the isError flag carries that failure from the error callback to the page-finished callback. The
 * layout's refresh button reloads the original URL.
 */
package com.zensara.bandu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensara.bandu.R;

import java.net.URLDecoder;

public class BaseWebActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;
    private String title;
    private String url;
    private LinearLayout layout_no_net;
    private TextView tv_refresh;
    /**
     * Set by onReceivedError, then read and cleared by onPageFinished for the same load.
     */
    private boolean isError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);


        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        layout_no_net = findViewById(R.id.layout_no_net);
        tv_refresh = findViewById(R.id.tv_refresh);

        tv_title.setText(title);


        initWebView();
        // Loads the URL after initWebView, so the clients and settings already apply to this first
        // load.
        webView.loadUrl(url);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the URL from the Intent, not the page shown last.
                webView.loadUrl(url);
            }
        });
    }


    //WebChromeClient主要处理解析，渲染网页等浏览器做的事情
    private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        // Left empty, so a page's request to show a custom full-screen view gets no response.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }
    };

    private void initWebView() {
        webView.setWebChromeClient(m_chromeClient);//把WebChromeClient设置给webView
        // JavaScript is enabled, while pages loaded from file URLs may not read other file or web
        // origins.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // Every load goes to the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  //缓存
        webView.getSettings().setLoadsImagesAutomatically(true);     //支持自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条一点空间
        webView.getSettings().setSupportZoom(false);//设置是否支持 zoom
        webView.getSettings().setBuiltInZoomControls(false);//设置是否支持变焦


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("info", url);
                // The URL is decoded before matching, so percent-encoded links still match the
                // prefixes below; one that cannot be decoded is matched as it is.
                String decode;
                try {
                    decode = URLDecoder.decode(url);
                } catch (IllegalArgumentException e) {
                    decode = url;
                }
                if (decode.startsWith("http://app-content.example/id")) {
                    Intent intent = new Intent(BaseWebActivity.this, PoetryListActivity.class);
                    // Only the prefix with its question mark is stripped, so a URL of just the
                    // prefix without "?" is passed whole.
                    intent.putExtra("biaoqian", decode.replace("http://app-content.example/id?", ""));
                    startActivity(intent);
                } else if (decode.equals("http://app-content.example/dia.html")) {
                    // Each named page opens a new instance of this activity with a fixed title,
                    // loading the decoded URL.
                    Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "弟子规");
                    intent.putExtra("url", decode);
                    startActivity(intent);
                } else if (decode.equals("http://app-content.example/sana.html")) {
                    Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "三字经");
                    intent.putExtra("url", decode);
                    startActivity(intent);
                } else if (decode.equals("http://app-content.example/qiana.html")) {
                    Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "千字文");
                    intent.putExtra("url", decode);
                    startActivity(intent);
                } else if (decode.equals("http://app-content.example/bai.html")) {
                    Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "百家姓");
                    intent.putExtra("url", decode);
                    startActivity(intent);
                } else if (decode.equals("http://app-content.example/shenglv.html")) {
                    Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                    intent.putExtra("title", "声律启蒙");
                    intent.putExtra("url", decode);
                    startActivity(intent);
                } else if (decode.startsWith("http://app-content.example/e/action/ShowInfo.php")) {
                    Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                    // The title is empty because article pages carry no name in the URL. The
                    // page loads from the URL as given, its query still encoded.
                    intent.putExtra("title", "");
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // Shows the no-network layout, which stays visible until a later load finishes without
            // an error.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("web error");
                isError = true;
                layout_no_net.setVisibility(View.VISIBLE);
            }

            // Worked case: a failed load sets isError and shows the layout, and this call only
            // clears the flag. When refresh then loads without an error, this call hides the
            // layout.
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("web load end");
                if (!isError) {
                    layout_no_net.setVisibility(View.GONE);
                } else {
                    isError = false;
                }
            }
        });
    }
}
