/*
 * Shows a screen with two choices, one opening the listening selection and the other the reading
 * selection. Each choice passes a Chinese title in the same "titleBar" extra that this screen
 * reads its own toolbar title from. onCreate sets barInit to false before calling Minit, then
 * builds the toolbar and an immersive status bar padded by the padding_top view.
 */
package com.belsatra.yesuzhijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.belsatra.yesuzhijia.listenshengjing.SelectListenActivity;
import com.belsatra.yesuzhijia.readshengjing.SelectReadActivity;
import com.belsatra.yesuzhijia.util.Static;

import org.xutils.view.annotation.Event;

public class BibleActivity extends MActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible);
        barInit=false;
        Minit(this);
        // The toolbar title comes from the "titleBar" extra.
        Static.initToolbar(thisActivity,R.id.toolbar,true,getIntent().getStringExtra("titleBar"));
        ImmersionBar.with(this)
                .statusBarView(R.id.padding_top) // 顶部预留状态栏高度的控件
                .init();  //实现了沉浸式状态栏

    }

    @Override
    public void dobusiness(Context mContext, int mFlag) {

    }


    @Event({R.id.listen_bible,R.id.read_bible})
    private void getEvent(View v){
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.listen_bible:
                intent.setClass(BibleActivity.this, SelectListenActivity.class);
                intent.putExtra("titleBar", "听圣经");
                startActivity(intent);
                break;
            case R.id.read_bible:
                intent.setClass(BibleActivity.this, SelectReadActivity.class);
                intent.putExtra("titleBar", "读圣经");
                startActivity(intent);
                break;

        }

    }
}
