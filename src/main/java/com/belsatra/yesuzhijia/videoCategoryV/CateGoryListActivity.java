/*
 * Shows the video categories under one parent category as a two-column grid and opens
 * CateGoryListDetailListActivity for a tapped entry. onCreate reads categoryMId and title from the
 * intent extras, builds the adapter over collection, and requests page 1 through getRemenTuijian.
 * Each load-more raises page and requests the next page. Responses go from the callback into
 * adapterList, which replaces collection on page 1 and appends to it on later pages. The fields
 * page and noMore are the shared state: the load-more listener reads them, and onError rolls page
 * back.
 */
package com.belsatra.yesuzhijia.videoCategoryV;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.bean.ArtBean;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CateGoryListActivity extends MActivity {
    private TextView textView;
    private ArtBean art;
    private String name;
    private ProgressBar progressBar;
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int CategoryId;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    private BaseRecyclerAdapter<RemenBean> mAdapter;
    /**
     * Backing list for the grid. Page 1 replaces its contents, later pages append to it, and
     * adapterList's duplicate check compares incoming data against it.
     */
    List<RemenBean> collection = new ArrayList<>();
    public com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Last page requested. It starts at 1, goes up by one on each load-more, and goes back down by
     * one when that request fails.
     */
    private int page = 1;
    /**
     * Set once a page after the first comes back empty. From then on each load-more ends with the
     * no-more-data footer and sends no request.
     */
    private boolean noMore = false;
    private String api = "";


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
    private String categoryMId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_vertical_list);
        Minit(this);
        if (extras != null) {
            // These are the keys CategoryVerticalActivity puts in its bundle when a category tile
            // is tapped.
            categoryMId = extras.getString("categoryMId");
            title = extras.getString("title");
        }
        TrStatic.initToolbar(thisActivity, R.id.toolbar, true, title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns stacked vertically; each cell is inflated from R.layout.remen.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean remenBean) {
                return R.layout.remen;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean model, int position, int itemViewType) {
                holder.text(R.id.remen_title, model.getName());
                // The image is only set when a cover value is present.
                if (model.getCoverImg() != null)
                    holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The detail screen builds its request from this parentMId and the page it
                        // is on.
                        bundle.putString("parentMId", model.getmId());
                        intent.putExtras(bundle);
                        intent.setClass(thisActivity, CateGoryListDetailListActivity.class);
                        startActivity(intent);
                    }
                });

            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // The post has a 0 delay, so the check runs on a later pass of the main thread.
                // noMore is tested before page moves, so no request goes out once the end is
                // reached.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The field moves before the request, for example 1 to 2, so
                        // getRemenTuijian(2) asks for the second page. If that fails, onError sets
                        // it back to 1 and the next load-more asks for 2 again.
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);
    }

    /**
     * The page argument shadows the field. The query and the type 1 check use the argument, while
     * adapterList reads the field, which the load-more listener has already set to the same value.
     */
    public void getRemenTuijian(int page) {
        RequestParams requestParams = TrStatic.getParams("/getVideoCategoryList");
        requestParams.addQueryStringParameter("categoryMId", "" + categoryMId);
        // String concatenation sends the int page as decimal text, for example "2".
        requestParams.addQueryStringParameter("page", "" + page);
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                if (type == 1) {
                    // type 1 results are only applied to the first page
                    if (page == 1) {
                        adapterList(result, type);
                    }
                } else {
                    adapterList(result, type);
                }
            }

            @Override
            public void onFinished() {
                // Both indicators are closed from onFinished, after the 1000 passed to
                // postDelayed, so the footer and header leave the loading state on success and
                // failure alike.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                CateGoryListActivity.this.page = page - 1;
                TrStatic.toasty("加载失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

        });
    }

    public void adapterList(String json, int type) {
        // The whole response is parsed as a list of RemenBean. The checks below decide whether it
        // replaces collection, extends it, or is dropped.
        List<RemenBean> list = ResultUtil.getDataList(json, RemenBean.class).getDataList();
        // An empty first page of type 2 only shows a toast and returns, so collection keeps what
        // it already holds.
        if (type == 2 && list.size() == 0 && page == 1) {
            TrStatic.toasty("暂无视频");
            return;
        }
        // When Static.ObjectEqualsString reports that the incoming list matches collection,
        // nothing is redrawn.
        if (type == 2 && Static.ObjectEqualsString(collection, list)) {
            Logger.d("数据相同哦");
            return;
        }
        // Only an empty page after the first marks the end. An empty page 1 of type 1 still falls
        // through and clears the grid.
        if (list.size() == 0 && page > 1) {
            noMore = true;
        }
        // Page 1 rebuilds the whole list. Later pages pass only the new items to loadMore so the
        // adapter can append them.
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
            int size = list.size();
        } else {
            collection.addAll(list);
            mAdapter.loadMore(list);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void dobusiness(Context mContext, int startNum) {
    }

    /**
     * Only the ic_why item opens SearchParentActivity. Every item still goes through the
     * superclass handler, and its return value is passed back.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_why) {
            Intent istent = new Intent();
            istent.setClass(thisActivity, SearchParentActivity.class);
            startActivity(istent);
        }
        return super.onOptionsItemSelected(item);
    }
}
