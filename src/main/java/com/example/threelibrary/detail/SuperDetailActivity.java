/*
 * Hosts a detail screen whose body depends on the integer "fun" extra: 2 shows a post through
 * CircleFun, 3 and 4 show a web page through WebFun, and every type gets a comment box from
 * CommentPresent. The chosen helper and the CommentPresent share one comment list, and the helper
 * places its own content into that list. onCreate builds the helper and starts the comment fetch.
 * getSuperDetail can rebuild the helper from server data. onDestroy tears down the CommentPresent
 * first and then the helper.
 */
package com.example.threelibrary.detail;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.detail.fun.CircleFun;
import com.example.threelibrary.detail.fun.WebFun;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.SuperDetailBean;
import com.example.threelibrary.present.CommentPresent;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.StringUtils;
import com.example.threelibrary.util.TrStatic;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SuperDetailActivity extends DActivity {

    public static final String INTENT_STRING_TABNAME = "intent_String_tabName";
    public static final String INTENT_INT_POSITION = "intent_int_position";

    LinearLayout msg_area,comment_area;
    CommentPresent commentPresent;
    /**
     * Starts at -1, but onCreate overwrites it from the "fun" extra. getInt returns 0 when that
     * extra is missing, which matches no branch, so only the comment box is built.
     */
    public int funType = -1;
    LinearLayout webview_wrap;
    CircleFun circleFun = null;
    WebFun webFun = null;

    @Override
    public void dobusiness(Context mContext, int startId) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_deitail);
        // Runs before the base-class fields extras, mId and id are read below.
        Minit(this);
        String title = extras.getString("webTitle","详情");
        detailType = extras.getString("detailType");

        TrStatic.initToolbar(thisActivity, R.id.toolbar,true,title);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webview_wrap = findViewById(R.id.webview_wrap);
        SmartRefreshLayout refreshLayout =  findViewById(R.id.refreshLayout);

        funType = extras.getInt("fun");
        // The presenter is created before either helper because each helper receives it and adds
        // its views to the presenter's list. The empty callback ignores whatever the presenter
        // reports back.
        commentPresent = new CommentPresent(thisActivity,mId,funType,"1",detailType) {
            @Override
            protected void callback(CommenCallBackBean commenCallBackBean) {
            }
        };
        msg_area = findViewById(R.id.msg_area);
        comment_area = findViewById(R.id.comment_area);
        commentPresent.setNoCommnentList(true);
        commentPresent.initCommitView(msg_area,comment_area);

        // For posts the comment fetch starts at once, right after CircleFun.init has added its
        // header and started loading the post.
        if(funType==2){
            circleFun = new CircleFun(thisActivity,commentPresent);
            circleFun.setId(id);
            circleFun.setmId(mId);
            circleFun.init();
            commentPresent.getComment();
        }
        if(funType==3){
            // Position 2 is set on the presenter only for type 3; type 4 keeps the presenter's own
            // setting.
            commentPresent.setCommentPosition(2);
            webFun = new WebFun(thisActivity,commentPresent);
            String webUrl = extras.getString("webUrl","");
            Boolean progressStatus = extras.getBoolean("progressViewStatus",true);
            webFun.setId(id);
            webFun.setWebUrl(webUrl);
            webFun.setProgressViewStatus(progressStatus);
            webFun.init();
            // The comment fetch waits 500 ms after the web view starts loading. The null check
            // skips it if onDestroy has already run and cleared the presenter.
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(commentPresent!=null){
                        commentPresent.getComment();
                    }
                }
            },500);
        }

        if(funType==4){
            webFun = new WebFun(thisActivity,commentPresent);
            String webUrl = extras.getString("webUrl","");
            Boolean progressStatus = extras.getBoolean("progressViewStatus",true);
            webFun.setId(id);
            webFun.setWebUrl(webUrl);
            webFun.setProgressViewStatus(progressStatus);
            // With no URL, no web view is started and comments are fetched at once. With a URL the
            // flow matches type 3, except that the comment position is not changed.
            if(StringUtils.isEmpty(webUrl)){
                commentPresent.getComment();
            }else{
                webFun.init();
                x.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(commentPresent!=null){
                            commentPresent.getComment();
                        }

                    }
                },500);
            }

        }


    }

    /**
     * Asks the server for the detail record of mId, the fun type and detailType. It rebuilds the
     * helper for the current type only when the callback reports from equal to 2.
     */
    public void getSuperDetail(){
        RequestParams params = TrStatic.getParams(TrStatic.API+"/getSuperDetail");
        params.addQueryStringParameter("mId",mId);
        params.addQueryStringParameter("fun",""+funType);
        params.addQueryStringParameter("detailType",""+detailType);
        loading.show();
        TrStatic.getWebData(params, new TrStatic.XCallBack() {
            @Override
            public void onSuccess(String result, int from) {
                SuperDetailBean superDetailBean = ResultUtil.getData(result, SuperDetailBean.class).getData();
                if(from==2){
                    if(funType==2){
                        circleFun = new CircleFun(thisActivity,commentPresent);
                        circleFun.setId(id);
                        circleFun.init();
                    }
                    if(funType==3){
                        // The old WebFun is destroyed before its replacement is made, so the
                        // earlier web helper does not stay live beside the new one.
                        if(webFun!=null) webFun.destroy();
                        webFun = new WebFun(thisActivity,commentPresent);
                        String webUrl = extras.getString("webUrl","");
                        Boolean progressStatus = extras.getBoolean("progressViewStatus",true);
                        webFun.setId(id);
                        webFun.setWebUrl(webUrl);
                        webFun.setProgressViewStatus(progressStatus);
                        webFun.init();
                    }

                    if(funType==4){
                        if(webFun!=null) webFun.destroy();
                        webFun = new WebFun(thisActivity,commentPresent);
                        // The server's title and URL replace the extras only when they are
                        // non-empty. For example, an empty server title keeps the "webTitle" extra
                        // or the built-in default. The toolbar is redrawn only when the server
                        // title is used.
                        String webTitle = extras.getString("webTitle","详情");
                        if(!StringUtils.isEmpty(superDetailBean.getTitle())){
                            webTitle = superDetailBean.getTitle();
                            TrStatic.initToolbar(thisActivity, R.id.toolbar,true,webTitle);

                        }
                        String webUrl = extras.getString("webUrl","");
                        if(!StringUtils.isEmpty(superDetailBean.getWebUrl())){
                            webUrl = superDetailBean.getWebUrl();
                        }
                        Boolean progressStatus = extras.getBoolean("progressViewStatus",true);
                        webFun.setId(id);
                        webFun.setWebUrl(webUrl);
                        webFun.setProgressViewStatus(progressStatus);
                        webFun.init();
                    }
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
                loading.dismiss();
                // This runs after success, error or cancel alike, so the comment list is shown
                // whatever the request outcome, unless the screen has closed.
                if(commentPresent!=null){
                    commentPresent.recyclerView.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        // The presenter is destroyed and set to null first, so the pending 500 ms comment runnable
        // and onFinished skip their work on it.
        commentPresent.Destroy();
        commentPresent = null;
        if(funType==2){
            if(circleFun!=null){
                circleFun.destroy();
            }
        }
        if(funType==3||funType==4){
            if(webFun!=null){
                webFun.destroy();
            }
        }


        super.onDestroy();
    }


}
