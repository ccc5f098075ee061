/*
 * Shows one post at the top of the shared comment list. init adds a post header and a banner as
 * header views of CommentPresent's list, sets up an image grid inside the header, and then calls
 * getData. getData fetches the post from /squareDetail by id and mId. It fills the header with the
 * avatar, name, relative time and summary, plus a video cover for stype 1 or an image grid for
 * stype 3. The image list field is shared by the grid adapter and by the full-screen image viewer
 * opened on tap. id and mId must be set before init, because getData reads them.
 */
package com.example.threelibrary.detail.fun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.img.BigImgActivity;
import com.example.threelibrary.model.ImgBean;
import com.example.threelibrary.model.SquareBean;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.present.VideoPresent;
import com.example.threelibrary.util.RelativeDateFormat;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TimeUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.video.BigVideoActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 帖子页面对象
 */

public class CircleFun extends BaseFun {
    /**
     * Grid inside the post header that shows the post's images. Its column count is reset once the
     * number of images is known.
     */
    RecyclerView imgRecyclerView;
    /**
     * Built over the imgBeanList field itself, so the adapter and the list share the same
     * contents.
     */
    private BaseRecyclerAdapter<ImgBean> mAdapter;

    public VideoPresent videoPresent;
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;


    private final String TAG = "VideoPlayActivity";
    private  String mVideoSource = null;
    private RelativeLayout mViewHolder = null;


    /**
     * Only hands the activity and presenter to BaseFun; views are built later in init.
     */
    public CircleFun(Activity thisActivity, CommentPresent commentPresent) {
        super(thisActivity, commentPresent);


    }


    /**
     * Each call adds another post header and banner to the comment list, so calling it twice on
     * one instance would show the post twice.
     */
    public void init() {
        header = LayoutInflater.from(context).inflate(R.layout.item_square_detail, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);//这里放进头布局对象的LayoutParams
        commentPresent.recyclerView.addHeaderView(header);

        View bannerView = LayoutInflater.from(context).inflate(R.layout.comment_item_banner, null);
        LinearLayout.LayoutParams bannerlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(bannerlp);//这里放进头布局对象的LayoutParams
        commentPresent.recyclerView.addHeaderView(bannerView);

        imgRecyclerView = header.findViewById(R.id.recyclerView);
        imgRecyclerView.setItemAnimator(new DefaultItemAnimator());

        /**设置布局管理器*/
        imgRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        imgRecyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<ImgBean>(imgBeanList) {
            @Override
            protected int getMyItemViewType(ImgBean model) {

                return R.layout.fragment_square_imageview;
            }


            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ImgBean model, final int position, int viewType) {
                // Turning off reuse gives each image position its own holder, so an image and its
                // click listener are never carried over to another position.
                holder.setIsRecyclable(false);//设置无法复用
                holder.setNormalImg(R.id.image, model.getImgUrl(), thisActivity).setScaleType(ImageView.ScaleType.CENTER_CROP);

                holder.viewGroup(R.id.image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(thisActivity, BigImgActivity.class);
                        // The whole list and the tapped index are sent, so the viewer can open on
                        // that image and page through the rest. The cast works because the field
                        // holds an ArrayList, which is Serializable.
                        intent.putExtra("imgBeanList", (Serializable) imgBeanList);
                        intent.putExtra("position", position);
                        thisActivity.startActivity(intent);

                    }
                });


            }

        });

        // Loading starts only after the adapter exists, because onSuccess refreshes mAdapter.
        getData();

    }

    List<ImgBean> imgBeanList = new ArrayList<>();

    public void getData() {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/squareDetail");
        params.addQueryStringParameter("id", "" + id);
        params.addQueryStringParameter("mId", "" + mId);
        // An empty mId only raises a warning toast; the request is still sent with it.
        if (StringUtils.isEmpty(mId)) {
            TrStatic.Dtoast("m 为空，请检查");
        }
        loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int from) {
                List dataList = ResultUtil.getDataList(result, SquareBean.class).getDataList();
                // Only the first item is used. An empty list (a post that is gone) leaves the
                // header as it is.
                if (dataList.isEmpty()) return;
                final SquareBean model = (SquareBean) dataList.get(0);
                // A missing avatar is replaced by a fixed fallback image address before the header
                // is filled.
                if (StringUtils.isEmpty(model.getAvatar())) {
                    model.setAvatar("https://imgsa.baidu.com/forum/pic/item/58ebc8096b63f624f755730b8a44ebf81b4ca3a7.jpg");
                }

                // The summary block stays hidden unless the post has summary text.
                if (!StringUtils.isEmpty(model.getSummary())) {
                    header.findViewById(R.id.content_wrap).setVisibility(View.VISIBLE);
                    TextView content_view = header.findViewById(R.id.content);
                    content_view.setText(model.getSummary());
                }
                ImageView avatarView = header.findViewById(R.id.header);
                TrStatic.setNormalImg(avatarView, model.getAvatar());

                TextView name = header.findViewById(R.id.name);
                name.setText(model.getNickname());

                // createTime is turned into a date string and then into relative time text. If
                // parsing fails, the stack trace is printed and the time view keeps the text from
                // its layout.
                String stamp = "" + model.getCreateTime();
                String stampToDate = TimeUtils.stampToDate(stamp);

                try {
                    String format = RelativeDateFormat.format(stampToDate);
                    TextView time = header.findViewById(R.id.time);
                    time.setText(format);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // For stype 1 the video cover is shown, and tapping it opens BigVideoActivity with
                // the post's video URL.
                if (model.getStype() == 1) {
                    header.findViewById(R.id.zuopin_wrap).setVisibility(View.VISIBLE);
                    ImageView video = header.findViewById(R.id.video);
                    TrStatic.setNormalImg(video, model.getCover());
                    header.findViewById(R.id.zuopin_wrap).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "视频内容");
                            bundle.putString("videoUrl", model.getVideoUrl());
                            intent.putExtras(bundle);
                            intent.setClass(thisActivity, BigVideoActivity.class);
                            thisActivity.startActivity(intent);

                        }
                    });
                }

                if (model.getStype() == 3) {
                    header.findViewById(R.id.img_wrap).setVisibility(View.VISIBLE);
                    // Clearing first stops a repeated getData from adding the images twice. Each
                    // image URL is passed through TrStatic.addQiniu before it is stored.
                    imgBeanList.clear();
                    for (int i = 0; i < model.getSImages().size(); i++) {
                        ImgBean imgBean = new ImgBean();
                        imgBean.setImgUrl(TrStatic.addQiniu(model.getSImages().get(i)));
                        imgBeanList.add(imgBean);
                    }
                    // The column count follows the image count: 1 image gives one column, and 2 or
                    // 4 images give two columns, so four make a 2x2 grid. Any other count keeps
                    // three columns; for example, 5 images fill one row of 3 and then a row of 2.
                    int nums = 3;
                    if(imgBeanList.size()==1){
                        nums =1;
                    }
                    if(imgBeanList.size()==2 || imgBeanList.size()==4){
                        nums =2;
                    }
                    // A new layout manager is set rather than changing the span count, and then
                    // the adapter is refreshed with the filled list.
                    imgRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(nums, StaggeredGridLayoutManager.VERTICAL));
                    mAdapter.refresh(imgBeanList);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                // Runs whatever the outcome, so the loading dialog also closes on error or cancel.
                loading.dismiss();
            }
        });

    }

    public void destroy() {

    }


}
