/*
 * Shows the verses of one chapter as a single-column list, taking the verse list from the
 * "content" intent extra and rendering each as its verse number, a dot and its text. The adapter
 * is built over that same list. getRemenTuijian can append further pages fetched from the URL in
 * the "api" extra, adding each page both to collection and to the adapter. Paging state lives in
 * page and noMore, which the load-more listener advances and reads, and a page shorter than 20
 * items marks the end.
 */
package com.belsatra.yesuzhijia.readshengjing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsatra.yesuzhijia.MActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.bean.ShengJingBean;
import com.belsatra.yesuzhijia.util.Static;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JieActivity extends MActivity {

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    private ProgressBar progressBar;
    private TextView textView;
    private String tabName;
    private int CategoryId;
    private String name;
    public Activity thisActivity;

    private BaseRecyclerAdapter<ShengJingBean.ZhangsBean.ContentsBean> mAdapter;
    /**
     * Holds every verse shown so far; onCreate replaces it with the intent's list, so this empty
     * list is only the default.
     */
    List<ShengJingBean.ZhangsBean.ContentsBean> collection = new ArrayList<>();
    /**
     * Starts at 1 because the items from the intent count as the first page; the load-more
     * listener increments before requesting, so the first fetch asks for page 2.
     */
    private int page = 1;// 页码
    /**
     * Set once a fetched page has fewer than 20 items; the load-more listener reads it to tell the
     * layout there is nothing further.
     */
    private boolean noMore = false;
    private String api = "";

    /**
     * On any message, reveals textView and hides progressBar; created as a field, it is bound to
     * the main thread's looper.
     */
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
        setContentView(R.layout.activity_jie);
        Minit(this);
        thisActivity = this;
        // The cast expects an ArrayList of verses under "content", as ZhangActivity sends; the
        // adapter below wraps this same list.
        collection = (ArrayList<ShengJingBean.ZhangsBean.ContentsBean>) getIntent().getSerializableExtra("content");
        title_text.setText(getIntent().getStringExtra("title"));
        api = getIntent().getStringExtra("api");
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));// 流式布局
        mAdapter = new BaseRecyclerAdapter<ShengJingBean.ZhangsBean.ContentsBean>(collection) {
            @Override
            protected int getMyItemViewType(ShengJingBean.ZhangsBean.ContentsBean o) {
                return R.layout.shengjing_mulu;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ShengJingBean.ZhangsBean.ContentsBean model, int position, int viewType) {
                // A verse whose jie is 3 renders as "3. " followed by its content.
                holder.text(R.id.remen_title, model.getJie() + ". " + model.getContent());
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures are switched off here, so the load-more listener below only fires if
        // setEnableLoadMore(true) is called later.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A 0 ms delay posts the work to the layout's message queue instead of running it
                // inside the callback.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (noMore) {
                            refreshlayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        }
                        // Incremented before the request, so each fetch asks for the page after
                        // the last one requested; finishLoadMore is called at once, without
                        // waiting for the network reply.
                        page++;
                        getRemenTuijian(page);
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }
        });
    }

    // 从本地raw资源读取圣经数据
    public void getAssetsShengjing() {
        // Reads the old_shengjing raw resource into one string, parses it with Gson into
        // collection, and passes that list to the adapter's loadMore.
        String activityList = StreamUtils.getRawJson(this.getApplicationContext(), R.raw.old_shengjing);
        collection = new Gson().fromJson(activityList, new TypeToken<List<ShengJingBean>>() {
        }.getType());
        mAdapter.loadMore(collection);
    }

    // 按页码请求接口，不足20条时视为没有更多
    public void getRemenTuijian(int page) {
        // Builds a GET request from the api URL with the page number as a string and a fixed fun=1
        // parameter.
        RequestParams params = Static.getParams(api);
        params.addQueryStringParameter("page", page + "");
        params.addQueryStringParameter("fun", "1");
        x.http().get(params,
                new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        // Returning false means no cached response is taken as the result, so the
                        // network reply is what reaches onSuccess.
                        return false;
                    }

                    @Override
                    public int hashCode() {
                        return super.hashCode();
                    }

                    @Override
                    public void onSuccess(String result) {
                        Collection<ShengJingBean.ZhangsBean.ContentsBean> list = ResultUtil.getDataList(result, ShengJingBean.ZhangsBean.ContentsBean.class).getDataList();

                        // A short page marks the end: 15 items sets noMore, while exactly 20
                        // leaves it false so the next load-more asks for another page.
                        if (list.size() < 20)
                            noMore = true;
                        // Appended to collection as well as to the adapter, so collection stays
                        // the full list of loaded verses.
                        collection.addAll(list);
                        mAdapter.loadMore(list);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    @Override
    public void dobusiness(Context mContext, int flag) {
    }
}
