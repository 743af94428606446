package com.zensara.bandu.utils;

import android.net.Uri;
import android.widget.Toast;

import com.zensara.bandu.MyApplication;

public class CommonUtils {

    public static void showToast(String msg) {
        // Uses the application context, so no activity is needed; call it from the main thread.
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The value of the query parameter name in url, or null when it has none:
     * ".../ShowInfo.php?classid=30&id=5" gives "30" for classid.
     */
    public static String getValueByName(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }
}
