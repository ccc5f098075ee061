/*
 * onCreate does all the work in order: layout and toolbar, a list with both pull gestures off, the
 * adapter, and then one request. The answer to that request retitles the toolbar and fills the
 * rows. Nothing reloads later; a failed request leaves the list empty and shows a toast.
 */
package com.example.threelibrary.otherApp;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.DActivity;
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

/** The recommendation page: the videos of the entry "newId", titled with the entry's name; a tap plays one. */
public class TuijianActivity extends DActivity {
    private BaseRecyclerAdapter<RemenBean.Item> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Minit(this);
        // A fixed title, shown until the parent title from the answer replaces it.
        TrStatic.initToolbar(this, R.id.toolbar, true, "推荐");
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are off because the page loads once and has no paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built with no rows and kept in mAdapter, so the request callback can fill it.
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean.Item>(null) {
            @Override
            protected int getMyItemViewType(RemenBean.Item model) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final RemenBean.Item model, int position, int listPosition) {
                holder.text(R.id.remen_title, model.getTitle());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
                // Rows hold Items, but the video screen is opened with a RemenBean, so the Item is
                // converted first.
                holder.viewGroup(R.id.parent).setOnClickListener(v -> TrIntent.toVideo(TrStatic.beanToBean(model, RemenBean.class)));
            }
        });
        RequestParams params = TrStatic.getParams("/xiquIndexDetail");
        // The id of the entry goes out as parentMId; the answer is that entry, with its videos in
        // list.
        params.addQueryStringParameter("parentMId", getIntent().getStringExtra("newId"));
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                RemenBean entry = ResultUtil.getData(result, RemenBean.class).getData();
                // If the answer has no data, the page stays empty and keeps the fixed title.
                if (entry == null) return;
                // Without a parent detail, the fixed title stays.
                if (entry.getParentDetail() != null) getSupportActionBar().setTitle(entry.getParentDetail().getTitle());
                mAdapter.refresh(entry.getList());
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
            }
        });
    }
}
