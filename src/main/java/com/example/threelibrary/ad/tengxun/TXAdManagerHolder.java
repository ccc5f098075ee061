package com.example.threelibrary.ad.tengxun;

import android.content.Context;

import com.example.threelibrary.BaseApplication;
import com.orhanobut.logger.Logger;

/** Plain stand-in for the Tencent ad SDK set-up: it takes the app id and shows no ads. */
public class TXAdManagerHolder {
    public static void init(Context context) {
        Logger.d("Tencent ads not available; app id " + BaseApplication.txAdKey.getTengxunAdAPPID());
    }
}
