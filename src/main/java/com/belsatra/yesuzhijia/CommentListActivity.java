/*
 * Shows and posts comments on the piece passed in the "piece" extra. getComment loads the list
 * from the server page by page: page 1 replaces the list, later pages append to it, and a page
 * with fewer than 20 rows sets noMore so load-more stops. The pull-to-refresh layout calls
 * getComment for both refresh and load-more. Tapping a row or a nested reply sets the reply target
 * in parent_id, toId and toUuid, which commentInsert sends and initComment resets. Like taps
 * change the row in collection at once, call like(), and refresh the list through myhandler; a
 * failed like request restores the row.
 */
package com.belsatra.yesuzhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.ResultUtil;
import com.belsatra.yesuzhijia.bean.CommentBean;
import com.belsatra.yesuzhijia.bean.PieceBean;
import com.belsatra.yesuzhijia.util.Static;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentListActivity extends MActivity  implements AdapterView.OnItemClickListener {

    /**
     * Backs the adapter. Every change to the rows, whether from paging, optimistic likes or
     * rolled-back likes, is made here first and then pushed to mAdapter.
     */
    List<CommentBean> collection = new ArrayList<>();  //评论列表数据
    RefreshLayout refreshLayout;  //下拉上啦刷新控件
    private BaseRecyclerAdapter<CommentBean> mAdapter;   //详情adapter
    private int page = 1;
    private boolean noMore = false;
    Button submit;
    EditText msg_edit_text;
    /**
     * -1 means a top-level comment. Row taps and nested-reply taps set it to the outer comment's
     * id, and initComment puts it back to -1.
     */
    int parent_id = -1;
    /**
     * Id and uuid of the nested reply being answered. Only a nested-reply tap sets them;
     * initComment puts them back to -1 and "".
     */
    int toId = -1;
    String toUuid = "";
    /**
     * Sent unchanged as "fun" with every request in this class: the comment list, posting and
     * liking.
     */
    int fun = 1;
    /**
     * The current text of the edit box. initComment in onCreate clears this starting value to ""
     * before any submit can happen.
     */
    String msg = "一起聊聊呗";
    private Activity thisActivity;


    //接受传递的数据
    private PieceBean pieceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        thisActivity = this;
        Minit(this);

        //获取传递参数
        Intent intent = getIntent();
        // The "piece" extra must be present, because the next line calls getId on it and would
        // throw on null.
        pieceBean = (PieceBean) intent.getSerializableExtra("piece");
        // Assigns the field declared further down, which getComment sends as "id" and
        // commentInsert sends as "activity_id". It stays -1 only if this line is never reached.
        id = pieceBean.getId();


        //***********************评论区相关****************************
        msg_edit_text = findViewById(R.id.msg_edit_text);
        submit = findViewById(R.id.submit);

        msg_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the text on every edit so that the submit handler reads msg and never
                // reads the view. The background change that follows is only a visual hint: empty
                // text shows grey, anything else shows yellow.
                msg = msg_edit_text.getText().toString();
                if (msg.length() < 1) {
                    submit.setBackgroundResource(R.drawable.radius_grey_button);
                } else {
                    submit.setBackgroundResource(R.drawable.radius_yellow_button);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims the text, so whitespace-only input is rejected. For example, "
                // " has length 2 and makes the button yellow, but the trimmed length is 0, so
                // pressing it shows the empty-content toast.
                if (msg.trim().length() == 0)
                    Static.Dtoast(thisActivity,"评论内容不能为空");
                else {
                    // The text itself is toasted before it is sent.
                    Static.Dtoast(thisActivity, msg);
                    commentInsert(msg);
                }
            }
        });


        //**********************评论列表初始化*************************

        RecyclerView rv = findViewById(R.id.recyclerView);
        rv.setItemAnimator(new DefaultItemAnimator());
        // A staggered grid with a single span works as a plain vertical list.
        rv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        //设置item动画的变化时间
        rv.getItemAnimator().setChangeDuration(0);
        rv.setAdapter(mAdapter =
                new BaseRecyclerAdapter<CommentBean>(collection) {
                    @Override
                    protected int getMyItemViewType(CommentBean model) {
                        return R.layout.comment_item;
                    }

                    @Override
                    protected void onBindViewHolder(SmartViewHolder holder, final CommentBean model, final int position, int viewType) {
                        // Holders bound here are not put back into the recycle pool. Because of
                        // that, the like-button visibility and nested list set below never carry
                        // over to another row.
                        holder.setIsRecyclable(false);  //禁用回收缓存


                        holder.text(R.id.nickname, model.getNickname());
                        holder.text(R.id.content, model.getContent());
                        holder.setNormalImg(R.id.header, model.getAvatar(), thisActivity);
                        holder.text(R.id.time, model.getCreated_at());
                        holder.text(R.id.comment_total, "" + model.getLikes());

                        //点赞与否图片操作
                        if (model.getIslike().equals("0")) {
                            holder.viewGroup(R.id.dellike).setVisibility(View.GONE);
                            holder.viewGroup(R.id.dolike).setVisibility(View.VISIBLE);
                        } else {


                            holder.viewGroup(R.id.dellike).setVisibility(View.VISIBLE);
                            holder.viewGroup(R.id.dolike).setVisibility(View.GONE);
                        }

                        //点赞点击以及进行的操作
                        holder.viewGroup(R.id.dellike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An unlike tap sends setlike 0 and then changes the row right
                                // away without waiting for the server. For example, 5 likes become
                                // 4 and islike becomes "0". The position used is the one captured
                                // when this row was bound.
                                like(0, model.getId());
                                collection.get(position).setIslike("0");
                                collection.get(position).setLikes(collection.get(position).getLikes() - 1);
                                nowPosition = position;
                                Message message = Message.obtain();
                                message.what = LIKE_CHANGED;
                                // The message goes to myhandler, which refreshes the whole adapter
                                // so that the row shows its new count and button.
                                myhandler.sendMessage(message);

                            }
                        });
                        holder.viewGroup(R.id.dolike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                like(1, model.getId());
                                collection.get(position).setIslike("1");
                                collection.get(position).setLikes(collection.get(position).getLikes() + 1);
                                nowPosition = position;
                                Message message = Message.obtain();
                                message.what = LIKE_CHANGED;
                                myhandler.sendMessage(message);
                            }
                        });
                        // Captured so that a reply to a nested comment still uses the outer
                        // comment as its parent, while toId holds the nested one.
                        final int t_parent_id = model.getId();  //绑定对应的id


                        //******************************************评论替换为textview
                        if (model.getSecontList().size() > 0) {
                            CommentListTextView commentListTextView = holder.commentlistTextview(R.id.commentlist);
                            commentListTextView.setVisibility(View.VISIBLE);
                            List<CommentListTextView.CommentInfo> mData = new ArrayList<>();
                            for (int i = 0; i < model.getSecontList().size(); i++) {

                                CommentBean.SecontListBean secontListBean = model.getSecontList().get(i);

                                //回复某人的二级评论
                                if (secontListBean.getToId() > 0) {


                                    mData.add(new CommentListTextView.CommentInfo()
                                            .setID(secontListBean.getId())
                                            .setUuid(secontListBean.getUuid())
                                            .setComment(secontListBean.getContent())   //对应的评论与昵称以及uuid
                                            .setNickname(secontListBean.getNickname())
                                            .setTonickname(secontListBean.getToNickname() + "")
                                            .setToUuid(secontListBean.getToUuid())
                                    );
                                } else {
                                    mData.add(new CommentListTextView.CommentInfo()
                                            .setID(secontListBean.getId())
                                            .setUuid(secontListBean.getUuid())
                                            .setComment(secontListBean.getContent())   //对应的评论与昵称以及uuid
                                            .setNickname(secontListBean.getNickname())
                                    );
                                }
                            }
                            commentListTextView.setData(mData);
                            commentListTextView.setonCommentListener(new CommentListTextView.onCommentListener() {
                                @Override
                                public void onNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                                    Logger.d("onNickNameClick  position = [" + position + "], mInfo = [" + mInfo + "]\r\n");
                                }

                                @Override
                                public void onToNickNameClick(int position, CommentListTextView.CommentInfo mInfo) {
                                    Logger.d("onToNickNameClick  position = [" + position + "], mInfo = [" + mInfo + "]\r\n");
                                }

                                @Override
                                public void onCommentItemClick(int position, CommentListTextView.CommentInfo mInfo) {
                                    Logger.d("onCommentItemClick  position = [" + position + "], mInfo = [" + mInfo + "]\r\n");   //默认回复评论当中二级评论
                                    // A nested tap makes the next post a reply inside this thread:
                                    // the parent is the outer comment, and toId and toUuid name
                                    // the tapped reply. The hint changes and the keyboard is
                                    // toggled so that the user can type straight away.
                                    parent_id = t_parent_id;
                                    toId = mInfo.getID();
                                    toUuid = mInfo.getUuid();
                                    msg_edit_text.setHint("回复" + mInfo.getNickname());
                                    msg_edit_text.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }

                                @Override
                                public void onOtherClick() {
                                    Logger.d("onOtherClick\r\n");
                                }
                            });
                        }


                    }
                });
        // A whole-row tap goes through onItemClick with the row's position. The parent argument
        // can be null because onItemClick never reads it.
        mAdapter.setListener((model, position, viewType) -> onItemClick(null, rv, position, 0));



        //************************下拉上啦刷新控件***********************

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Page 1 makes getComment replace the list instead of appending to it, and
                // load-more works again after an earlier last page.
                page = 1;
                noMore = false;
                refreshlayout.setNoMoreData(false);

                getComment(page);
            }

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // A zero delay still defers the work to the layout's message queue, so it runs
                // after the current callback returns.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // noMore comes from the last response. Once it is set, load-more ends at
                        // once with the no-more-data state and sends no request.
                        if (noMore) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                            return;
                        }
                        // The page counter goes up before the request; getComment's error handler
                        // moves it back. finishLoadMore is called right after the request starts,
                        // not when the data arrives.
                        page++;
                        getComment(page);
                        refreshlayout.finishLoadMore();
                    }
                }, 0);
            }
        });


        // Clears msg and sets the default hint before the first page is requested.
        initComment();
        getComment(page);

    }

    @Override
    public void dobusiness(Context mContext, int mFlag) {
    }


    /**
     * Returns the reply target to a top-level comment and empties the box. It runs in onCreate and
     * again after a successful post.
     */
    public void initComment() {
        parent_id = -1;
        toId = -1;
        toUuid = "";
        msg = "";
        msg_edit_text.setText("");
        msg_edit_text.setHint("一起聊聊呗");
    }

    public void commentInsert(String content) {
        // The loading dialog stays up until onFinished, which runs after both success and error.
        loading.show();
        //****************************************************************************************************************XUtils**********************************************
        RequestParams params = Static.getParams(Static.API + "/postSquareCommit");  //参数
        params.addQueryStringParameter("content", content);
        // activity_id is the piece the comments belong to.
        params.addQueryStringParameter("activity_id", "" + id);
        params.addQueryStringParameter("parent_id", "" + parent_id);
        params.addQueryStringParameter("toId", "" + toId);
        params.addQueryStringParameter("toUuid", "" + toUuid);
        params.addQueryStringParameter("fun", "" + fun);

        // Returning false from onCache means a cached response is never used as the result, so the
        // request always goes to the network.
        x.http().get(params, new org.xutils.common.Callback.CacheCallback<String>() {    //get or post
            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result + "错误5");
                return false;
            }

            //成功的，获取返回的数据
            @Override
            public void onSuccess(String result) {
                // On success only the input and reply target are reset; the response body is not
                // read.
                initComment();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb", "错误4" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }


            //执行完成后的操作，在onSuccess，onError后边

            @Override
            public void onFinished() {
                loading.dismiss();
                Log.d("tbtbtb", "完成");
            }

        });


    }

    //自定义返回类型
    public class MyResult extends ResultBean{
        public List<CommentBean> data;

        @Override
        public List<CommentBean> getData() {
            return data;
        }

        public void setData(List<CommentBean> data) {
            this.data = data;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only parent_id changes here. toId and toUuid keep whatever an earlier nested tap or
        // initComment left in them.
        parent_id = collection.get(position).getId();
        msg_edit_text.setHint("回复" + collection.get(position).getNickname());
        msg_edit_text.requestFocus();

        InputMethodManager imm = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Stays -1 until onCreate copies the piece's id into it.
     */
    int id = -1;

    /**
     * The page parameter shadows the field, which is why the error handler writes the field
     * through CommentListActivity.this.
     */
    public void getComment(final int page) {
        //****************************************************************************************************************XUtils**********************************************
        RequestParams params = Static.getParams("/getCommentList");  //参数
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("id", "" + id);
        params.addQueryStringParameter("fun", "" + fun);


        x.http().get(params, new org.xutils.common.Callback.CacheCallback<String>() {    //get or post
            @Override
            public boolean onCache(String result) {
                return false;
            }

            //成功的，获取返回的数据
            @Override
            public void onSuccess(String result) {
                //解析json字符串
                ResultUtil resultBean = ResultUtil.getDataList(result, CommentBean.class);
                List<CommentBean> list = resultBean.getDataList();
                // Assumes a page holds 20 rows. For example, 13 rows set noMore, while a last page
                // of exactly 20 leaves it false, so one more request returns 0 rows and then sets
                // it.
                if (list.size() < 20) {     //不足一页时没有更多数据
                    noMore = true;
                }
                // A first-page result replaces both the list and the adapter contents. Any later
                // page is appended to collection and passed to the adapter as the new rows only.
                if (page == 1) {
                    collection.clear();
                    collection.addAll(list);
                    mAdapter.refresh(collection);
                } else {
                    collection.addAll(list);
                    mAdapter.loadMore(list);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The failed page is asked again by the next load-more.
                CommentListActivity.this.page = page - 1;
                Static.toasty("加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }


            //执行完成后的操作，在onSuccess，onError后边

            @Override
            public void onFinished() {
                // Stops the pull-to-refresh indicator whether the request succeeded or failed.
                refreshLayout.finishRefresh();
            }

        });


    }


    /**
     * -1 until the first like tap, and myhandler refreshes only once it has been set.
     */
    int nowPosition = -1;   //计算返回结果点赞对应item
    public final int LIKE_CHANGED = 1;  //点赞后刷新列表的消息标志

    //返回主线程
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIKE_CHANGED:
                    if (nowPosition != -1) {
                        mAdapter.refresh(collection);      //刷新所有
                    }
                    break;
            }
        }
    };


    //点赞区相关部分
    public void like(int setlike, int commentId) {
        //****************************************************************************************************************XUtils**********************************************
        RequestParams params = Static.getParams(Static.API + "/squarePostLike");  //参数
        params.addQueryStringParameter("mId", "" + commentId);
        params.addQueryStringParameter("fun", "" + fun);
        params.addQueryStringParameter("setlike", "" + setlike);
        x.http().get(params, new org.xutils.common.Callback.CacheCallback<String>() {    //get or post
            @Override
            public boolean onCache(String result) {
                return false;
            }

            //成功的，获取返回的数据
            @Override
            public void onSuccess(String result) {
                Logger.d(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The row changed before the answer; a failed request takes the change back.
                for (CommentBean comment : collection) {
                    if (comment.getId() == commentId) {
                        // Reverses the change made when the button was tapped. For example, a
                        // failed like (setlike 1) turns 5 likes back into 4 and islike back to
                        // "0". Every row with a matching id is restored.
                        comment.setIslike(setlike == 1 ? "0" : "1");
                        comment.setLikes(comment.getLikes() + (setlike == 1 ? -1 : 1));
                    }
                }
                mAdapter.refresh(collection);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }

            //执行完成后的操作，在onSuccess，onError后边

            @Override
            public void onFinished() {
                // Like requests also stop the pull-to-refresh indicator when they finish.
                refreshLayout.finishRefresh();
            }

        });


    }
}
