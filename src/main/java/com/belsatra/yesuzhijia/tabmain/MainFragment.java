/*
 * Home tab fragment that lazily builds a banner pager, five shortcut entries and an article list
 * that pages through load-more. On creation it fetches the banners and page 1 of the articles.
 * getRemenTuijian keeps collection and mAdapter in step: page 1 replaces the list unless a type-2
 * result matches what is already shown, and later pages append. A page with fewer than 20 items
 * sets noMore, which ends further load-more. getLunbo replaces mTopicDataList and only then
 * attaches the pager adapter. On each resume, the unread notice count is fetched after a
 * one-second delay.
 */
package com.belsatra.yesuzhijia.tabmain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.example.threelibrary.BaseApplication;
import com.example.threelibrary.DLazyFragment;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.detail.SuperDetailActivity;
import com.example.threelibrary.model.CommonBean;
import com.example.threelibrary.model.LunBoItemBean;
import com.example.threelibrary.model.MessageTotalBean;
import com.example.threelibrary.model.RemenBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.UmengMsg;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.ScreenUtils;
import com.example.threelibrary.util.TrIntent;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.CustomViewPager;
import com.example.threelibrary.view.ViewPagerIndicator;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belsatra.yesuzhijia.BibleActivity;
import com.belsatra.yesuzhijia.MoreActivity;
import com.belsatra.yesuzhijia.Mp3XImaDetailActivity;
import com.belsatra.yesuzhijia.R;
import com.belsatra.yesuzhijia.bean.GcwBean;
import com.belsatra.yesuzhijia.util.Static;
import com.belsatra.yesuzhijia.video.VideoCategoryActivity;
import com.belsatra.yesuzhijia.videoCategoryV.CategoryVerticalActivity;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainFragment extends DLazyFragment implements View.OnClickListener {
    public static final String INTENT_INT_POSITION = "intent_int_position";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";

    private RelativeLayout findTabTop;
    private ImageView findTopImage;
    private CustomViewPager mViewPager;
    private ViewPagerIndicator mPagerindicator;
    private VoiceStoryAdapter mVoiceStoryAdapter;
    private String tabName;
    /**
     * Never read in this class.
     */
    private int CategoryId;
    private Handler mHandler;
    /**
     * Shared by the load-more listener and every request callback, which stop its loading
     * indicators in onFinished.
     */
    RefreshLayout refreshLayout;

    /**
     * Backing list handed to mAdapter; page 1 results replace its contents and later pages append
     * to it.
     */
    List<CommonBean> collection = new ArrayList<>();
    List<GcwBean> lunboList = new ArrayList<>();

    private int position;
    private String name;
    private TextView textView;
    private ProgressBar progressBar;
    private Button ceshi;
    private Button read;
    private LinearLayout write;
    private LinearLayout bang_pinglun;
    private LinearLayout bang_like;
    private LinearLayout bang_yonghu;
    private LinearLayout bang_suiji;
    /**
     * 1-based page of the article list: load-more advances it before the request, and a failed
     * request steps it back one.
     */
    private int page = 1;
    /**
     * Becomes true when a page returns fewer than 20 items and becomes false again only in
     * onRefresh.
     */
    private boolean noMore = false;

    private BaseRecyclerAdapter<CommonBean> mAdapter;//推荐列表适配器

    @Override
    protected View getPreviewLayout(LayoutInflater inflater, ViewGroup container) {
        // Shown in place of the real content until onCreateViewLazy runs.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must come before every findViewById below.
        setContentView(R.layout.fragment_main);
        // Must run before getLunbo, because getLunbo's success callback sends a message to
        // mHandler.
        initHandler();
        write = findViewById(R.id.write);
        bang_pinglun = findViewById(R.id.bang_pinglun);
        bang_like = findViewById(R.id.bang_like);
        bang_yonghu = findViewById(R.id.bang_yonghu);
        bang_suiji = findViewById(R.id.bang_suiji);
        bang_pinglun.setOnClickListener(this);
        bang_like.setOnClickListener(this);
        bang_yonghu.setOnClickListener(this);
        bang_suiji.setOnClickListener(this);
        write.setOnClickListener(this);
        // Creates mViewPager, mPagerindicator and mVoiceStoryAdapter, which getLunbo's posted task
        // uses later.
        initLunboView();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with one span behaves as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<CommonBean>(collection) {
            @Override
            protected int getMyItemViewType(CommonBean model) {
                // Every row uses the same layout, so there is one view type.
                return R.layout.item_findtop_layout;
            }

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final CommonBean model, int position, int viewType) {
                holder.text(R.id.my_topic_title_text, model.getName());
                // A row with no cover image keeps whatever the layout shows by default.
                if (model.getCoverImg() != null) {
                    holder.setNormalImg(R.id.my_topic_image, model.getCoverImg(), getContext());
                }
                holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webViewIntent = new Intent();
                        webViewIntent.setClass(getContext(), SuperDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("fun", 3);
                        bundle.putString("webTitle", model.getName());
                        bundle.putString("mId", model.getmId());
                        // For example, an article whose mId is "42" opens Static.WEB_URL +
                        // "/article/42".
                        bundle.putString("webUrl", Static.WEB_URL + "/article/" + model.getmId());
                        webViewIntent.putExtras(bundle);
                        startActivity(webViewIntent);
                    }
                });
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down is disabled, so in normal use the list only grows through load-more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the end-of-list state and restarts at page 1 before reloading.
                        noMore = false;
                        refreshLayout.setNoMoreData(false);
                        page = 1;
                        getRemenTuijian(page);
                        // The refresh indicator is closed at once; the request's onFinished also
                        // closes it.
                        refreshLayout.finishRefresh();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a short page, further load-more requests are not sent.
                        if (noMore) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // Advanced before the request, so onError can roll it back with page - 1.
                        page += 1;
                        getRemenTuijian(page);
                    }
                }, 0);
            }
        });
        getLunbo();
        // Loads page 1; later pages come only from onLoadMore.
        getRemenTuijian(page);
    }



    /**
     * Banner items, replaced as a whole by getLunbo and read by VoiceStoryAdapter on every page
     * build and click.
     */
    private List<LunBoItemBean> mTopicDataList = new ArrayList<>();

    public void initLunboView() {

        int ScreenWidth = ScreenUtils.getScreenWidth();
        // Banner height is 28/75 of the width, computed in integers before the float conversion:
        // for a width of 1080, 30240 / 75 gives 403.
        float ScreenHeight = ScreenWidth * 28 / 75;
        findTabTop = findViewById(R.id.new_find_top_lay);
        CollapsingToolbarLayout.LayoutParams layoutParams =
                new CollapsingToolbarLayout.LayoutParams(ScreenWidth, (int) ScreenHeight);
        findTabTop.setLayoutParams(layoutParams);
        findTopImage = findViewById(R.id.newfind_top_image);
        mPagerindicator = findViewById(R.id.newfragment_main_viewpager_indicator);
        mViewPager = findViewById(R.id.newfragment_main_pager);
        // Created here but attached to mViewPager only after the banners load.
        mVoiceStoryAdapter = new VoiceStoryAdapter();
    }

    //获取未读消息数
    public void unReadNoticeNumbers() {
        // The badge shows the total when it is above zero and is hidden otherwise.
        RequestParams requestParams = TrStatic.getParams(TrStatic.API + "/unReadNoticeNumbers");
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                ResultBean resultBean = ResultUtil.getData(result, MessageTotalBean.class);
                MessageTotalBean messageTotalBean = (MessageTotalBean) resultBean.getData();
                if (messageTotalBean.getTotal() > 0) {
                    findSuperTextView(R.id.notice_sum).setCenterString(messageTotalBean.getTotal() + "");
                    findSuperTextView(R.id.notice_sum).setVisibility(View.VISIBLE);
                } else {
                    findSuperTextView(R.id.notice_sum).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This request also ends the list's load and refresh indicators when it finishes.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Drops pending what-1 messages on handler, which is a different object from mHandler.
        handler.removeMessages(1);
    }

    /**
     * Builds one banner page per mTopicDataList item, sized to the screen width by 28/75 of it. A
     * tap opens either a video or an activity described by the item.
     */
    class VoiceStoryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged instead
            // of reusing old ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.item_find_top_pager, null);
            // A position past the list, a null cover, or the text "null" all become an empty image
            // URL.
            String image = position < mTopicDataList.size() ?
                    mTopicDataList.get(position).getCoverImg() : "";
            if (image == null || image.equalsIgnoreCase("null")) {
                image = "";
            }
            int ScreenWidth = ScreenUtils.getScreenWidth();
            final float ScreenHeight = ScreenWidth * 28 / 75;
            ImageView imageView = view.findViewById(R.id.item_find_top_image);
            Static.setImageViewByUrl(imageView, image);// 设置图片
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ScreenWidth, (int) ScreenHeight);
            imageView.setLayoutParams(layout);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounds are checked again at tap time because getLunbo may have replaced the
                    // list since the page was built.
                    if (position < mTopicDataList.size()) {
                        LunBoItemBean bannerBean = mTopicDataList.get(position);
                        // A "video" item carries a RemenBean as JSON in resultJson and opens it
                        // through TrIntent.toVideo.
                        if (bannerBean.getContentType().equals("video")) {
                            ResultBean resultBean = ResultUtil.getData(bannerBean.getResultJson(), RemenBean.class, false);
                            RemenBean itemBean = (RemenBean) resultBean.getData();
                            TrIntent.toVideo(itemBean);
                        }
                        // An "other" item carries a push-style message in bundleExtra. It is
                        // unpacked like UpushRecevier does: the activity class is loaded by name,
                        // "_int" keys become ints, and failures are only logged.
                        if (bannerBean.getContentType().equals("other")) {
                            try {
                                ResultBean resultBean = ResultUtil.getData(bannerBean.getBundleExtra(), UmengMsg.class, false);
                                Intent intent = new Intent(MainFragment.this.getContext(), Class.forName(((UmengMsg) resultBean.getData()).getActivity()));
                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, String> entry : ((UmengMsg) resultBean.getData()).getBundle().entrySet()) {
                                    if (entry.getKey().indexOf("_int") > -1) {
                                        bundle.putInt(entry.getKey().replace("_int", ""), Integer.parseInt(entry.getValue()));
                                    } else {
                                        bundle.putString(entry.getKey(), entry.getValue());
                                    }
                                }
                                intent.putExtras(bundle);
                                MainFragment.this.getActivity().startActivity(intent);
                            } catch (Exception e) {
                                Logger.d(e);
                            }
                        }
                    }
                }
            });
            // The inflated view is itself the key object, which is what isViewFromObject compares
            // against.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        // Every click handler here except write builds an explicit intent with a title extra.
        switch (id) {

            case R.id.bang_like:
                intent.setClass(getContext(), BibleActivity.class);
                intent.putExtra("titleBar", "圣经学习");
                startActivity(intent);
                break;
            case R.id.bang_pinglun:
                intent.setClass(getContext(), MoreActivity.class);
                intent.putExtra("title", "轻松娱乐");
                startActivity(intent);
                break;
            case R.id.write:
                TrIntent.toFrameActivity(2006);
                break;
            case R.id.bang_yonghu:
                intent.putExtra("title", "赞美诗集");
                intent.setClass(getContext(), Mp3XImaDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.bang_suiji:
                // The reviewed flag picks the vertical category screen when it is 1; either screen
                // gets the same title and "/recommendList" api.
                if (BaseApplication.config.getReviewed() == 1) {
                    intent.setClass(getContext(), CategoryVerticalActivity.class);
                } else {
                    intent.setClass(getContext(), VideoCategoryActivity.class);
                }

                intent.putExtra("title", "牧师讲道");
                intent.putExtra("api", "/recommendList");
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests one article page and merges it into collection. The result's type decides whether
     * the page is dropped, compared or applied, and page is captured so that late callbacks use
     * the page they asked for.
     */
    public void getRemenTuijian(final int page) {
        RequestParams requestParams = Static.getParams("/articleListN");
        requestParams.addQueryStringParameter("page", page + "");
        Static.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {
                // For pages after the first, a type-1 result is ignored, so only other result
                // types are appended.
                if (page > 1) {
                    if (type == 1) {
                        return;
                    }
                }
                ResultBean resultBeanList = ResultUtil.getDataList(result, CommonBean.class);
                List<CommonBean> itemList = resultBeanList.getDataList();
                //小于20条，后面就没有数据了
                if (itemList.size() < 20) {
                    noMore = true;
                    refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                } else {
                    //还可以继续加载
                    refreshLayout.setEnableLoadMore(true);
                }
                //判断数据是否相同要不要更新
                if (page == 1) {
                    // A type-2 result that matches the shown list is skipped, so the list is not
                    // redrawn for unchanged data.
                    if (type == 2 && Static.ObjectEqualsString(collection, itemList)) {
                        Logger.d("数据相同哦");
                    } else {
                        Logger.d("数据不同哦");
                        collection.clear();
                        collection.addAll(itemList);
                        mAdapter.refresh(collection);
                    }
                } else {
                    collection.addAll(itemList);
                    mAdapter.loadMore(itemList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                MainFragment.this.page = page - 1;
                TrStatic.toasty("加载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                // Runs after success or failure, so the loading indicators always stop.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }
        });
    }


    public void getLunbo() {
        RequestParams requestParams = Static.getParams("/lunboListWithAd");
        // The app's version name goes with the banner request as the "version" parameter.
        requestParams.addQueryStringParameter("version", Static.getVersionName(getContext()));
        TrStatic.getWebData(requestParams, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int type) {

                final ResultBean resultBeanList = ResultUtil.getDataList(result, LunBoItemBean.class);

                // The list is replaced before setAdapter, so the adapter's first getCount already
                // sees the new banners.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        MainFragment.this.mTopicDataList = resultBeanList.getDataList();
                        //处理完毕通知UI线程对ViewPager的界面重新绘制
                        MainFragment.this.mViewPager.setAdapter(mVoiceStoryAdapter);
                        MainFragment.this.mPagerindicator.setViewPager(MainFragment.this.mViewPager);
                    }
                });
                // Sends what 1 to mHandler, whose case 1 does nothing.
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
    protected void onResumeLazy() {
        //延迟刷新未读消息数
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                unReadNoticeNumbers();
            }
        }, 1000);
        super.onResumeLazy();
    }

    public void initHandler() {
        // Created inside onCreateViewLazy, so it binds to the looper of the thread building the
        // view.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: {
                        break;
                    }

                    default:
                        break;
                }
            }

        };
    }

    /**
     * Any message it receives shows textView and hides progressBar, whatever its what value.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            MainFragment.this.textView.setVisibility(View.VISIBLE);
            MainFragment.this.progressBar.setVisibility(View.GONE);
        }
    };

}
