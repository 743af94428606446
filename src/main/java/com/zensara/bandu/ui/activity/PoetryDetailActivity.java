/*
 * onCreate reads the id extra, binds the views and calls initData, which shows a loading dialog
 * and asks RemoteAPI for the poem. The answer arrives through the listener wrapped in
 * OnSuccessAndFaultObserver. onSuccess parses the JSON, binds the poem to PoetryDetail with Gson
 * and fills the six text views, rendering the four body sections from HTML. Both the success path
 * and the fault path dismiss the dialog.
 */
package com.zensara.bandu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensara.bandu.R;
import com.zensara.bandu.model.PoetryDetail;
import com.zensara.bandu.net.OnSuccessAndFaultListener;
import com.zensara.bandu.net.OnSuccessAndFaultObserver;
import com.zensara.bandu.net.RemoteAPI;
import com.zensara.bandu.ui.dialog.ToastDialog;

import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one poem, chosen by the id extra: title, dynasty and author, text, translation, notes and
 * appreciation.
 */
public class PoetryDetailActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title, tv_author, tv_text, tv_yiwen, tv_zhushi, tv_shangxi;
    private String id;
    private PoetryDetail poetryDetail;
    private ToastDialog toastDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_detail);

        // Built before initData runs; the user cannot close it, so it stays up until one of the
        // callbacks dismisses it.
        toastDialog = new ToastDialog(PoetryDetailActivity.this);

        Intent intent = getIntent();
        // The id is passed to the request exactly as received, including null when the extra is
        // missing.
        id = intent.getStringExtra("id");
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_author = findViewById(R.id.tv_author);
        tv_text = findViewById(R.id.tv_text);
        tv_yiwen = findViewById(R.id.tv_yiwen);
        tv_zhushi = findViewById(R.id.tv_zhushi);
        tv_shangxi = findViewById(R.id.tv_shangxi);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initData();
    }

    private void initData() {
        toastDialog.show();
        RemoteAPI.getPoetryDetail(id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onSuccess(String result) {
                Log.i("info", result);
                try {
                    // Only the first element of the data array is the poem.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // getString(0) returns the element as JSON text, which Gson then parses into
                    // PoetryDetail.
                    String data = jsonArray.getString(0);
                    Gson gson = new Gson();
                    poetryDetail = gson.fromJson(data, PoetryDetail.class);
                    tv_title.setText(poetryDetail.getDtitle());
                    // The dynasty and writer are joined with a space, a bar and a space on one
                    // line.
                    tv_author.setText(poetryDetail.getNchaodai() + " | " + poetryDetail.getWriter());
                    // Html.fromHtml turns the server's markup into styled text instead of showing
                    // raw tags.
                    tv_text.setText(Html.fromHtml(poetryDetail.getNewstext()));
                    tv_yiwen.setText(Html.fromHtml(poetryDetail.getYiwen()));
                    tv_zhushi.setText(Html.fromHtml(poetryDetail.getZhushi()));
                    tv_shangxi.setText(Html.fromHtml(poetryDetail.getShangxi()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog closes even when parsing fails.
                toastDialog.dismiss();
            }

            @Override
            public void onFault(String errorMsg) {
                // On a failure only the dialog closes; the screen keeps its layout defaults.
                toastDialog.dismiss();
            }
        }));
    }
}
