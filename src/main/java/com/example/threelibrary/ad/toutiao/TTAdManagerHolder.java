package com.example.threelibrary.ad.toutiao;

import android.content.Context;

import com.example.threelibrary.BaseApplication;
import com.orhanobut.logger.Logger;

/** Plain stand-in for the Toutiao ad SDK set-up: it takes the app id and shows no ads. */
public class TTAdManagerHolder {
    public static void init(Context context) {
        Logger.d("Toutiao ads not available; app id " + BaseApplication.ttAdKey.getToutiaoappId());
    }
}
