/*
 * Shows a three-column staggered grid of MenuCategory entries loaded from the "/moreTemp"
 * endpoint, with the toolbar titled from the "title" extra. Each tap is routed by the entry's
 * remenType: 1002 opens a framed screen with the category's data, and 1003 opens TuijianActivity
 * with the entry's value. Paging is tracked by page and noMore, but this screen turns load-more
 * off. As a result only the first fetch in onCreate runs unless load-more is turned on again.
 */
package com.belsatra.yesuzhijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.MenuCategory;
import com.example.threelibrary.otherApp.TuijianActivity;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends MActivity {
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    private String tabName;
    private String name;
    /**
     * Starts at 1 and is raised by one before each further fetch from the load-more listener.
     */
    private int page = 1;
    List<MenuCategory> collection = new ArrayList<>();
    private BaseRecyclerAdapter<MenuCategory> mAdapter;
    /**
     * Set once a batch comes back with fewer than 20 items; from then on load-more only shows the
     * no-more-data state.
     */
    private boolean noMore = false;
    private TextView textView;
    private ProgressBar progressBar;
    private String api = "";
    private int CategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Minit(this);
        // Registers this activity with Aria so it receives download callbacks.
        Aria.download(this).register();
        TrStatic.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //创建布局管理
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseRecyclerAdapter<MenuCategory>(collection) {
            @Override
            protected int getMyItemViewType(MenuCategory model) {
                // Every entry uses the same item layout, so the adapter has a single view type.
                return R.layout.remen_cirle_img;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final MenuCategory model, int position, int viewType) {
                holder.text(R.id.remen_title, model.getName());
                // The image load is skipped when the entry has no image URL.
                if (model.getImgUrl() != null) {
                    holder.setNormalImg(R.id.remen_img, model.getImgUrl(), thisActivity);
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        Intent mIntent = new Intent();
                        // The two type checks are separate ifs, so a remenType other than 1002 or
                        // 1003 makes the tap do nothing.
                        if (model.remenType == 1002) {
                            data.putString(INTENT_STRING_TABNAME, tabName);
                            data.putInt("CategoryId", model.getId());
                            data.putString("category", model.getName());
                            data.putString("title", model.getName());
                            data.putInt("remenType", model.getRemenType());
                            data.putString("haokanAdId", model.getHaokanAdId());

                            // The 1002 branch goes through TrIntent with screen code 2007 and the
                            // bundle built above, and does not use mIntent.
                            TrIntent.toFrameActivity(2007, data);

                        }
                        if (model.remenType == 1003) {
                            mIntent.setClass(thisActivity, TuijianActivity.class);
                            // For 1003 the entry's value travels as "newId" in the extras of an
                            // explicit Intent to TuijianActivity.
                            data.putString("newId", model.getValue());
                            mIntent.putExtras(data);
                            startActivity(mIntent);
                        }

                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
        final RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more and pull-to-refresh are both off, so the listener below only fires if
        // load-more is turned on again.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posting with zero delay runs the body on a later turn of the main loop instead
                // of inside the layout's callback.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once a short batch has been seen, the layout is put into its
                        // no-more-data state and no request is made.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        page++;
                        getRemenTuijian(page);
                        // finishLoadMore is called right after the request starts, not when its
                        // result arrives.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        // The first fetch runs with page still at 1.
        getRemenTuijian(page);
    }

    public void getRemenTuijian(int page) {
        TrStatic.getWebData(TrStatic.getParams("/moreTemp"), new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<MenuCategory> list = ResultUtil.getDataList(result, MenuCategory.class).getDataList();
                // A full page is taken to be 20 items: 20 returned keeps paging open, while 7 sets
                // noMore and stops further loads.
                if (list.size() < 20) noMore = true;
                // The batch is appended to the list the adapter was built on, then passed to the
                // adapter through refresh.
                collection.addAll(list);
                mAdapter.refresh(list);
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure only shows a toast; page and noMore stay unchanged.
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

    /**
     * Left empty; this screen needs no position callback from MActivity.
     */
    @Override
    public void dobusiness(Context context, int position) {

    }


    /**
     * On any message it shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    };

}
