/*
 * Hosts a single fragment picked by the integer extra "Frame_Key" and adds it to
 * fragment_container. The toolbar is shown and titled only when a "title" extra is present. The
 * fragment receives mId and the frame code, and code 2007 also gets the video category extras. The
 * activity unregisters from EventBus when it is destroyed.
 */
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
        if (extras != null) {
            this.title = extras.getString("title");
            if (title != null) {
                findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                TrStatic.initToolbar(this, R.id.toolbar, true, this.title);
            }
            // getInt returns 0 when "Frame_Key" is absent.
            int frame = extras.getInt("Frame_Key");
            this.mId = extras.getString("mId");

            Fragment fragment = null;

            Bundle bundle = new Bundle();
            bundle.putString("mId", mId);
            bundle.putInt("frame", frame);
            // Codes 2004, 2005 and 2006 map to the square, quanzi and message fragments.
            if (2004 == frame)
                fragment = new SquareFragment();
            if (2005 == frame)
                fragment = new QuanziFragment();
            if (2006 == frame)
                fragment = new MessageFragment();
            // For 2007 the video-list category, type and ad id are copied from the extras into the
            // fragment's arguments.
            if (2007 == frame) {
                bundle.putString("intent_String_tabName", "tabName");
                bundle.putInt("CategoryId", extras.getInt("CategoryId"));
                bundle.putString("category", extras.getString("category"));
                bundle.putInt("remenType", extras.getInt("remenType"));
                bundle.putString("haokanAdId", extras.getString("haokanAdId"));
                fragment = new VideoVideoAdItemFragment();
            }
            // Arguments are set before the transaction commits, so the fragment sees them when it
            // is created.
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no events reach the activity during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void dobusiness(Context instance, int what) {

    }

}
