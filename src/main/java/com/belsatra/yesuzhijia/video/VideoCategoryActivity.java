/*
 * Pages through one server list of videos, whose request path comes from the "api" extra. page
 * starts at 1 and only grows: each load-more raises it before fetching, so the first load asks for
 * page 1 and the next for page 2.
 */
package com.belsatra.yesuzhijia.video;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;
import com.example.threelibrary.videoList.VideoListAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** The videos of the "api" extra, 20 a page with load-more, titled from "title"; a tap plays one. */
public class VideoCategoryActivity extends MActivity {
    private VideoListAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private String api;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Minit(this);
        Static.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new VideoListAdapter());
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so page is never reset to 1 while the screen lives.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getVideos();
        });
        getVideos();
    }

    private void getVideos() {
        // Static.getParams builds the request from api; the adapter receives the page number and
        // the refresh layout along with it.
        mAdapter.loadPage(Static.getParams(api), page, refreshLayout);
    }
}
