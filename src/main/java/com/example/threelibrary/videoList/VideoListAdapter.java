package com.example.threelibrary.videoList;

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

/** Rows of videos (title and cover); a tap plays one. It also loads a list's pages into itself. */
public class VideoListAdapter extends BaseRecyclerAdapter<RemenBean> {

    public VideoListAdapter() {
        super(null);
    }

    @Override
    protected int getMyItemViewType(RemenBean model) {
        return R.layout.item_video_left_right_ad;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final RemenBean model, int position, int listPosition) {
        holder.text(R.id.remen_title, model.getTitle());
        holder.setNormalImg(R.id.remen_img, model.getCoverImg(), holder.itemView.getContext());
        holder.viewGroup(R.id.parent).setOnClickListener(v -> TrIntent.toVideo(model));
    }

    /** Asks the page (20 a page) of the request: page 1 replaces the rows, a later one adds to them. */
    public void loadPage(RequestParams params, final int page, final RefreshLayout refreshLayout) {
        params.addQueryStringParameter("page", "" + page);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // a cached later page would be added twice: only page 1 takes the cached copy
                if (type == 1 && page > 1) return;
                List<RemenBean> list = ResultUtil.getDataList(result, RemenBean.class).getDataList();
                if (page == 1) refresh(list);
                else loadMore(list);
                if (page > 1 && list.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData();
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
