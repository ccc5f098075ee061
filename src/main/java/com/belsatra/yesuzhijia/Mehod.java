/*
 * Gives the shared library app-specific hooks: intents for the download and music services,
 * unwrapping the music service from its binder, phone verification-code send and check through
 * SMSSDK, and WeChat or QQ login through ShareSDK. Each SMS call registers a handler first and
 * then fires the request, and that handler removes every SMSSDK handler once its first event
 * arrives, so each handler serves one request. Both login flows post an EventUtil with type code
 * 10004 on the default EventBus. Its payload is a Message whose what field gives the platform and
 * outcome: 1 or 2 for WeChat or QQ success, -1 or -2 for their failures, 0 for a cancel on either.
 */
package com.belsatra.yesuzhijia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.threelibrary.model.QQInfo;
import com.example.threelibrary.model.WeInfo;
import com.example.threelibrary.service.BaseMusicService;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsatra.baselibrary.BaseMethod;
import com.belsatra.baselibrary.model.ShareInfo;
import com.belsatra.yesuzhijia.service.DownloadAriaService;
import com.belsatra.yesuzhijia.service.MusicService;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class Mehod implements BaseMethod {
    @Override
    public void eat(){
        Logger.d("大王叫我来巡山!");
    }

    @Override
    public void weixinShare(ShareInfo shareInfo) {
        // The whole ShareInfo is handed to Static.weixinShare, which does the sharing.
        Static.weixinShare(shareInfo);
    }

    @Override
    public Intent getDownAriaServiceIntent(Context context) {
        // Returns only the Intent; the caller decides whether to start or bind the download
        // service.
        return new Intent(context, DownloadAriaService.class);
    }

    @Override
    public Intent getMusicServiceIntent(Context context) {
        return new Intent(context, MusicService.class);
    }

    @Override
    public Service getMusicService(IBinder service) {
        // The IBinder must be a BaseMusicService.MyBinder, as returned when binding MusicService;
        // any other binder makes the cast throw ClassCastException.
        return ((BaseMusicService.MyBinder) service).getService();
    }

    @Override
    public void init(Context context) {

    }

    //手机号短信登录
    @Override
    public void sendCode(String country_code, final String phone) {
        // The handler is registered before the request is sent, so the result event has a receiver
        // when it arrives.
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {

                if (result == SMSSDK.RESULT_COMPLETE) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("短信发送成功");

                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.Dtoast("获得验证码失败");

                        }
                    }).start();
                }
                // unregisterAllEventHandler drops every SMSSDK handler, not just this one, so the
                // handler runs once and any other handler registered at the time is removed too.
                SMSSDK.unregisterAllEventHandler();
            }
        });
        // Only starts the request; success or failure comes back later through afterEvent above.
        SMSSDK.getVerificationCode(country_code, phone);
    }

    @Override
    public void SMSDestroy() {
        // Lets a caller clear pending handlers, for example when its screen closes before the SMS
        // result comes back.
        SMSSDK.unregisterAllEventHandler();

    }

    @Override
    public void submitCode(String country_code, final String phone, String code, final Integer type) {
        TrStatic.DLog("错误了1");
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {

                if (result == SMSSDK.RESULT_COMPLETE) {
                    // On success the caller's own type code is posted with the phone number, so
                    // one subscriber can tell apart the flows that verified a code.
                    EventBus.getDefault().post(new EventUtil().setTypeCode(type).setData(phone));
                } else {
                    // x.task().post runs the toast on the main thread, since afterEvent may be
                    // called off it.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            TrStatic.toasty("验证码不正确");
                        }
                    });
                }

                SMSSDK.unregisterAllEventHandler();
            }
        });
        SMSSDK.submitVerificationCode(country_code, phone, code);
    }

    //社会化登陆
    @Override
    public void weLogin() {
        final Platform wechat = ShareSDK.getPlatform("Wechat");
        // Any saved authorization is removed first, so each call asks the user to authorize again
        // and the data read later is fresh.
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        wechat.SSOSetting(false);  //设置false表示使用SSO授权方式
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
                // exportData gives the platform's stored user record as a JSON string, which Gson
                // maps onto WeInfo.
                String userInfo = plat.getDb().exportData();
                Gson gson = new Gson();
                WeInfo weInfo = gson.fromJson(userInfo, new TypeToken<WeInfo>() {
                }.getType());
                Message message = new Message();
                message.what = 1;

                message.obj = weInfo;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //失败
                Message message = new Message();
                // A WeChat failure sends what -1 with no obj, then shows a toast and prints the
                // stack trace.
                message.what = -1;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
                TrStatic.Dtoast("微信登录失败");
                Logger.d("失败了");
                throwable.printStackTrace();

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.d("取消");
                Message message = new Message();
                // A cancel sends what 0 for both platforms, so subscribers cannot tell from it
                // which login was cancelled.
                message.what = 0;
                EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));

            }
        });
        // Passing null asks for the authorized user's own profile; the result arrives in the
        // listener set above.
        wechat.showUser(null);
    }

    @Override
    public void qqLogin() {
        // The whole QQ flow, including getting the platform and starting authorization, runs on a
        // new background thread.
        new Thread() {
            @Override
            public void run() {
                final Platform qq = ShareSDK.getPlatform("QQ");
                if (qq.isAuthValid()) {
                    qq.removeAccount(true);
                }
                qq.SSOSetting(false);  //设置false表示使用SSO授权方式
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
                        String userInfo = plat.getDb().exportData();
                        Gson gson = new Gson();
                        QQInfo qqInfo = gson.fromJson(userInfo, new TypeToken<QQInfo>() {
                        }.getType());
                        Message message = new Message();
                        // what 2 marks QQ success and carries the parsed QQInfo in obj.
                        message.what = 2;
                        message.obj = qqInfo;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        //失败
                        Message message = new Message();
                        // A QQ failure sends what -2 and shows no toast, unlike the WeChat branch.
                        message.what = -2;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));
                        throwable.printStackTrace();

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Logger.d("取消");
                        Message message = new Message();
                        message.what = 0;
                        EventBus.getDefault().post(new EventUtil().setTypeCode(10004).setData(message));

                    }
                });
                qq.showUser(null);

            }
        }.start();
    }
}
