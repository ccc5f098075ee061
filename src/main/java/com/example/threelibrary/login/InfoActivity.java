/*
 * Fills the profile screen once in onCreate from the user that TrStatic.getUserInfo returns.
 * Nothing reloads it, so later changes show only when the screen is opened again.
 */
package com.example.threelibrary.login;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.model.UserInfo;
import com.example.threelibrary.util.TrStatic;

/** The signed-in user's profile: avatar, nickname and signature. */
public class InfoActivity extends DActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        TrStatic.initToolbar(this, R.id.toolbar, true, "个人资料");
        // Read once here and used for all three views.
        UserInfo userInfo = TrStatic.getUserInfo();
        TrStatic.setNormalImg((ImageView) findViewById(R.id.avatar), userInfo.getAvatar());
        ((TextView) findViewById(R.id.nickname)).setText(userInfo.getNickname());
        ((TextView) findViewById(R.id.signature)).setText(userInfo.getSignature());
    }
}
