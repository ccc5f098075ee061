/*
 * Fetches books for one tag, given by the CategoryId argument, from the "/bookListByTag" endpoint
 * page by page, and lists them in a one-column grid whose rows open BookInfoActivity. Page 1
 * replaces the list unless a type 2 response equals what is already shown; later pages are
 * appended. Load-more raises the page counter before each request, a failed request rolls it back,
 * and a page of fewer than 20 items sets noMore so further load-more gestures end without a
 * request.
 */
package com.belsatra.yesuzhijia.tabmain.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.BookInfo;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.TrStatic;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.read.BookInfoActivity;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 推荐
 */
public class SecondLayerFragment extends LazyFragment {

    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    private TextView textView;
    private ProgressBar progressBar;
    private BaseRecyclerAdapter<BookInfo> mAdapter;
    private String name, tabName;
    private int CategoryId;

    List<BookInfo> collection = new ArrayList<>();

    private int page = 1;
    private boolean noMore = false;


    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        tabName = getArguments().getString(INTENT_STRING_TABNAME);
        // CategoryId becomes the tagID query parameter of every request.
        CategoryId = getArguments().getInt("CategoryId");
        setContentView(R.layout.fragment_tabmain_item);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置布局
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // 设置adapter
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<BookInfo>(collection) {
            @Override
            protected int getMyItemViewType(BookInfo model) {
                // Every row uses the list_item_book layout as its view type.
                return R.layout.list_item_book;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final BookInfo model, int position, int type) {
                holder.text(R.id.tv_title, model.getTitle());
                holder.text(R.id.tv_describe, model.getContent());
                // The cover is loaded only when an image URL is present.
                if (model.getImg_url() != null) {
                    holder.setNormalImg(R.id.iv_cover, model.getImg_url(), SecondLayerFragment.this.getContext());
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(SecondLayerFragment.this.getContext(), BookInfoActivity.class);
                        // BookInfoActivity receives the book id under the "id" extra.
                        intent.putExtra("id", model.getId());
                        SecondLayerFragment.this.startActivity(intent);
                    }
                });
            }
        });
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        //滚动自动加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the last short page, load-more ends with the no-more-data state
                        // and no request is sent.
                        if (noMore == true) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The counter is raised before the request; onError lowers it again if
                        // that page fails.
                        page += 1;
                        getRemenTuijian(page);
                        refreshLayout.finishLoadMore();
                    }
                }, 0);
            }
        });

        // First page is requested as soon as the lazy view is created.
        getRemenTuijian(page);
    }

    /***
     * 获取数据
     **/
    public void getRemenTuijian(final int page) {
        // Example: with CategoryId 7 and page 2, the request carries tagID=7 and page=2 as string
        // parameters.
        RequestParams params = Static.getParams("/bookListByTag");
        params.addQueryStringParameter("tagID", CategoryId + "");
        params.addQueryStringParameter("page", page + "");
        Static.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // For any page after the first, a result delivered with type 1 is ignored.
                if (page > 1 && type == 1) {
                    return;
                }
                ResultUtil resultBean = ResultUtil.getDataList(result, BookInfo.class);

                List<BookInfo> data = resultBean.getDataList();
                // 20 is the full page size; with 45 books, pages 1 and 2 return 20 each, page 3
                // returns 5, and noMore becomes true, while a last page of exactly 20 needs one
                // more request to find that nothing is left.
                if (data.size() < 20) {
                    noMore = true;
                }
                if (page == 1) {
                    // For page 1, a type 2 result equal to the current collection (per
                    // Static.ObjectEqualsString) leaves the adapter untouched; otherwise the list
                    // is replaced.
                    if (type == 2 && Static.ObjectEqualsString(collection, data)) {
                        Logger.d("数据相同哦");
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(data);
                        mAdapter.refresh(collection);
                    }
                } else {
                    // Later pages extend both the backing list and the adapter.
                    collection.addAll(data);
                    mAdapter.loadMore(data);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            // Errors and cancellations leave the list as it was; the failed page is asked again by
            // the next load-more.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the request's own page value: if page 3 fails, the field becomes 2, so the
                // next load-more asks for page 3 again.
                SecondLayerFragment.this.page = page - 1;
                TrStatic.toasty("加载失败");
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Removes any pending message 1 so the handler does not run against a destroyed view.
        handler.removeMessages(1);
    }

    /**
     * Any message shows textView and hides progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    };
}
