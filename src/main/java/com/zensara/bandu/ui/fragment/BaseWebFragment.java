/*
 * Hosts one web page inside a fragment, with a title bar, a search icon and a panel shown when
 * there is no network. onCreateView reads "title" and "url" from the fragment arguments, sets up
 * the views, configures the WebView through initWebView and then loads the url; the refresh button
 * loads that same url again. Every link tapped in the page is caught by the WebViewClient and
 * never loaded in place. A link either starts an Activity with extras taken from it or clicks a
 * tab icon on MainActivity. The isError flag is shared by onReceivedError and onPageFinished so
 * that the panel stays visible after a failed load.
 */
package com.zensara.bandu.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensara.bandu.R;
import com.zensara.bandu.ui.activity.AuthorActivity;
import com.zensara.bandu.ui.activity.BaseWebActivity;
import com.zensara.bandu.ui.activity.BrainListActivity;
import com.zensara.bandu.ui.activity.MainActivity;
import com.zensara.bandu.ui.activity.PoetryDetailActivity;
import com.zensara.bandu.ui.activity.PoetryListActivity;
import com.zensara.bandu.ui.activity.RiddleListActivity;
import com.zensara.bandu.ui.activity.SearchPoetryActivity;
import com.zensara.bandu.ui.activity.SearchStoryActivity;
import com.zensara.bandu.ui.activity.StoryDetailActivity;
import com.zensara.bandu.ui.activity.StoryListActivity;
import com.zensara.bandu.ui.activity.StoryListActivity2;
import com.zensara.bandu.ui.activity.WikiListActivity;
import com.zensara.bandu.utils.CommonUtils;

import java.net.URLDecoder;

public class BaseWebFragment extends Fragment {

    private String title;
    private String url;
    private TextView tv_title;
    private LinearLayout layout_no_net;
    private TextView tv_refresh;
    private ImageView iv_search;
    private WebView webView;

    /**
     * Set by onReceivedError and then read and cleared by the next onPageFinished, so each failure
     * keeps the no-network panel up for exactly one finished load.
     */
    private boolean isError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_web, null);
        // The fragment must be created with an arguments Bundle; without one, getArguments returns
        // null and the next line throws NullPointerException.
        Bundle bundle =  getArguments();
        title = bundle.getString("title");
        url = bundle.getString("url");
        tv_title = view.findViewById(R.id.tv_title);
        iv_search = view.findViewById(R.id.iv_search);
        webView = view.findViewById(R.id.webView);
        layout_no_net = view.findViewById(R.id.layout_no_net);
        tv_refresh = view.findViewById(R.id.tv_refresh);
        tv_title.setText(title);
        // The search icon is hidden only on the 首页 page. On other pages it is shown, but a click
        // does something only for 诗词 and 故事.
        if("首页".equals(title)) {
            iv_search.setVisibility(View.GONE);
        } else {
            iv_search.setVisibility(View.VISIBLE);
        }
        // Settings and clients are installed before the first loadUrl, so the first page already
        // runs with JavaScript on and the cache off, and its errors reach onReceivedError.
        initWebView();
        webView.loadUrl(url);
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the url from the arguments, not the page the WebView last showed; the
                // panel is hidden again only if that load finishes without error.
                webView.loadUrl(url);
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("诗词".equals(title)) {
                    Intent intent = new Intent(getActivity(), SearchPoetryActivity.class);
                    startActivity(intent);
                } else if("故事".equals(title)) {
                    Intent intent = new Intent(getActivity(), SearchStoryActivity.class);
                    startActivity(intent);
                }

            }
        });
        return view;
    }

    /**
     * Enables JavaScript, turns off cross-origin access for file URLs, loads images automatically
     * and disables zoom, then installs the client that takes over link handling and error display.
     */
    private void initWebView() {
        webView.setWebChromeClient(m_chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // With LOAD_NO_CACHE no cached copy is used, so a load made while offline fails and shows
        // the panel instead of old content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setWebViewClient(new WebViewClient() {
            // Links from the web pages are mapped to native screens; every link is consumed here
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The log shows the raw URL before any decoding.
                Log.i("info", url);
                // Matching is by exact decoded string, so any change in host, path, parameter
                // order or suffix makes a link fall through and do nothing. A URL that cannot be
                // decoded is matched as it is.
                String s;
                try {
                    // Percent-encoded query text, such as the Chinese labels, is turned back into
                    // literal characters so it can be compared with the strings below; "+" also
                    // becomes a space.
                    s = URLDecoder.decode(url);
                } catch (IllegalArgumentException e) {
                    s = url;
                }
                // The text after "?" in these links is a bare label rather than a key=value pair,
                // so only a match on the full string can tell the links apart.
                if(s.equals("http://content.example/fenlei.html?分类")) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "分类");
                    intent.putExtra("url", "http://content.example/shiciinfo.html");
                    startActivity(intent);
                } else if(s.equals("http://content.example/zuozhe.html?作者")) {
                    Intent intent = new Intent(getActivity(), AuthorActivity.class);
                    startActivity(intent);
                } else if(s.equals("http://content.example/keben.html?课本")) {
                    Intent intent = new Intent(getActivity(), PoetryListActivity.class);
                    intent.putExtra("biaoqian", "课本");
                    startActivity(intent);
                } else if(s.equals("http://content.example/remen.html?热门")) {
                    Intent intent = new Intent(getActivity(), PoetryListActivity.class);
                    startActivity(intent);
                } else if(s.equals("http://content.example/e/public/ClickAd?adid=1")) {
                    Intent intent = new Intent(getActivity(), PoetryListActivity.class);
                    intent.putExtra("biaoqian", "写雪");
                    startActivity(intent);
                } else if(s.equals("http://content.example/youer.html?早教")) {
                    Intent intent = new Intent(getActivity(), PoetryListActivity.class);
                    intent.putExtra("biaoqian", "早教");
                    startActivity(intent);
                } else if(s.equals("http://content.example/xiaoxue.html?小学古诗")) {
                    Intent intent = new Intent(getActivity(), PoetryListActivity.class);
                    intent.putExtra("biaoqian", "小学古诗");
                    startActivity(intent);
                } else if(s.equals("http://content.example/sanbai.html?唐诗三百首")) {
                    Intent intent = new Intent(getActivity(), PoetryListActivity.class);
                    intent.putExtra("biaoqian", "唐诗三百首");
                    startActivity(intent);
                } else if(s.startsWith("http://content.example/e/action/ShowInfo.php")) {
                    if("30".equals(CommonUtils.getValueByName(s, "classid"))) {
                        Intent intent = new Intent(getActivity(), PoetryDetailActivity.class);
                        intent.putExtra("id", CommonUtils.getValueByName(s, "id"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
                        intent.putExtra("id", CommonUtils.getValueByName(s, "id"));
                        intent.putExtra("classid", CommonUtils.getValueByName(s, "classid"));
                        startActivity(intent);
                    }
                } else if(s.equals("http://content.example/book")) {
                    // The reading pages in this group pass the decoded link itself as the url,
                    // while the 分类 branch above opens a different page from the one tapped.
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "国学");
                    intent.putExtra("url", s);
                    startActivity(intent);
                } else if(s.equals("http://content.example/dia.html")) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "弟子规");
                    intent.putExtra("url", s);
                    startActivity(intent);
                } else if(s.equals("http://content.example/sana.html")) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "三字经");
                    intent.putExtra("url", s);
                    startActivity(intent);
                } else if(s.equals("http://content.example/qiana.html")) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "千字文");
                    intent.putExtra("url", s);
                    startActivity(intent);
                } else if(s.equals("http://content.example/bai.html")) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "百家姓");
                    intent.putExtra("url", s);
                    startActivity(intent);
                } else if(s.equals("http://content.example/shenglv.html")) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", "声律启蒙");
                    intent.putExtra("url", s);
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=11?成语故事")) {
                    // The classid extra repeats the number embedded in the link. Classids 11, 26,
                    // 27 and 38 go to StoryListActivity and 31 to 37 go to StoryListActivity2, so
                    // adding a category means picking the right screen.
                    Intent intent = new Intent(getActivity(), StoryListActivity.class);
                    intent.putExtra("title", "成语故事");
                    intent.putExtra("classid", "11");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=26?神话故事")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity.class);
                    intent.putExtra("title", "神话故事");
                    intent.putExtra("classid", "26");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=27?名人故事")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity.class);
                    intent.putExtra("title", "名人故事");
                    intent.putExtra("classid", "27");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=38?宝宝哄睡")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity.class);
                    intent.putExtra("title", "宝宝哄睡");
                    intent.putExtra("classid", "38");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=31?安徒生")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity2.class);
                    intent.putExtra("title", "安徒生童话");
                    intent.putExtra("classid", "31");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=32?格林童话")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity2.class);
                    intent.putExtra("title", "格林童话");
                    intent.putExtra("classid", "32");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=33?一千零一")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity2.class);
                    intent.putExtra("title", "一千零一夜");
                    intent.putExtra("classid", "33");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=34?公主故事")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity2.class);
                    intent.putExtra("title", "公主童话故事");
                    intent.putExtra("classid", "34");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=36?伊索寓言")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity2.class);
                    intent.putExtra("title", "伊索寓言");
                    intent.putExtra("classid", "36");
                    startActivity(intent);
                }else if(s.equals("http://content.example/e/action/ListInfo/?classid=37?三国三十六计")) {
                    Intent intent = new Intent(getActivity(), StoryListActivity2.class);
                    intent.putExtra("title", "三国三十六计");
                    intent.putExtra("classid", "37");
                    startActivity(intent);
                }
                else if(s.equals("http://content.example/e/action/ListInfo/?classid=42?百科")) {
                    // The encyclopedia, brain-teaser and riddle screens get no extras; each of
                    // those screens decides its own content.
                    Intent intent = new Intent(getActivity(), WikiListActivity.class);
                    startActivity(intent);
                }
                else if(s.equals("http://content.example/e/action/ListInfo/?classid=20?脑筋")) {
                    Intent intent = new Intent(getActivity(), BrainListActivity.class);
                    startActivity(intent);
                }
                else if(s.equals("http://content.example/e/action/ListInfo/?classid=19?谜语")) {
                    Intent intent = new Intent(getActivity(), RiddleListActivity.class);
                    startActivity(intent);
                }
                else if (s.equals("http://content.example/bshici.html")) {
                    ((MainActivity)getActivity()).iv_shici.performClick();
                } else if (s.equals("http://content.example/bgushi.html")) {
                    ((MainActivity)getActivity()).iv_gushi.performClick();
                }
                // Returning true stops the WebView from following any tapped link, matched or not,
                // so unmatched links do nothing. The two branches just above cast the host to
                // MainActivity and click its iv_shici or iv_gushi view, so those links work only
                // when this fragment sits inside MainActivity.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                System.out.println("web error");
                // onPageFinished still runs after a failed load, and the flag set here stops that
                // call from hiding the panel just shown.
                isError = true;
                layout_no_net.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("web load end");
                // For an offline refresh, the error shows the panel and the finish only clears the
                // flag. A later refresh that succeeds finishes with the flag false and hides the
                // panel.
                if (!isError) {
                    //正常的结束
                    layout_no_net.setVisibility(View.GONE);
                } else {
                    isError = false;
                }

            }
        });
    }

    /**
     * Created when the fragment is constructed, so it already exists when initWebView installs it.
     * Custom-view requests are ignored because the callback is never called, and JavaScript alerts
     * fall back to the default WebChromeClient handling.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };
}
