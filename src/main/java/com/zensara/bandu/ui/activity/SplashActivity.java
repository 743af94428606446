/*
 * Shows a splash layout for three seconds and then opens MainActivity. On Android 6 and later it
 * first asks for storage and location permissions when any of them is missing. The countdown is
 * built in onCreate but started only once the permission step is over: directly when nothing is
 * lacking or the OS is older, otherwise from onRequestPermissionsResult. The timer is cancelled in
 * onDestroy, and back-key presses are swallowed while the splash is up.
 */
package com.zensara.bandu.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.zensara.bandu.R;
import com.zensara.bandu.utils.CommonUtils;
import com.zensara.bandu.utils.PermissionsChecker;

public class SplashActivity extends BaseActivity {

    private FrameLayout splash_container;
    private CountDownTimer timer;

    /**
     * The request code passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private  static final int PERMISSIONS_REQUEST_STORAGE = 1;
    static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private PermissionsChecker mPermissionsChecker; // 权限检测器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splash_container = findViewById(R.id.splash_container);

        // Runs 3000 ms with a 1000 ms tick. The ticks do nothing, and only onFinish acts.
        timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long l) {

            }
            @Override
            public void onFinish() {
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
                // Finishing takes the splash off the back stack, so pressing back in MainActivity
                // does not return here.
                finish();
            }
        };

        // android 6 及以上时额外请求权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断是否具备权限
            if (mPermissionsChecker == null) mPermissionsChecker = new PermissionsChecker(this);
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_STORAGE);
            }else {
                timer.start();
            }
        }else {
            timer.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_STORAGE:
                // An empty result array, which the length guard covers, and a denial both take the
                // else branch. Only the first entry is checked, and the countdown starts either
                // way; a denial only adds a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    timer.start();
                }else {
                    CommonUtils.showToast("请开启手机相关权限");
                    timer.start();
                }
                    break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is gone, or recreated with a timer of its own, opens nothing.
        timer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 开屏期间屏蔽返回键和 Home 键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
