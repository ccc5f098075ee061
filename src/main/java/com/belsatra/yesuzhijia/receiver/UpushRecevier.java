/*
 * Turns a push-message JSON string into an activity launch. It parses the string into a UmengMsg,
 * loads the named activity class by reflection, copies the message's string map into a Bundle and
 * starts the activity in a new task. Any parse, lookup or launch failure is logged, and nothing is
 * started.
 */
package com.belsatra.yesuzhijia.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.ResultUtil;
import com.orhanobut.logger.Logger;

import java.util.Map;

public class UpushRecevier {

    //解析推送数据，打开其中指定的activity
    public static void UpushNotificatuionOpen(Context context, String msg) {
        try {
            ResultBean resultBean = ResultUtil.getData(msg, UmengMsg.class);
            Intent intent = new Intent(context, Class.forName(((UmengMsg) resultBean.getData()).getActivity()));
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : ((UmengMsg) resultBean.getData()).getBundle().entrySet()) {
                // A key containing "_int" is stored as an int under the key with that marker
                // removed, so "id_int":"5" becomes putInt("id", 5).
                if (entry.getKey().indexOf("_int") > -1) {
                    bundle.putInt(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
                } else {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            intent.putExtras(bundle);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    public static void processCustomMessage(Context context, String msg) {

    }
}
