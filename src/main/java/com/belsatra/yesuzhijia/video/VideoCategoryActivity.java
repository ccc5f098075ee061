package com.belsatra.yesuzhijia.video;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;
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

/** The videos of the "api" extra, 20 a page with load-more, titled from "title"; a tap plays one. */
public class VideoCategoryActivity extends MActivity {
    private BaseRecyclerAdapter<RemenBean> mAdapter;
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
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(null) {
            @Override
            protected int getMyItemViewType(RemenBean model) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int position, int listPosition) {
                holder.text(R.id.remen_title, model.getTitle());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
                holder.viewGroup(R.id.parent).setOnClickListener(v -> TrIntent.toVideo(model));
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getVideos();
        });
        getVideos();
    }

    private void getVideos() {
        final int asked = page;
        RequestParams params = Static.getParams(api);
        params.addQueryStringParameter("page", "" + asked);
        Static.getWebData(params, new TrStatic.XCallBack() {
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
