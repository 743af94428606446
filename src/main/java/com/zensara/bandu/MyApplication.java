/*
 * Application startup that stores static references to itself and gives each secondary process its
 * own WebView data directory. It configures and starts ATSDK only when the "isFirst" flag in the
 * "install" preferences is false. initAtsdk repeats the same setup with network logging off.
 */
package com.zensara.bandu;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.network.toutiao.TTATInitManager;

public class MyApplication extends Application {
    /**
     * Both static references stay null until onCreate runs.
     */
    private static Context sInstance = null;
    private static MyApplication app;
    private String TAG="MyApplication";
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sInstance = this;
        // From API 28, processes cannot share a WebView data directory. So every process whose
        // name differs from the package name gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The flag defaults to true and this class never writes it, so on a fresh install SDK
        // setup is skipped here.
        boolean isFirst=getSharedPreferences("install", MODE_PRIVATE).getBoolean("isFirst",true);
        if(isFirst){
            //第一次安装
            Log.i(TAG, "第一次安装" );
        }else{
            ATSDK.setNetworkLogDebug(true);
            ATSDK.integrationChecking(getApplicationContext());
            TTATInitManager.getInstance().setIsOpenDirectDownload(false);
            ATSDK.deniedUploadDeviceInfo("mac", "imei", "oaid");
            ATSDK.init(getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        }
    }

    public static MyApplication getApp() {
        return app;
    }
    public static Context getContext() {
        return sInstance;
    }
    /**
     * Reads the static app, so it must run only after onCreate has set it.
     */
    public static void initAtsdk(){
        //网络日志打印
        ATSDK.setNetworkLogDebug(false);
        //自己监测集成是否正确
        ATSDK.integrationChecking(app);
        TTATInitManager.getInstance().setIsOpenDirectDownload(false);
        //初始化SDK
        ATSDK.deniedUploadDeviceInfo("mac", "imei", "oaid");
        ATSDK.init(app, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");

    }

}
