package com.belsatra.yesuzhijia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.MessageFragment;
import com.example.threelibrary.circle.QuanziFragment;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.videoList.VideoVideoAdItemFragment;

import org.greenrobot.eventbus.EventBus;

public class ForFrameActivity extends DActivity {
    public String mId = null;
    public String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_frame);
        Minit(this);
        if (paramBundle != null) {
            this.title = paramBundle.getString("title");
            if (title != null) {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                TrStatic.initToolbar(this, R.id.toolbar, true, this.title);
            }
            int i = paramBundle.getInt("Frame_Key");
            this.mId = paramBundle.getString("mId");

            Fragment fragment = null;

            Bundle bundle = new Bundle();
            bundle.putString("mId", mId);
            bundle.putInt("frame", i);
            if (2004 == i)
                fragment = new SquareFragment();
            if (2005 == i)
                fragment = new QuanziFragment();
            if (2006 == i)
                fragment = new MessageFragment();
            if (2007 == i) {
                bundle.putString("intent_String_tabName", "tabName");
                bundle.putInt("CategoryId", paramBundle.getInt("CategoryId"));
                bundle.putString("category", paramBundle.getString("category"));
                bundle.putInt("remenType", paramBundle.getInt("remenType"));
                bundle.putString("haokanAdId", paramBundle.getString("haokanAdId"));
                fragment = new VideoVideoAdItemFragment();
            }
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void dobusiness(Context instance, int what) {

    }

}
