/*
 * Shows the top-level video categories as a two-column grid of coloured tiles and opens
 * CateGoryListActivity for the tapped category. onCreate registers the activity with
 * Aria.download, sets the toolbar from the title extra and stores the api extra. It then sends one
 * getRemenTuijian request to the fixed path /getVideoCategoryNew. adapterList fills collection
 * from the response. With load-more and refresh both disabled on the layout, that first request is
 * what fills the grid.
 */
package com.belsatra.yesuzhijia.videoCategoryV;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.arialyy.aria.core.Aria;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.Category;
import com.example.threelibrary.search.SearchParentActivity;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.RoundTextView;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CategoryVerticalActivity extends MActivity {
    private TextView textView;

    private String name;
    private ProgressBar progressBar;
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    private String tabName;
    private int CategoryId;

    public static final String INTENT_INT_POSITION = "intent_int_position";
    private BaseRecyclerAdapter<Category> mAdapter;
    /**
     * Categories shown as tiles. It is replaced on page 1 and compared against by the duplicate
     * check.
     */
    List<Category> collection = new ArrayList<>();
    public com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    /**
     * Stays 1 unless the load-more listener runs, which decides whether adapterList replaces or
     * appends.
     */
    private int page = 1;
    /**
     * Set by any empty response. The load-more listener reads it to show the no-more-data footer.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_vertical);
        Minit(this);
        Aria.download(this).register();
        TrStatic.initToolbar(thisActivity, R.id.toolbar, true, getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<Category>(collection) {
            @Override
            protected int getMyItemViewType(Category remenBean) {
                // Every tile uses R.layout.item_menu_big.
                return R.layout.item_menu_big;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, Category model, int position, int itemViewType) {
                holder.text(R.id.remen_title, model.getName());
                // Seven colours cycle by position. Position 9 gives 9 % 7 = 2, so that tile gets
                // #D5413B, and position 7 starts the cycle again at #5949B2.
                List<String> colorArr = new ArrayList<>();
                colorArr.add("#5949B2");
                colorArr.add("#3CA5C9");
                colorArr.add("#D5413B");
                colorArr.add("#33B68A");
                colorArr.add(  "#3EA3C8");
                colorArr.add("#3776FE");
                colorArr.add("#DD8713");

                Logger.d("position%colorArr.size()-----__>");
                Logger.d(position%colorArr.size());
              ((RoundTextView)  holder.viewGroup(R.id.remen_title)).setBackgroungColor(Color.parseColor(colorArr.get(position%colorArr.size())));
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        intent.setClass(thisActivity, CateGoryListActivity.class);
                        Bundle bundle = new Bundle();
                        // CateGoryListActivity reads categoryMId for its request and title for its
                        // toolbar.
                        bundle.putString("categoryMId", model.getmId());
                        bundle.putString("title", model.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
         // Both gestures are switched off, so the user cannot trigger the listener below.
         // Over-scroll drag still lets the list be pulled past its ends.
         refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // In this listener the no-more state ends the footer but does not return,
                        // so page still rises and another request is sent.
                        if (noMore) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                        }
                        page++;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);
    }

    /**
     * The page argument is only used for the type 1 check. No page parameter is added to the
     * query, so every call requests the same path with the same parameters.
     */
    public void getRemenTuijian(int page) {
        RequestParams requestParams = TrStatic.getParams("/getVideoCategoryNew");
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
                // Indicators are closed as soon as the request finishes, with no delay.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

        });
    }

    public void adapterList(String json, int type) {
        // The response is parsed as a list of Category. Only type 2 responses go through the
        // duplicate check.
        List<Category> list = ResultUtil.getDataList(json, Category.class).getDataList();
        if (type == 2 && Static.ObjectEqualsString(collection, list)) {
            Logger.d("数据相同哦");
            return;
        }
        // Any empty response sets noMore, including the first page.
        if (list.size() == 0) {
            noMore = true;
        }
        // Since page normally stays 1, the response replaces collection and the adapter is
        // refreshed with it.
        if (page == 1) {
            collection.clear();
            collection.addAll(list);
            mAdapter.refresh(collection);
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
     * The ic_why item opens SearchParentActivity. Every item still reaches the superclass handler,
     * whose result is returned.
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
