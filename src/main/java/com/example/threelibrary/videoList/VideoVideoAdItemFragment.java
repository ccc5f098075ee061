/*
 * Shows one category's videos in a list that grows by pages. onCreateView reads the arguments,
 * attaches a VideoListAdapter and requests page 1. Each load-more gesture raises page and requests
 * again. getVideos builds the category request and hands it, with the page and refresh layout, to
 * the adapter, which fills itself and ends the load-more indicator.
 */
package com.example.threelibrary.videoList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.http.RequestParams;

/**
 * The videos of the category "CategoryId", 20 a page with load-more; a tap plays one. The ad id
 * "haokanAdId" is kept: no ad shows.
 */
public class VideoVideoAdItemFragment extends Fragment {
    private VideoListAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private int categoryId;
    private String haokanAdId;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        // getArguments() must be non-null, so the fragment needs a Bundle at creation.
        categoryId = getArguments().getInt("CategoryId");
        haokanAdId = getArguments().getString("haokanAdId");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter = new VideoListAdapter());
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // With pull-to-refresh off, page only ever grows.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Raised before the request so it carries the new number: the first load-more asks for
            // page 2.
            page++;
            getVideos();
        });
        getVideos();
        return view;
    }

    private void getVideos() {
        RequestParams params = TrStatic.getParams("/videoListByCategory");
        params.addQueryStringParameter("categoryId", "" + categoryId);
        mAdapter.loadPage(params, page, refreshLayout);
    }
}
