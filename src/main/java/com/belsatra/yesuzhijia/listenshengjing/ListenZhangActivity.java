/*
 * Lists and plays the audio chapters of one book, with the work handed to a MusicPresent. onCreate
 * reads the book name from the "titleBar" extra and builds the presenter with the shared
 * musicService, then has it set up its view. Row selection from dobusiness and the playing index
 * on resume both reach the list through musicPresent.changeItem.
 */
package com.belsatra.yesuzhijia.listenshengjing;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.XimaMp3;
import com.example.threelibrary.present.MusicPresent;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ListenZhangActivity extends MActivity {
    private BaseRecyclerAdapter<XimaMp3> mAdapter;

    private LinearLayoutManager linearLayoutManager;
    public WrapRecyclerView recyclerView;
    private SwipeRefreshLayout mySwipe;
    public TextView title;
    private String xima_name;
    List<XimaMp3> collection = new ArrayList<>();
    private boolean loadState = true;
    private String albumId = "wuqu";
    private int page = 1;
    public boolean status;
    public MusicPresent musicPresent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_xima);
        // The screen title is assigned before Minit runs.
        titleBar="章节";
        Minit(this, true);
        xima_name = extras.getString("titleBar");
        // The presenter gets the service, this screen, the book name, 1201, an empty string and
        // the "/shengjingMp3List" path; its callback does nothing here.
        musicPresent = new MusicPresent(musicService, thisActivity, xima_name,1201,"","/shengjingMp3List") {

            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        };
        musicPresent.initCommitView();
    }



    @Override
    public void dobusiness(final Context mContext, int position) {
        // Forwards the selected row to the presenter.
        musicPresent.changeItem(position);
    }

    @Override
    protected void onResume() {
        // On return to the screen the highlighted row follows the service's current index; any
        // exception from it is ignored so resume still completes.
        try {
            if (musicService != null)
                musicPresent.changeItem(musicService.getIndex());
        } catch (Exception e) {

        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Logger.d("子类销毁");
        super.onDestroy();
    }


}
