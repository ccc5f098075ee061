/*
 * Shows the watched videos stored in the bookshelf database through the library's video list
 * adapter. onResume reloads them whenever the screen shows, so a video watched meanwhile appears.
 */
package com.belsatra.yesuzhijia.history;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.videoList.VideoListAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.ex.DbException;

/** The watched videos, newest first; a tap plays one again. */
public class VideoHistoryActivity extends MActivity {
    private VideoListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Minit(this);
        Static.initToolbar(thisActivity, R.id.toolbar, true, "观看历史");
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh and load-more are both off because the whole history comes from one query.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new VideoListAdapter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // true sorts watchedAt descending, so the most recently watched row is first.
            mAdapter.refresh(dbBook.selector(RemenBean.class).orderBy("watchedAt", true).findAll());
        } catch (DbException e) {
            // On a read error, the adapter keeps what it showed before.
            Logger.e(e, "video history");
        }
    }
}
