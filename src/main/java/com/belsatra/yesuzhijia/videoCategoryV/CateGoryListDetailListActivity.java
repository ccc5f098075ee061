/*
 * Shows the entries under one parent as a single-column list below a header of title, author and
 * cover, and hands a tapped entry to TrIntent.toVideo. onCreate takes parentMId from the extras
 * and calls getTuijianBook, which reads the page field directly instead of taking it as an
 * argument. Each successful response is parsed twice: once in onSuccess to fill the header views,
 * and again in adapterList to load the item list into collection. The load-more listener raises
 * page and onError lowers it, while noMore stops requests once a later page comes back empty.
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
import android.widget.ImageView;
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
import com.example.threelibrary.util.TrIntent;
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

public class CateGoryListDetailListActivity extends MActivity {
    private TextView textView;
    private ArtBean art;
    private String name;
    private ProgressBar progressBar;
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int CategoryId;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    private BaseRecyclerAdapter<RemenBean.Item> mAdapter;
    /**
     * Rows shown in the list. Page 1 replaces them, later pages append, and the duplicate check
     * compares against them.
     */
    List<RemenBean.Item> collection = new ArrayList<>();
    public com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Page sent with the next request. It goes up before each load-more request and down again
     * when that request fails.
     */
    private int page = 1;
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
    /**
     * Id of the entry tapped in CateGoryListActivity. It is the one extra that the request sends.
     */
    private String parentMId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_vertical_list_detail_list);
        Minit(this);
        parentMId = extras.getString("parentMId");
        if (extras != null) {
            // CateGoryListActivity's bundle carries only parentMId, so on that path both of these
            // stay null.
            categoryMId = extras.getString("categoryMId");
            title = extras.getString("title");
        }
        TrStatic.initToolbar(thisActivity, R.id.toolbar, true, title);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One column; each row is inflated from R.layout.item_video_left_right_ad.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<RemenBean.Item>(collection) {
            @Override
            protected int getMyItemViewType(RemenBean.Item remenBean) {
                return R.layout.item_video_left_right_ad;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RemenBean.Item model, int position, int itemViewType) {
                holder.text(R.id.remen_title, model.getTitle());
                holder.setNormalImg(R.id.remen_img, model.getCoverImg(), thisActivity);
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row model is turned into a RemenBean through TrStatic.beanToBean,
                        // because TrIntent.toVideo takes that type.
                        TrIntent.toVideo(TrStatic.beanToBean(model, RemenBean.class));
                    }
                });

            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // page is raised before getTuijianBook reads it, so the second request
                        // goes out with page=2 in its query.
                        page++;
                        getTuijianBook();
                    }
                }, 0);
            }
        });
        getTuijianBook();
    }

    public void getTuijianBook() {
        // Each call builds a new request from the current fields. vIndex and for are fixed, so
        // only page changes between calls.
        RequestParams requestParams = Static.getParams("/xiquIndexDetail");
        requestParams.addQueryStringParameter("parentMId", parentMId);
        requestParams.addQueryStringParameter("vIndex", "0");
        requestParams.addQueryStringParameter("for", "list");
        requestParams.addQueryStringParameter("page", "" + page);
        Static.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // The header is refreshed from every successful response, later pages included. A
                // null parentDetail leaves the title view as it was.
                RemenBean bean = ResultUtil.getData(result, RemenBean.class).getData();
                if (bean != null) {
                    if (bean.getParentDetail() != null)
                        findTextView(R.id.tv_title).setText(bean.getParentDetail().getTitle());
                    // Author and cover are set whenever the bean is present, even when
                    // parentDetail is missing.
                    findTextView(R.id.tv_author).setText(bean.getAuthor());
                    ImageView imageView = findViewById(R.id.iv_cover);
                    Static.setNormalImg(imageView, bean.getCoverImg());
                }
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
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the toolbar title is replaced by three spaces, so it shows blank, and
                // the failed page is asked again by the next load-more.
                Static.initToolbar(thisActivity, R.id.toolbar, true, "   ");
                page--;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                // Cancellation also blanks the title but leaves page unchanged, unlike onError.
                Static.initToolbar(thisActivity, R.id.toolbar, true, "   ");
            }

            @Override
            public void onFinished() {
                // Both indicators are closed from onFinished after the 1000 delay, whatever the
                // outcome, so the footer and header do not stay busy.
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });
    }



    public void adapterList(String json, int type) {
        // Parses the same response again, this time for its item list. A null body leaves
        // collection, noMore and the adapter untouched.
        RemenBean data = ResultUtil.getData(json, RemenBean.class).getData();
        if (data == null) return;
        List<RemenBean.Item> list = data.getList();
        // Here the toast does not return. An empty type 2 first page goes on to the checks below
        // and can still clear collection on page 1.
        if (type == 2 && list.size() == 0 && page == 1) {
            TrStatic.toasty("暂无视频");
        }
        if (type == 2 && Static.ObjectEqualsString(collection, list)) {
            Logger.d("数据相同哦");
            return;
        }
        // noMore is only set for an empty page after the first, for example page 3 returning no
        // items. The next load-more then ends without a request.
        if (list.size() == 0 && page > 1) {
            noMore = true;
        }
        // Page 1 swaps the whole list into the adapter. Later pages hand only the new rows to
        // loadMore.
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
     * The search menu item opens SearchParentActivity. All items are still passed to the
     * superclass handler.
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
