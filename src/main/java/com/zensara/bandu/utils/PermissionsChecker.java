/*
 * Keeps the application context and reports whether any of the given permissions is currently
 * denied.
 */
package com.zensara.bandu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限检测器
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        // Taking the application context means an Activity passed in is not kept alive by this
        // object.
        this.context = context.getApplicationContext();
    }

    // 判断是否缺少权限
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; with no arguments, the loop does not run
        // and the answer is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
