// Stand-in for Umeng push's PushAgent, written from the project's calls; no push service is reachable.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

/**
 * Keeps the settings and handlers it is given. register answers onSuccess with this install's
 * device token (random hex made once, kept in SharedPreferences "umeng_push"), addAlias answers
 * success; both on the main thread. The host's part (a notification tap) is played by handing a
 * UMessage to getNotificationClickHandler().
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private Class<?> pushIntentServiceClass;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = deviceToken();
        Log.d("PushAgent", "registered " + token + " (sound " + notificationPlaySound + ", shown "
                + displayNotificationNumber + ", service " + pushIntentServiceClass + ")");
        mainHandler.post(() -> callback.onSuccess(token));
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        mainHandler.post(() -> callback.onMessage(true, "alias " + type + ":" + alias + " added"));
    }

    private synchronized String deviceToken() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            token = hex.toString();
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
