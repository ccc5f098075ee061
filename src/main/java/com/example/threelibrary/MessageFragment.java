/*
 * Lists the user's notices page by page in a pull-to-refresh list. getNotices fetches a page, and
 * its answer either replaces the list (page 1) or is appended to it, after which the adapter is
 * handed the whole list again. Refresh asks for page 1 and load-more for the page after the last
 * one loaded, so page moves only when an answer arrives.
 */
package com.example.threelibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.circle.SquareFragment;
import com.example.threelibrary.model.NoticeBean;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the user's notices (replies to and likes of their comments), newest first; the server marks
 * the notices it lists read, so the unread count falls.
 */
public class MessageFragment extends DLazyFragment {
    /**
     * The rows loaded so far, in server order. The adapter keeps its own copy, so each change here
     * must be followed by mAdapter.refresh before it shows.
     */
    private final List<NoticeBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<NoticeBean> mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * The last page that loaded. It advances only in onSuccess, so a failed load-more asks for the
     * same page again next time.
     */
    private int page = 1;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_message);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<NoticeBean>(collection) {
            @Override
            protected int getMyItemViewType(NoticeBean model) {
                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, NoticeBean model, int position, int viewType) {
                holder.setNormalImg(R.id.header, model.getFromAvatar(), getContext());
                // Type 1 reads as a reply, and every other type shows the liked-your-comment text.
                holder.text(R.id.name, model.getFromNickname() + (model.getType() == 1 ? " 回复了你" : " 赞了你的评论"))
                        .text(R.id.content, model.getContent())
                        .text(R.id.time, SquareFragment.relativeTime(model.getCreateTime()));
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNotices(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getNotices(page + 1);
            }
        });
        // The first load, made as soon as the lazy base builds this view.
        getNotices(1);
    }

    private void getNotices(final int nextPage) {
        RequestParams params = TrStatic.getParams("/noticeList");
        params.addQueryStringParameter("page", "" + nextPage);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<NoticeBean> list = ResultUtil.getDataList(result, NoticeBean.class).getDataList();
                // only the server's answer, which is what marks the notices read
                if (list == null || type == 1 || mAdapter == null) return;
                // A page-1 answer replaces the list, so a refresh drops the rows of earlier pages.
                if (nextPage == 1) collection.clear();
                collection.addAll(list);
                page = nextPage;
                mAdapter.refresh(collection);
                // Pages hold up to 20 notices. A short page, such as 13, marks the end and stops
                // load-more, and a later full page of 20 clears that mark.
                refreshLayout.setNoMoreData(list.size() < 20);
                // The empty-state view shows only when no notice is loaded at all.
                findViewById(R.id.no_notice).setVisibility(collection.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast("网络异常，请稍候再试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Ends both spinners, whichever one started this request, after success or error
                // alike.
                if (refreshLayout == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
