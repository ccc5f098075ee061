/*
 * Lets the user choose the New or Old Testament for listening and opens the matching book list.
 * onCreate sets the layout, the toolbar and the status bar padding. getEvent is bound by xUtils to
 * the two buttons and starts ListenMuluActivity with "type" and "title" extras.
 */
package com.belsatra.yesuzhijia.listenshengjing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;

import org.xutils.view.annotation.Event;

public class SelectListenActivity extends MActivity {






    /**
     * 选择新旧约听经
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_listen);
        // barInit is cleared before Minit runs; the status bar is set up below with ImmersionBar.
        barInit=false;
        Minit(this);
        // The toolbar title comes from the "titleBar" extra.
        Static.initToolbar(thisActivity, R.id.toolbar, true,getIntent().getStringExtra("titleBar"));
        ImmersionBar.with(this).statusBarView(R.id.padding_top).init();

    }

    /**
     * xUtils binds both button ids to this method, and the id of the tapped view picks the
     * testament.
     */
    @Event({R.id.new_shengjing,R.id.old_shengjing})
    private void getEvent(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.new_shengjing:
                intent.setClass(this,ListenMuluActivity.class);
                // "type" picks the raw resource that ListenMuluActivity parses.
                intent.putExtra("type","new");
                intent.putExtra("title","新约");
                startActivity(intent);
                break;
            case R.id.old_shengjing:
                intent.setClass(this,ListenMuluActivity.class);
                intent.putExtra("type","old");
                intent.putExtra("title","旧约");
                startActivity(intent);
                break;
        }
    }



    @Override
    public void dobusiness(final Context mContext, int position) {

    }



}
