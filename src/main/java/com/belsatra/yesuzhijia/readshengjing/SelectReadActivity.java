/*
 * Offers a choice between the Old and New Testament and opens MuluActivity for the chosen one,
 * passing its type and title.
 */
package com.belsatra.yesuzhijia.readshengjing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;

import org.xutils.view.annotation.Event;

public class SelectReadActivity extends MActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_read);

        // Cleared before Minit(this) runs; the toolbar and the immersive status bar are set up
        // below instead.
        barInit = false;
        Minit(this);

        //初始化标题
        Static.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("titleBar"));
        //沉浸式状态栏，顶部留出状态栏高度
        ImmersionBar.with(this).statusBarView(R.id.padding_top).init();
    }

    /**
     * xUtils binds clicks on both ids to this method; each branch sends type "old" or "new", which
     * MuluActivity uses to pick its raw resource, plus the title shown there.
     */
    @Event({R.id.old_shengjing, R.id.new_shengjing})
    private void getEvent(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.old_shengjing:
                intent.setClass(this, MuluActivity.class);
                intent.putExtra("type", "old");
                intent.putExtra("title", "旧约");
                startActivity(intent);
                break;
            case R.id.new_shengjing:
                intent.setClass(this, MuluActivity.class);
                intent.putExtra("type", "new");
                intent.putExtra("title", "新约");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void dobusiness(Context mContext, int flag) {
    }


}
