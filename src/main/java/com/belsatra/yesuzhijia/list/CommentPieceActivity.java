/*
 * Pages through a remote list of pieces and shows them in a two-column staggered grid. onCreate
 * builds the grid and its adapter, then asks for page 1 through getRemenTuijian. Each later page
 * is requested by the refresh layout's load-more callback, which bumps the shared page counter
 * first. Results are appended both to collection, which item clicks index into, and to the
 * adapter. A page with fewer than 20 items sets noMore, after which load-more reports that nothing
 * remains instead of sending a request.
 */
package com.belsatra.yesuzhijia.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.belsatra.yesuzhijia.CommentListActivity;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.bean.PieceBean;
import com.belsatra.yesuzhijia.util.Static;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Shows a two-column grid of PieceBean items loaded page by page from the endpoint named by the
 * "api" extra, with the screen title from the "title" extra; a tap opens the piece's comment list.
 */
public class CommentPieceActivity extends MActivity implements AdapterView.OnItemClickListener {


    /**
     * Adapter over collection, built in onCreate and fed each new page through loadMore.
     */
    private BaseRecyclerAdapter<PieceBean> mAdapter;
    /**
     * Pieces received so far, in load order, read by position when an item is tapped.
     */
    List<PieceBean> collection = new ArrayList<PieceBean >();

    private String name;

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public Activity thisActivity;
    private TextView textView;
    private ProgressBar progressBar;
    private String tabName;
    private int CategoryId;
    /**
     * Next page to request: starts at 1, is raised before each load-more request and is stepped
     * back on error.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 20 items; after that load-more sends no more requests.
     */
    private boolean noMore = false;
    private String api="";

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_piece);
        Minit(this);
        thisActivity = this;
        title_text.setText(getIntent().getStringExtra("title"));
        // Endpoint handed to Static.getParams for every page request.
        api=getIntent().getStringExtra("api");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two columns laid out vertically, each item taking its own height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(
                mAdapter = new BaseRecyclerAdapter<PieceBean>(collection) {

                    @Override
                    protected int getMyItemViewType(PieceBean t) {
                        return R.layout.remen;
                    }

                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, PieceBean model, int position, int viewType) {
                        holder.text(R.id.remen_title, model.getName());
                        if (model.getImage()!=null){
                            holder.setNormalImg(R.id.remen_img, model.getImage(), thisActivity);
                        }

                    }
                });
        // Adapter clicks are routed into the AdapterView listener with a null parent; only the
        // position is used there.
        mAdapter.setListener((model, position, viewType) -> onItemClick(null, recyclerView, position, 0));

        ((RefreshLayout) findViewById(R.id.refreshLayout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Posting with no delay runs the page step on a later pass of the main thread's
                // message loop rather than inside the listener call.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore){
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        // The counter moves before the request, e.g. from 1 to 2 on the first
                        // load-more; onError steps it back so the same page is asked for again.
                        page++;
                        getRemenTuijian(page);
                        // The footer is closed as soon as the request is sent, without waiting for
                        // its result.
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });
        getRemenTuijian(page);

    }
    public void getRemenTuijian(int page){
        RequestParams params = Static.getParams(api);
        // Each request adds a query such as page=2 and fun=1 to the params built for api.
        params.addQueryStringParameter("page", ""+page);
        params.addQueryStringParameter("fun","1");
        x.http().get(params,
                new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        // Returning false means a cached copy is not trusted, so the request still
                        // goes to the network.
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        Collection<PieceBean> list = ResultUtil.getDataList(result,PieceBean.class).getDataList();
                        // A short page marks the end: a page of 20 items keeps paging open, while
                        // one of 13 sets noMore so the next load-more stops.
                        if (list.size()<20){
                            noMore=true;

                        }
                        collection.addAll(list);
                        mAdapter.loadMore(list);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 失败. The failed page is asked again by the next load-more.
                        CommentPieceActivity.this.page = page - 1;
                        Static.toasty("加载失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    @Override
    public void dobusiness(Context mContext, int position) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped piece is passed whole under "piece" to CommentListActivity.
        startActivity(new Intent(thisActivity, CommentListActivity.class).putExtra("piece", collection.get(position)));
    }
}
