/*
 * Shows the track list of one album by handing the list, its views and playback to a MusicPresent
 * built with the bound music service. The activity itself only sets the toolbar title from the
 * "title" extra and wires the back button to finish. Both dobusiness and onResume pass a track
 * index to the presenter's changeItem, so the selected row follows the playing track.
 */
package com.belsatra.yesuzhijia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.present.MusicPresent;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Mp3XImaDetailActivity extends MActivity {

    private String xima_name;
    List<XimaMp3> collection= new ArrayList<>();
    private SwipeRefreshLayout mySwipe;
    private boolean loadState=true;
    private BaseRecyclerAdapter<XimaMp3> mAdapter;
    /**
     * A fixed album id passed unchanged to the presenter.
     */
    private String albumId="wuqu";
    private LinearLayoutManager linearLayoutManager;


    public boolean status;
    public RecyclerView recyclerView;
    public TextView title;
    public MusicPresent musicPresent;
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this,true);
        // The title comes from the "title" extra; without it the toolbar keeps its layout title.
        if(extras!=null)
        {
            xima_name=extras.getString("title");
        }
        Toolbar toolbar= findViewById(R.id.toolbar);
        if(xima_name!=null){
            toolbar.setTitle(xima_name);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The presenter gets the service, this activity, the album id, code 1201, an empty string
        // and the base MP3 URL; the empty callback override drops its results.
        musicPresent=new MusicPresent(musicService,thisActivity,albumId,1201,"", Static.BASE_MP3URL) {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {


            }

        };
        // Called after the presenter exists, since the presenter builds the list views.
        musicPresent.initCommitView();


    }

    @Override
    public void dobusiness(Context mContext, int position) {
        // The position reported by the base class is forwarded as the track to select.
        musicPresent.changeItem(position);
    }

    @Override
    protected void onResume() {
       // musicService is null until the service binding completes, and any exception here is
       // swallowed so resuming still goes ahead.
       try {
           if (musicService!=null)
           musicPresent.changeItem(musicService.getIndex());
       }catch (Exception e){}
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();
    }
}
