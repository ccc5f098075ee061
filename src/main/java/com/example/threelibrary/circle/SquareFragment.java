/*
 * Shows a list of posts fetched page by page and, on the home screen, the publish button and the
 * upload bars. getSquareList fetches a page from listApi, which subclasses replace, and rebuilds
 * the adapter from collection; a tap on a row opens the detail screen. The host drives the upload
 * bars through the public setters, which store percent and visibility in fields and call
 * showUpload to draw them once the view exists. retry reloads a failed post from the cache into
 * the upload manager's singleton and starts the upload again.
 */
package com.example.threelibrary.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.manager.QiniuManager.UploadCircleImageManager;
import com.example.threelibrary.model.FailedCircleBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.util.DisplayUtil;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 家园: the server's posts, newest first, with refresh and load-more; a tap opens the post. On the
 * home screen (no "frame" argument) it also publishes, through the host activity that uploads,
 * and shows that upload's progress and the failed-post bar, whose post can be tried again. The
 * members the host calls may come before the view exists: they keep the state it shows.
 */
public class SquareFragment extends DLazyFragment {
    /**
     * The request code under which PublishActivity's result returns to the host activity, which is
     * the one that starts it.
     */
    private static final int REQUEST_CODE_PUBLISH = 3302;

    private final List<SquareBean> collection = new ArrayList<>();
    private BaseRecyclerAdapter<SquareBean> mAdapter;
    private RefreshLayout refreshLayout;
    private View progressView;
    private View failedView;
    /**
     * The last page loaded. Only an answer moves it, so a failed load-more retries the same page.
     */
    private int page = 1;
    private int percent;
    /**
     * Stored visibilities of the progress and failed-post bars. They stay GONE until the host or
     * the cache changes them, and showUpload applies them.
     */
    private int progressVisibility = View.GONE;
    private int failedVisibility = View.GONE;

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_square);
        // Any "frame" argument, whatever its value, turns off publishing and the failed-post bar.
        boolean home = getArguments() == null || !getArguments().containsKey("frame");
        progressView = findViewById(R.id.upload_progress);
        failedView = findViewById(R.id.failed_circle);
        // A post kept after a failed upload shows the retry bar as soon as the view is built.
        if (home && failedCircle() != null) failedVisibility = View.VISIBLE;
        // Applies whatever the host stored before the view existed.
        showUpload();
        findViewById(R.id.retry).setOnClickListener(v -> retry());
        View publish = findViewById(R.id.publish);
        publish.setVisibility(home ? View.VISIBLE : View.GONE);
        publish.setOnClickListener(v -> {
            // through the host activity, so that its onActivityResult gets the code
            if (TrStatic.iflogin(true))
                getActivity().startActivityForResult(new Intent(getActivity(), PublishActivity.class), REQUEST_CODE_PUBLISH);
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<SquareBean>(collection) {
            @Override
            protected int getMyItemViewType(SquareBean model) {
                return R.layout.item_square;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SquareBean model, int position, int viewType) {
                holder.setNormalImg(R.id.header, model.getAvatar(), getContext());
                holder.text(R.id.name, model.getNickname()).text(R.id.content, model.getSummary())
                        .text(R.id.time, relativeTime(model.getCreateTime()));
                LinearLayout images = (LinearLayout) holder.viewGroup(R.id.img_wrap);
                // Rows are recycled, so the old thumbnails are removed before new ones are added.
                images.removeAllViews();
                // Stype 1 shows only its cover, and any other type shows its image list. At most 3
                // thumbnails of 96 dp are drawn, so 5 images give 3.
                List<String> urls = model.getStype() == 1 ? Collections.singletonList(model.getCover()) : model.getSImages();
                int size = DisplayUtil.dipToPix(getContext(), 96);
                for (int i = 0; i < Math.min(3, urls.size()); i++) {
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    lp.rightMargin = DisplayUtil.dipToPix(getContext(), 4);
                    images.addView(image, lp);
                    TrStatic.setNormalImg(image, TrStatic.addQiniu(urls.get(i)));
                }
            }
        }.setListener((model, position, viewType) -> {
            // DActivity reads the "id" and "mId" extras of this intent.
            SquareBean bean = (SquareBean) model;
            Intent intent = new Intent(getContext(), SuperDetailActivity.class);
            intent.putExtra("fun", 2);
            intent.putExtra("mId", bean.getmId());
            intent.putExtra("id", bean.getId());
            startActivity(intent);
        }));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getSquareList(1);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSquareList(page + 1);
            }
        });
        getSquareList(1);
    }

    /** The endpoint of the list; it gets page and the "mId" argument. */
    protected String listApi() {
        return "/squareList";
    }

    private void getSquareList(final int nextPage) {
        RequestParams params = TrStatic.getParams(listApi());
        // mId comes from the arguments and is null when there are none.
        params.addQueryStringParameter("mId", getArguments() == null ? null : getArguments().getString("mId"));
        params.addQueryStringParameter("page", "" + nextPage);
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                List<SquareBean> list = ResultUtil.getDataList(result, SquareBean.class).getDataList();
                // a later page only from the server, so the cached one is not added twice
                if (list == null || (type == 1 && nextPage > 1) || mAdapter == null) return;
                // A page-1 answer of either type replaces the list. A first answer of type 1
                // therefore shows at once, and a later page-1 answer takes its place.
                if (nextPage == 1) collection.clear();
                collection.addAll(list);
                page = nextPage;
                mAdapter.refresh(collection);
                // Only a type 2 answer decides the end: fewer than 20 posts, such as 13, stops
                // load-more, and a full 20 allows it.
                if (type == 2) refreshLayout.setNoMoreData(list.size() < 20);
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
                // Stops both spinners, whichever one started this request, after success or error
                // alike.
                if (refreshLayout == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /** The time of createTime (epoch ms) as 刚刚, N分钟前, ... */
    public static String relativeTime(long createTime) {
        try {
            // createTime is turned into a date string first and then into the relative text. A
            // string that won't parse gives an empty time.
            return RelativeDateFormat.format(TimeUtils.stampToDate("" + createTime));
        } catch (ParseException e) {
            return "";
        }
    }

    public void updateProgressPercent(int percent) {
        // Stored even before the view exists: 45 later shows the bar at 45 and the text 正在发布 45%.
        this.percent = percent;
        showUpload();
    }

    public void setProgressVisibility(int visibility) {
        progressVisibility = visibility;
        showUpload();
    }

    public void updateProgressView(int visibility) {
        setProgressVisibility(visibility);
    }

    public void setFaileCircleVisiblity(int visibility) {
        failedVisibility = visibility;
        showUpload();
    }

    /** Puts the just published post first. */
    public void addSquareItem(SquareBean bean) {
        // The post goes into collection even while there is no adapter, and the adapter copies
        // collection when it is created. A later page-1 answer replaces the list.
        collection.add(0, bean);
        if (mAdapter == null) return;
        mAdapter.refresh(collection);
        ((RecyclerView) findViewById(R.id.recyclerView)).scrollToPosition(0);
    }

    private void showUpload() {
        // Nothing is drawn until onCreateViewLazy has found the views, and the stored fields wait
        // for the next call.
        if (progressView == null || getView() == null) return;
        progressView.setVisibility(progressVisibility);
        failedView.setVisibility(failedVisibility);
        ((ProgressBar) findViewById(R.id.progress_bar)).setProgress(percent);
        ((TextView) findViewById(R.id.progress_text)).setText("正在发布 " + percent + "%");
    }

    //the post the host kept after a failed upload
    private FailedCircleBean failedCircle() {
        // The failed post is JSON kept under TrStatic.getCircleKey(), and an empty value means
        // there is none.
        String json = BaseApplication.cacheController.getCache(TrStatic.getCircleKey());
        return StringUtils.isEmpty(json) ? null : new Gson().fromJson(json, FailedCircleBean.class);
    }

    /** Uploads the kept post again, from the files not yet uploaded; the host gets the callbacks. */
    private void retry() {
        FailedCircleBean failed = failedCircle();
        // The bar hides even when no post is found, so a bar with nothing to retry goes away.
        setFaileCircleVisiblity(View.GONE);
        if (failed == null) return;
        UploadCircleImageManager manager = UploadCircleImageManager.getInstance();
        // Local files still to upload. The Qiniu list holds the urls already uploaded, and the
        // upload resumes from the kept percent.
        List<String> paths = split(failed.getUploadPicsUrl());
        manager.getUploadPicList().clear();
        manager.getUploadPicList().addAll(paths);
        manager.getmQiniuPicList().clear();
        manager.getmQiniuPicList().addAll(split(failed.getQiniuPicsUrl()));
        manager.setContent(failed.getContent());
        manager.setFailedPercent(failed.getPercent());
        // a video post keeps the video first, then its cover
        int mode = !paths.isEmpty() && String.valueOf(URLConnection.guessContentTypeFromName(paths.get(0))).startsWith("video") ? 1 : 3;
        // The mode comes from the first path: a.mp4 guesses video/mp4 and gives 1, and a.jpg gives
        // image/jpeg and 3. An unknown extension guesses null, which String.valueOf turns into the
        // text "null", so it gives 3 as well.
        manager.setSelectMode(mode);
        manager.upload(mode);
    }

    private static List<String> split(String csv) {
        // Empty or null text gives an empty list. Otherwise the result is the fixed-size list of
        // the comma-separated parts, which addAll copies above.
        return TextUtils.isEmpty(csv) ? new ArrayList<>() : Arrays.asList(csv.split(","));
    }
}
