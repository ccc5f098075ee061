/*
 * One button does all the work, in a fixed order: store null under "userinfo", post the event,
 * then close the screen.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.view.View;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.util.EventUtil;
import com.example.threelibrary.util.SharedPreferenceUtil;
import com.example.threelibrary.util.TrStatic;

import org.greenrobot.eventbus.EventBus;

/** Settings: signing out clears the stored user and posts "loginout". */
public class SettingActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TrStatic.initToolbar(this, R.id.toolbar, true, "设置");
        findViewById(R.id.login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done before the post, so a subscriber that reads "userinfo" when the event
                // arrives already gets null.
                SharedPreferenceUtil.putBean(context, "userinfo", null);
                // The event is posted by name only; the EventUtil subscribers decide how to react.
                EventBus.getDefault().post(new EventUtil("loginout"));
                finish();
            }
        });
    }
}
