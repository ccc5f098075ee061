package com.belsatra.baselibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belsatra.baselibrary.model.ShareInfo;

/**
 * What the library asks of the program: its services, sharing, SMS verification and the WeChat/QQ
 * sign-in. TrStatic creates the program's implementation by name (PACKAGENAME + ".Mehod").
 */
public interface BaseMethod {
    void eat();

    void weixinShare(ShareInfo shareInfo);

    Intent getDownAriaServiceIntent(Context context);

    Intent getMusicServiceIntent(Context context);

    Service getMusicService(IBinder service);

    void init(Context context);

    void sendCode(String country_code, String phone);

    void SMSDestroy();

    void submitCode(String country_code, String phone, String code, Integer type);

    void weLogin();

    void qqLogin();
}
