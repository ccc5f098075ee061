/*
 * Lists the recorded tracks stored in the bookshelf database and hands a tapped one to the music
 * service. Pull-to-refresh is off because onResume reloads the list each time the screen shows, so
 * tracks played while it was hidden appear on return.
 */
package com.belsatra.yesuzhijia.history;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.XimaMp3;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/** The tracks played, newest first; a tap plays the history from that track on. */
public class Mp3HistoryActivity extends MActivity {
    private List<XimaMp3> history = new ArrayList<>();
    private BaseRecyclerAdapter<XimaMp3> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_xima);
        Minit(this, true);
        Static.initToolbar(this, R.id.toolbar, true, "录音历史");
        ((RefreshLayout) findViewById(R.id.musiclist_refreshlayout)).setEnableRefresh(false);
        RecyclerView recyclerView = findViewById(R.id.musiclist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<XimaMp3>(null) {
            @Override
            protected int getMyItemViewType(XimaMp3 model) {
                return R.layout.item_music;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, XimaMp3 model, int position, int listPosition) {
                holder.text(R.id.music_title, model.getTitle());
            }
        }.setListener((o, position, viewType) -> {
            // Passes the same list the adapter shows, so position points at the tapped track; a
            // tap does nothing while musicService is null.
            if (musicService != null) musicService.play(history, position);
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // orderBy with true sorts played_at descending: for tracks played at 100 and 200 ms,
            // the one at 200 comes first.
            history = dbBook.selector(XimaMp3.class).orderBy("played_at", true).findAll();
        } catch (DbException e) {
            // On a read error, history keeps its previous list, so the refresh below shows the old
            // rows.
            Logger.e(e, "history");
        }
        adapter.refresh(history);
    }
}
