/*
 * A started service that preloads the X5 web view core through QbSdk.preInit. It stops itself once
 * the view init reports, whether X5 loaded or not, and it cannot be bound.
 */
package com.example.threelibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/** Loads the X5 web view core ahead of the web screens, then stops. */
public class BasePreLoadX5Service extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        QbSdk.preInit(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean x5) {
                // Called whether x5 is true or false, so the service never outlives the preload.
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
