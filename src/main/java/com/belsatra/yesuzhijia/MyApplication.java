/*
 * Starts the app process: it first sets up TrStatic with the app's constants in every process.
 * Only in the main process, or when the process name is empty, does it fill in ad keys and start
 * the ad managers, the base library and the book database. It then starts a background thread for
 * ShareSDK, Bugly and an API-dependent step. After that, in every process, it starts Umeng
 * analytics and push. The push setup routes notification taps either straight to the running home
 * screen or through BeginActivity. On registration it stores the device token and binds
 * installation-id and uuid aliases.
 */
package com.belsatra.yesuzhijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.BeginActivity;
import com.example.threelibrary.ad.tengxun.TXAdManagerHolder;
import com.example.threelibrary.ad.toutiao.TTAdManagerHolder;
import com.example.threelibrary.manager.QiniuManager.GlobalThreadManager;
import com.example.threelibrary.util.Installation;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.database.shelf.BookConfig;
import com.belsatra.yesuzhijia.receiver.UpushRecevier;
import com.belsatra.yesuzhijia.service.PreLoadX5Service;
import com.belsatra.yesuzhijia.util.SharedPreferencesUtil;
import com.belsatra.yesuzhijia.util.Static;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.lang.reflect.Field;

import org.xutils.x;

public class MyApplication extends BaseApplication {
    private PushAgent mPushAgent;

    public static MyApplication app;
    public static int CateGoryPosition;
    public static int MusicPosition;
    public static boolean permissonState=true;
    public static final String CLIENT_ID_WITH_AD ="YOUR_CLIENT_ID";
    public  static final String CLIENT_SECRET_WITH_AD ="YOUR_CLIENT_SECRET";
    public static String APPNAME;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set before any other setup, so code run during the rest of
        // onCreate can reach it.
        app = this;
        APPNAME= Static.APP;
        TrStatic.init(app, Static.API_URL,Static.API,APPNAME, Static.BASE_MP3URL,Static.PACKAGENAME, Static.SOCKET_HOST, Static.APP);
        String processName = getProcessName(this);
        // An empty process name is treated as the main process, so setup still runs when the name
        // can't be resolved.
        if (processName.equals(Static.PACKAGENAME)||StringUtils.isEmpty(processName)) {


            // Ad keys are filled into txAdKey and ttAdKey before the two ad managers are started.
            initAdKey();
            TTAdManagerHolder.init(this);
            TXAdManagerHolder.init(this);

            initApplication(app);
            initThisApp();

            GlobalThreadManager.init(app);
            // These SDKs start on a background thread so onCreate can return, which means they may
            // not be ready when the first screen opens.
            new Thread(){
                @Override
                public void run() {
                    initApplicationThread(app);
                    // indexOf must be above 0, so the marker string counts only when found after
                    // the first character; a match at index 0 takes the FFmpeg branch.
                    if(Static.API.indexOf("laigebook")>0){
                        initYouku();
                        initVCamara();
                    }else{
                        RxFFmpegInvoke.getInstance().setDebug(true);
                    }
                    initShareSdk();

                    // Beta.autoInit is turned off before Bugly.init, so Bugly's upgrade module
                    // does not start up by itself.
                    Beta.autoInit = false;
                    BuglyStrategy strategy= new BuglyStrategy();
                    strategy.setAppChannel(TrStatic.getChannel());
                    Bugly.init(getApplicationContext(), Static.BuglyID, true, strategy);
                }
            }.start();

        }

        UMConfigure.setLogEnabled(true);
        try {
            // Reflection lists every declared field of UMConfigure and logs its name and type; if
            // the class is missing, only the stack trace is printed.
            Field[] fields= Class.forName("com.umeng.commonsdk.UMConfigure").getDeclaredFields();
            for(Field field:fields){
                Logger.d("xxxxxx","ff="+field.getName()+"   "+field.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        String channel= Static.getChannel(this);
        // Umeng starts in every process, with the channel from Static, the app key, the phone
        // device type and the push secret.
        UMConfigure.init(this, Static.UmengKey, channel,
                UMConfigure.DEVICE_TYPE_PHONE, Static.PushSecret);
        // Kept for initUpush and getmPushAgent; it stays null until this line runs.
        mPushAgent = PushAgent.getInstance(this);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        initUpush();

    }

    public void initShareSdk(){
        MobSDK.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex.install follows super.attachBaseContext and gets the base context, so secondary
        // dex files load before any other code runs.
        MultiDex.install(base);
    }

    protected void initPrefs() {
        // The preferences file is named after the package plus "_preference" and opened in
        // multi-process mode.
        SharedPreferencesUtil.init(getApplicationContext(), getPackageName() + "_preference",
                Context.MODE_MULTI_PROCESS);
    }

    public void initThisApp() {
        // Opens the xUtils database described by BookConfig.bookDaoConfig and stores it in the
        // base class's dbBook.
        dbBook = x.getDb(BookConfig.bookDaoConfig);
    }


    public void initAdKey(){
        //腾讯
        txAdKey.setTengxunAdAPPID(Static.TengxunAdAPPID);
        txAdKey.setTengxunSplashPosID(Static.TengxunSplashPosID);
        txAdKey.setTengxunVideoPosID(Static.TengxunVideoPosID);
        txAdKey.setTengxunVideoPosID_H(Static.TengxunVideoPosID_H);
        txAdKey.setTengxunVideoStart_Hokan(Static.TengxunVideoStart_Hokan);
        txAdKey.setTengxunVideoEnd_Hokan(Static.TengxunVideoEnd_Hokan);
        //头条
        ttAdKey.setToutiaoappId(Static.ToutiaoappId);
        ttAdKey.setToutiaoSplash(Static.ToutiaoSplash);
        ttAdKey.setToutiaoBanner(Static.ToutiaoBanner);
        ttAdKey.setToutiaoLittleBanner(Static.ToutiaoLittleBanner);
        ttAdKey.setToutiaoHaokanRecomment(Static.ToutiaoHaokanRecomment);
        ttAdKey.setToutiaoVideoEndAd(Static.ToutiaoVideoEndAd);

    }

    /*********************************开启推送************************************/

    private void initUpush() {

        //设置通知声音
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setPushIntentServiceClass(null);
        //设置通知栏最多显示的通知条数
        mPushAgent.setDisplayNotificationNumber(10);
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // If the home screen is running, the custom payload goes straight to the receiver.
                // Otherwise the app starts again at BeginActivity with the payload under
                // "cn.upush.android.EXTRA".
                if (HomeActivity.HomeIsRunning){
                    UpushRecevier.UpushNotificatuionOpen(context, uMessage.custom);
                }else {
                    Bundle b = new Bundle();
                    b.putString("cn.upush.android.EXTRA", uMessage.custom);
                    Intent intent = new Intent(context, BeginActivity.class);
                    intent.putExtras(b);
                    // NEW_TASK is needed because this context is not an Activity; CLEAR_TOP
                    // removes any activities above an existing BeginActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }

            }
        };


        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {

                // Custom messages carry only their custom string to the receiver and post no
                // notification here.
                UpushRecevier.processCustomMessage(context, msg.custom);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                //调用super，会展示通知，不调用super，则不展示通知。
                Logger.d("推送过来了");
                super.dealWithNotificationMessage(context, uMessage);
            }
        };

        //使用自定义的NotificationHandler，来结合友盟统计处理消息通知
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setMessageHandler(messageHandler);

        //注册回调，获取device_token,用来推送到指定设备上
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.d("addAlias"+s);
                // The token is stored in the base class's deviceToken field for later use.
                deviceToken=s;
                // The installation id is bound as an alias of type "installId" so the server can
                // push to this install.
                mPushAgent.addAlias(Installation.id(getApplicationContext()), "installId",
                        new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                Logger.d( isSuccess);
                                Logger.d( "installId"+Installation.id(getApplicationContext())+"成功"+message);
                            }
                        });
                // The uuid alias is added only when Static.getUuid() returns something other than
                // "-1".
                if(!Static.getUuid().equals("-1")){
                    mPushAgent.addAlias(Static.getUuid(), "uuid",
                            new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {
                                    Logger.d( isSuccess);
                                    Logger.d( "uuid"+Static.getUuid()+"成功"+message);
                                }
                            });
                }

            }

            @Override
            public void onFailure(String s, String s1) {
                // A registration failure is only logged; there is no retry here.
                Logger.d("addAlias"+s+", s1: "+s1);
            }
        });

    }

    @Override
    public PushAgent getmPushAgent() {
        // Returns null if called before onCreate has reached the PushAgent.getInstance call.
        return mPushAgent;
    }


    @Override
    public Intent getPreLoadX5Service() {
        return new Intent(this, PreLoadX5Service.class);
    }

    /**
     * Empty hooks, called from the background thread only when the API string contains the marker.
     */
    public void initYouku(){}

    public void initVCamara(){}

}
