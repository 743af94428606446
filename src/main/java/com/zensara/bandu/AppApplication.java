/*
 * Application subclass whose onCreate only runs the base class's startup.
 */
package com.zensara.bandu;

import android.app.Application;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
