package com.example.threelibrary.videoList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.List;

/**
 * The videos of the category "CategoryId", 20 a page with load-more; a tap plays one. The ad id
 * "haokanAdId" is kept: no ad shows.
 */
public class VideoVideoAdItemFragment extends Fragment {
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    private RefreshLayout refreshLayout;
    private int categoryId;
    private String haokanAdId;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        categoryId = getArguments().getInt("CategoryId");
        haokanAdId = getArguments().getString("haokanAdId");
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(null) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int position, int listPosition) {
                holder.text(R.id.remen_title, model.getTitle());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), getActivity());
                holder.viewGroup(R.id.parent).setOnClickListener(v -> TrIntent.toVideo(model));
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getVideos();
        });
        getVideos();
        return view;
    }

    private void getVideos() {
        final int asked = page;
        RequestParams params = TrStatic.getParams("/videoListByCategory");
        params.addQueryStringParameter("categoryId", "" + categoryId);
        params.addQueryStringParameter("page", "" + asked);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // a cached later page would be added twice: only page 1 takes the cached copy
                if (type == 1 && asked > 1) return;
                List<RemenBean> list = ResultUtil.getDataList(result, RemenBean.class).getDataList();
                if (asked == 1) mAdapter.refresh(list);
                else mAdapter.loadMore(list);
                if (asked > 1 && list.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.toasty("加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                refreshLayout.finishLoadMore();
            }
        });
    }
}
