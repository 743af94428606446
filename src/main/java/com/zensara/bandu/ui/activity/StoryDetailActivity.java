/*
 * Loads one item's title and HTML body by id and shows them, choosing the request from the classid
 * extra. initData shows a progress dialog and then sends one of five RemoteAPI detail requests.
 * Each success handler takes the first element of the response's data array, maps it to
 * StoryDetail with Gson and fills the title and text views. The dialog is dismissed on success, on
 * a JSON parsing error and on failure. onCreate reads the id and classid extras before calling
 * initData, which depends on both.
 */
package com.zensara.bandu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zensara.bandu.R;
import com.zensara.bandu.model.StoryDetail;
import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;
import com.zensara.bandu.ui.dialog.ToastDialog;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailActivity extends AppCompatActivity {

    private TextView tv_refresh, tv_title,tv_text;
    private WebView webView;
    private ImageView iv_back;
    private LinearLayout layout_no_net;
    /**
     * Both come from the launching intent. classid picks the request in initData, and id is passed
     * to it.
     */
    private String id,classid;
    /**
     * Holds the most recently parsed detail.
     */
    private StoryDetail storyDetail;
    private ToastDialog toastDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);

        // Created before initData, which shows it at once.
        toastDialog = new ToastDialog(StoryDetailActivity.this);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent or not a String. A null classid
        // matches none of the literal checks in initData and falls through to getStoryDetail.
        classid = intent.getStringExtra("classid");
        id = intent.getStringExtra("id");
        iv_back = findViewById(R.id.iv_back);
        layout_no_net = findViewById(R.id.layout_no_net);
        tv_refresh = findViewById(R.id.tv_refresh);
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initData();
    }

    /**
     * Sends exactly one request chosen by classid. Four fixed values each have their own call, and
     * any other value, null included, goes to getStoryDetail. All five handlers parse the response
     * the same way.
     */
    private void initData(){
        toastDialog.show();
        // Calling equals on the literal means a null classid does not throw.
        if ("42".equals(classid)){
            RemoteAPI.getWikiDetail(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // data must be a JSON array. Its first element is taken as a string and
                        // parsed as one StoryDetail, and an empty array makes getString(0) throw
                        // JSONException, which is caught and leaves the views empty.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String data = jsonArray.getString(0);
                        Gson gson = new Gson();
                        storyDetail = gson.fromJson(data,StoryDetail.class);
                        tv_title.setText(storyDetail.getTitle());
                        // newstext holds HTML, so it is converted to styled text instead of
                        // showing raw markup.
                        tv_text.setText(Html.fromHtml(storyDetail.getNewstext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dismissed after the try block, so a parsing error still closes the dialog.
                    toastDialog.dismiss();
                }

                @Override
                public void onFault(String errorMsg) {
                    // On failure the dialog closes and the title and text stay empty; nothing is
                    // retried.
                    toastDialog.dismiss();
                }
            }));
        }else if ("20".equals(classid)){
            RemoteAPI.getBrainDetail(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String data = jsonArray.getString(0);
                        Gson gson = new Gson();
                        storyDetail = gson.fromJson(data,StoryDetail.class);
                        tv_title.setText(storyDetail.getTitle());
                        tv_text.setText(Html.fromHtml(storyDetail.getNewstext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    toastDialog.dismiss();
                }

                @Override
                public void onFault(String errorMsg) {
                    toastDialog.dismiss();
                }
            }));
        }else if ("21".equals(classid)){
            RemoteAPI.getSentenceDetail(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String data = jsonArray.getString(0);
                        Gson gson = new Gson();
                        storyDetail = gson.fromJson(data,StoryDetail.class);
                        tv_title.setText(storyDetail.getTitle());
                        tv_text.setText(Html.fromHtml(storyDetail.getNewstext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    toastDialog.dismiss();
                }

                @Override
                public void onFault(String errorMsg) {
                    toastDialog.dismiss();
                }
            }));
        }else if ("19".equals(classid)){
            RemoteAPI.getRiddleDetail(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String data = jsonArray.getString(0);
                        Gson gson = new Gson();
                        storyDetail = gson.fromJson(data,StoryDetail.class);
                        tv_title.setText(storyDetail.getTitle());
                        tv_text.setText(Html.fromHtml(storyDetail.getNewstext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    toastDialog.dismiss();
                }

                @Override
                public void onFault(String errorMsg) {
                    toastDialog.dismiss();
                }
            }));
        }else {
            // This fallback is the only call that also passes classid.
            RemoteAPI.getStoryDetail(id,classid, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onSuccess(String result) {
                    Log.i("info",result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        String data = jsonArray.getString(0);
                        Gson gson = new Gson();
                        storyDetail = gson.fromJson(data,StoryDetail.class);
                        tv_title.setText(storyDetail.getTitle());
                        tv_text.setText(Html.fromHtml(storyDetail.getNewstext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    toastDialog.dismiss();
                }

                @Override
                public void onFault(String errorMsg) {
                    toastDialog.dismiss();
                }
            }));
        }
    }

    private WebChromeClient m_chromeClient = new WebChromeClient(){

        @Override
        public boolean onJsAlert(final WebView view, String url, String message,
                                 final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        // With an empty body, requests to show a custom full-screen view are not acted on.
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

    };

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView.setWebChromeClient(m_chromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("info",url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                System.out.println("web error");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("web load end");
            }
        });
    }
}
