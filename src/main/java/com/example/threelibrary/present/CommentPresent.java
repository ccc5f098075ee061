/*
 * Runs a comment section for one item: it binds the comment input bar and list views, loads pages
 * of comments, posts top-level comments and replies, toggles likes and the collect state, and
 * tracks whether the soft keyboard is showing. The flow is fixed: first the constructor, then
 * initCommitView, which finds the views, wires the listeners, builds the adapter, and only then
 * resets the input, loads page 1 and checks the collect status. Item clicks set the shared
 * reply-target fields (parentMId, toId, toUuid, nowitemId). The submit button reads them, and
 * initComment clears them after a successful post. Subclasses receive the "more comments" event
 * through callback.
 */
package com.example.threelibrary.present;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allen.library.SuperTextView;
import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;
import com.example.threelibrary.adapter.BaseRecyclerAdapter;
import com.example.threelibrary.adapter.SmartViewHolder;
import com.example.threelibrary.dialog.BottomSelectDialog;
import com.example.threelibrary.model.ArticleBean;
import com.example.threelibrary.model.CommenCallBackBean;
import com.example.threelibrary.model.CommentBean;
import com.example.threelibrary.model.ResultBean;
import com.example.threelibrary.model.SecontCommentBean;
import com.example.threelibrary.ui.custom.CommentLayout;
import com.example.threelibrary.util.CommentListTextView;
import com.example.threelibrary.util.ResultUtil;
import com.example.threelibrary.util.SystemUtils;
import com.example.threelibrary.util.TrStatic;
import com.example.threelibrary.view.TextEditTextView;
import com.example.threelibrary.zujian.MyStaggeredGridLayoutManager;
import com.example.threelibrary.zujian.WrapRecyclerView;
import com.belsatra.baselibrary.model.ShareInfo;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Subclasses only supply callback, which receives the type 2002 event raised by moreComment. Views
 * are looked up from the activity given to the constructor.
 */
public abstract class CommentPresent extends DBasePresent {


    public WrapRecyclerView recyclerView;
    public LinearLayout no_comment;
    public LinearLayout more_comment;
    public LinearLayout lo_share;

    RefreshLayout refreshLayout;
    public TextEditTextView msg_edit_text;
    public TextView msg_edit_tv;
    public Button submit;

    public CoordinatorLayout coordinatorLayout;



    /**
     * The list shown by mAdapter. commentInsert, adapterList, the like handlers and
     * refreshCommitView all change it in place, then hand it back to the adapter through refresh
     * or refreshItem.
     */
    List<CommentBean> collection = new ArrayList<>();
    int count = 0;
    /**
     * When true, initCommitView skips its first getComment call. It only has an effect if
     * setNoCommnentList is called before initCommitView.
     */
    private Boolean noCommentList = false;

    /**
     * Adapter position that a tap on comment_sum scrolls to. The default is 1.
     */
    public int commentPosition = 1;
    public LinearLayout msg_area;
    public TextView textView;
    public LinearLayout comment_up;
    public SuperTextView comment_sum;
    public ImageView ic_comment;
    private ImageView ic_comment_collect;
    private ImageView ic_comment_collected;
    private BaseRecyclerAdapter<CommentBean> mAdapter;
    /**
     * Reply target. When it is null, empty or "-1", submit posts a top-level comment. Any other
     * value is the mId of the comment being replied to.
     */
    public String parentMId = null;
    /**
     * Index into collection that commentInsert appends a returned reply to. It is -1 when no reply
     * target has been chosen.
     */
    int nowitemId = -1;
    /**
     * Id and uuid of the sub-comment being answered. They are 0 and "" when the reply is to a
     * top-level comment itself, and initComment resets them to those values.
     */
    int toId = 0;
    String toUuid = "";
    /**
     * Last text read from msg_edit_text by the text watcher. initComment clears it.
     */
    String msg = "";
    /**
     * Page number, starting at 1. When it is 1, adapterList replaces the list; any higher page is
     * appended.
     */
    int page = 1;
    /**
     * Set when a page comes back with fewer than 20 items. onLoadMore then stops requesting, until
     * onRefresh clears it.
     */
    private boolean noMore = false;
    /**
     * Paging cursor sent with each list request. onRefresh sets it to the current time and
     * onLoadMore sets it to the last loaded comment's createTime. The initial value is sent
     * unchanged by the first getComment call from initCommitView.
     */
    long lastCreateTime = 1642990058354L;
    private CommentLayout.OnCommentListener onCommentListener;
    private ViewGroup rootLayout;
    /**
     * Last keyboard state inferred by the layout listener. It exists so that comment_up is
     * restored only when the keyboard goes from shown to hidden, not on every layout pass.
     */
    private boolean mIsShowSoft;
    private boolean dataLoadState = false;
    /**
     * "top" turns off refresh, load-more and over-scroll, and keeps at most 3 comments (see
     * refreshCommitView). Any other value shows the full paged list.
     */
    public String commitType = "all";
    String activity_id;
    public DActivity dActivity;
    public AdapterView.OnItemClickListener commentListener;
    /**
     * Position that a tap on ic_comment scrolls to, after the 2002 event has been raised.
     */
    public Integer stepPosition = 0;
    /**
     * Sent as the fun parameter on most requests. A value of 3 also turns off pull-to-refresh in
     * initCommitView.
     */
    public int fun;
    String detailType;

    /**
     * Drops the view and adapter references. recyclerView must still be set here, so
     * initCommitView must have run first. Call it only once no further requests or listeners will
     * touch these fields.
     */
    public void Destroy() {

        collection = null;
        no_comment = null;
        msg_area = null;
        more_comment = null;
        lo_share = null;
        refreshLayout = null;
        comment_up = null;
        msg_edit_tv = null;
        msg_edit_text = null;

        submit = null;
        ic_comment_collect = null;
        ic_comment_collected = null;
        mAdapter = null;
        commentListener = null;
        textView = null;
        coordinatorLayout = null;
        comment_sum = null;
        ic_comment = null;
        recyclerView.removeAllViews();
        recyclerView = null;
    }

    public int getCommentPosition() {
        return commentPosition;
    }

    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }


    public void setOnCommentListener(CommentLayout.OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;

    }


    /**
     * The activity is cast to DActivity, so any other Activity type throws ClassCastException
     * here. Nothing is loaded until initCommitView is called.
     */
    public CommentPresent(Activity activity, String activity_id, int fun, String commitType, String detailType) {
        super(activity);
        dActivity = (DActivity) activity;
        this.activity_id = activity_id;
        this.detailType = detailType;
        this.fun = fun;
        this.commitType = commitType;
    }

    /**
     * Posts a top-level comment. The content must have at least one non-whitespace character: "  "
     * fails the trim check, shows a toast and sends nothing. Unlike commentSecont, it sends no
     * parent_id, toId or toUuid.
     */
    public void commentFirst(CommentBean param) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/postSquareCommit");
        if (!StringUtils.isEmpty(param.getContent()) && param.getContent().trim().length() != 0) {
            params.addQueryStringParameter("content", param.getContent());
            params.addQueryStringParameter("activity_id", "" + activity_id);
            params.addQueryStringParameter("fun", "" + fun);

            params.addQueryStringParameter("detailType", "" + detailType);
            commentInsert(params);
        } else {
            TrStatic.Dtoast(context, "评论内容不能为空");
        }
    }

    /**
     * Posts a reply. The content check comes first, then parentMId must be non-null. It sends
     * parent_id, toId and toUuid, alongside the same content, activity_id, fun and detailType that
     * commentFirst sends.
     */
    public void commentSecont(SecontCommentBean param) {
        if (!StringUtils.isEmpty(param.getContent()) && param.getContent().trim().length() != 0) {
            if (param.getParentMId() == null) {
                TrStatic.Dtoast(context, "系统错误，请反馈给客服");
                return;
            }
            RequestParams params = TrStatic.getParams(TrStatic.API + "/postSquareCommit");
            params.addQueryStringParameter("content", param.getContent());
            params.addQueryStringParameter("activity_id", "" + activity_id);
            params.addQueryStringParameter("parent_id", param.getParentMId());
            params.addQueryStringParameter("toId", "" + param.getToId());
            params.addQueryStringParameter("toUuid", "" + param.getToUuid());
            params.addQueryStringParameter("fun", "" + fun);

            params.addQueryStringParameter("detailType", "" + detailType);
            commentInsert(params);
        } else {
            TrStatic.Dtoast(context, "评论内容不能为空");
        }
    }

    /**
     * Shared send path for both kinds of post. It shows the loading view, then on success bumps
     * the badge, puts the returned comment into collection, clears the reply target and reapplies
     * "top" trimming. onFinished dismisses the loading view.
     */
    public void commentInsert(RequestParams params) {
        baseActivity.loading.show();
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The badge text is read back as the current count ("99+" as 99). Text that does
                // not parse leaves sum at 0, so the badge then shows "1".
                int sum = 0;
                try {
                    sum = Integer.parseInt(comment_sum.getCenterTextView().getText().toString().replace("+", ""));
                } catch (Exception e) {
                    Logger.d("报错" + e);
                }

                // adapterList hides the badge when the total is "0", so it has to be made visible
                // before it can show 1.
                if (sum == 0) {
                    comment_sum.setVisibility(View.VISIBLE);
                }
                // Worked values: a badge of "98" becomes "99"; "99" becomes 100 and shows "99+";
                // "99+" reads as 99 and stays "99+".
                comment_sum.getCenterTextView().setText(sum + 1 > 99 ? "99+" : "" + (sum + 1));
                // The response is first read as a CommentBean to get its typeCode. Only typeCode 2
                // reads it again as a SecontCommentBean. For any code other than 1 or 2, the list
                // is left unchanged and only the badge and toast update.
                ResultBean resultBean = ResultUtil.getData(result, CommentBean.class);
                CommentBean commentBean = (CommentBean) resultBean.getData();
                if (resultBean.getTypeCode() == 2) {
                    ResultBean replyResultBean = ResultUtil.getData(result, SecontCommentBean.class);
                    SecontCommentBean commentSecontBean = (SecontCommentBean) replyResultBean.getData();
                    // nowitemId, set by the row or sub-comment click that chose the reply target,
                    // picks which top-level comment receives the new reply.
                    collection.get(nowitemId).getSecontList().add(commentSecontBean);
                    mAdapter.refresh(collection);

                } else if (resultBean.getTypeCode() == 1) {
                    // A new top-level comment goes in at index 0, the top of the list.
                    collection.add(0, commentBean);
                    mAdapter.refresh(collection);
                }
                TrStatic.Dtoast(context, "评论成功");
                // Clearing the reply target here means the next submit is a top-level post unless
                // the user taps a comment again.
                initComment();
                // In "top" mode, a fourth comment added at index 0 pushes the list to 4 entries,
                // and this trims it back to 3 by dropping the last one.
                refreshCommitView();
            }

            @Override
            public boolean onCache(String result) {
                Log.d("tbtbtb", result + "错误5");
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.d("tbtbtb", "错误4" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("tbtbtb", "错误1");//主动取消时会进入此回调,可不处理
            }

            @Override
            public void onFinished() {
                baseActivity.loading.dismiss();
                Log.d("tbtbtb", "完成");
            }

            @Override
            public int hashCode() {
                Log.d("tbtbtb", "错误3");
                return super.hashCode();
            }
        });

    }

    /**
     * Needs recyclerView, so it must be called after initCommitView.
     */
    public void addHeaderView(View headerView) {
        recyclerView.addHeaderView(headerView);
    }


    /**
     * Sends the like or unlike and only logs the response. The dolike and dellike handlers pass 1
     * and 0 respectively, and they change islike and likes locally without waiting for the reply.
     * discussType is always sent as 1002.
     */
    public void like(int setLike, String mId) {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/squarePostLike");
        params.addQueryStringParameter("mId", mId);
        params.addQueryStringParameter("fun", fun + "");

        params.addQueryStringParameter("detailType", "" + detailType);
        params.addQueryStringParameter("setlike", "" + setLike);
        params.addQueryStringParameter("discussType", "1002");
        x.http().get(params, new Callback.CacheCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {

                return false;
            }

            @Override
            public void onSuccess(final String result) {
                Logger.d(result);
            }

            @Override
            public int hashCode() {

                return super.hashCode();
            }
        });
    }


    /**
     * Requests one page using the current page and lastCreateTime, so callers (onRefresh,
     * onLoadMore, initCommitView) set those first. The parsed result goes to adapterList.
     */
    public void getComment() {
        RequestParams params = TrStatic.getParams(TrStatic.API + "/commentListByTime");
        params.addQueryStringParameter("page", "" + page);
        params.addQueryStringParameter("lastCreateTime", "" + lastCreateTime);
        params.addQueryStringParameter("mId", "" + activity_id);
        params.addQueryStringParameter("fun", "" + fun);
        params.addQueryStringParameter("detailType", "" + detailType);

        TrStatic.getWebData(params, new TrStatic.XCallBack() {


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                TrStatic.Dtoast(context, "加载失败");
            }

            @Override
            public void onSuccess(String result, int type) {

                // When type is 1, nothing is applied, so the list and badge stay as they were.
                if (type != 1) {
                    adapterList(result);
                }

            }


            @Override
            public void onFinished() {
                // Both finish calls run on every completion, so whichever of refresh or load-more
                // started the request has its indicator stopped.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });

    }

    /**
     * Applies one page of results. When typeCode is 1, it updates the total badge from msg. It
     * then decides whether more pages exist, replaces or appends the items, and reapplies "top"
     * trimming.
     */
    public void adapterList(String resultStr) {
        ResultBean
                resultBean = ResultUtil.getDataList(resultStr, CommentBean.class);
        List<CommentBean> collections = resultBean.getDataList();


        if (resultBean.getTypeCode() == 1) {
            // msg carries the total count as text. For example, "0" hides the badge, "42" shows
            // "42" and "150" shows "99+".
            if (resultBean.getMsg().equals("0")) {
                comment_sum.setVisibility(View.GONE);
            } else {
                comment_sum.setVisibility(View.VISIBLE);

                int sum = Integer.parseInt(resultBean.getMsg());
                if (sum > 99) {
                    comment_sum.getCenterTextView().setText("99+");
                } else {
                    comment_sum.getCenterTextView().setText(resultBean.getMsg());
                }
            }
        }
        // Pages are taken to hold 20 items. A short page, for example 7 items, marks the end and
        // sets noMore, while a full page of 20 turns load-more on.
        if (collections.size() < 20) {
            noMore = true;
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // Page 1 replaces the whole list. Later pages are appended to collection, and only the new
        // items are handed to loadMore.
        if (page == 1) {
            collection.clear();
            collection.addAll(collections);

            mAdapter.refresh(collection);
        } else {
            collection.addAll(collections);
            mAdapter.loadMore(collections);
        }
        refreshCommitView();

    }

    /**
     * Uses the activity's own msg_area and comment_area layouts, looked up through $.
     */
    public void initCommitView() {
        initCommitView((LinearLayout) $(R.id.msg_area), (LinearLayout) $(R.id.comment_area));
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initCommitView(LinearLayout msg_area, LinearLayout comment_area) {
        // The keyboard listener toggles comment_up, which is assigned a few lines below.
        attachKeyboardListeners(R.id.parent_view);

        comment_sum = msg_area.findViewById(R.id.comment_sum);
        ic_comment = msg_area.findViewById(R.id.ic_comment);
        msg_edit_text = msg_area.findViewById(R.id.msg_edit_text);
        msg_edit_tv = msg_area.findViewById(R.id.msg_edit_tv);
        submit = msg_area.findViewById(R.id.submit);
        comment_up = msg_area.findViewById(R.id.comment_up);
        lo_share = msg_area.findViewById(R.id.lo_share);
        ic_comment_collect = msg_area.findViewById(R.id.ic_comment_collect);
        ic_comment_collected = msg_area.findViewById(R.id.ic_comment_collected);
        no_comment = comment_area.findViewById(R.id.no_comment);
        more_comment = comment_area.findViewById(R.id.more_comment);
        recyclerView = comment_area.findViewById(R.id.recyclerView);
        // Raises the 2002 event, then scrolls to stepPosition. The cast requires the
        // StaggeredGridLayoutManager that is installed further down.
        ic_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreComment();
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(stepPosition, 0);

            }
        });

        comment_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(commentPosition, 0);

            }
        });
        // The two collect icons form one two-state toggle. Each tap flips them at once and sends
        // collect without waiting for the reply; iscollect sets the starting state.
        ic_comment_collected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                ic_comment_collect.setVisibility(View.VISIBLE);
                ic_comment_collected.setVisibility(View.GONE);
                collect(2);
            }
        });
        ic_comment_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_comment_collect.setVisibility(View.GONE);
                ic_comment_collected.setVisibility(View.VISIBLE);
                collect(1);
            }
        });
        // The tappable placeholder hides comment_up and opens the keyboard on msg_edit_text.
        // comment_up comes back when the keyboard hides or the field loses focus.
        msg_edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment_up.setVisibility(View.GONE);
                msg_edit_text.requestFocus();
                InputMethodManager imm = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        refreshLayout = comment_area.findViewById(R.id.refreshLayout);
        // fun 3 turns off pull-to-refresh only; load-more is still governed by adapterList.
        if (fun == 3) {
            refreshLayout.setEnableRefresh(false);
        }
        // "top" mode shows a fixed short list, so refresh, load-more and over-scroll are all
        // turned off.
        if (commitType.equals("top")) {
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableOverScrollDrag(false);
            }
        }

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Posted with a 0 ms delay, so the paging work runs on a later pass of the
                    // main message loop rather than inside the listener callback.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Once a short page has set noMore, load-more ends right away without
                            // sending a request.
                            if (noMore == true) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            page = page + 1;
                            // The next page's cursor is the createTime of the last loaded comment.
                            // With an empty list, it falls back to the current time.
                            if (collection == null || collection.size() <= 0) {
                                lastCreateTime = System.currentTimeMillis();
                            } else {
                                lastCreateTime = collection.get(collection.size() - 1).getCreateTime();
                            }
                            getComment();
                        }
                    }, 0);
                }

                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // Resets paging to page 1 with noMore cleared and the cursor set to now, so
                    // adapterList replaces the list rather than appending to it.
                    page = 1;
                    noMore = false;
                    lastCreateTime = System.currentTimeMillis();
                    getComment();
                    refreshlayout.setNoMoreData(false);
                }
            });
        }


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // parentMId decides the path. Null, empty or "-1" posts top-level through
                // commentFirst. Any other value builds a reply, whose toId and toUuid stay 0 and
                // "" when a top-level row was tapped.
                if (TrStatic.iflogin(true)) {
                    if (!StringUtils.isEmpty(parentMId) && !"-1".equals(parentMId)) {
                        SecontCommentBean commentBean = new SecontCommentBean();
                        commentBean.setContent(msg_edit_text.getText().toString());

                        commentBean.setParentMId(parentMId);
                        commentBean.setToId(toId);
                        commentBean.setToUuid(toUuid);
                        commentSecont(commentBean);

                    } else {
                        CommentBean commentBean = new CommentBean();
                        commentBean.setContent(msg_edit_text.getText().toString());
                        commentFirst(commentBean);
                    }

                }
            }
        });
        msg_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button colour only tracks whether the text is empty: grey at length 0,
                // yellow otherwise. Whitespace-only text still turns it yellow, even though
                // commentFirst will refuse it.
                msg = msg_edit_text.getText().toString();
                if (msg.length() < 1) {
                    submit.setBackgroundResource(R.drawable.commit_radius_grey_button);
                } else {
                    submit.setBackgroundResource(R.drawable.commit_radius_yellow_button);
                }
            }
        });

        // The keyboard-hide event from TextEditTextView brings comment_up back, just as losing
        // focus does.
        msg_edit_text.setOnKeyBoardHideListener(new TextEditTextView.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                comment_up.setVisibility(View.VISIBLE);

            }
        });

        msg_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {

                // When focus leaves the field, the keyboard is hidden through the field's window
                // token and the bottom bar is restored.
                if (!focus) {
                    hideKeyboard(v);

                    comment_up.setVisibility(View.VISIBLE);
                }
            }
        });

        lo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While dActivity.shareInfo is still null, a tap calls getShareInfo with share set
                // to true instead of sharing directly.
                if (dActivity.shareInfo == null) {
                    getShareInfo(true);
                } else {
                    TrStatic.share(dActivity.shareInfo);
                }
            }
        });
        View view = LayoutInflater.from(context).inflate(R.layout.comment_item_footer, null);//初始化底部Footer布局
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//设置Footer占一行


        if (more_comment != null) {
            more_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreComment();

                }
            });
        }
        // Tapping the empty-state view makes the input focusable, then focuses it and opens the
        // keyboard, the same way msg_edit_tv does.
        if (no_comment != null) {
            no_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    msg_edit_text.setFocusable(true);
                    msg_edit_text.setFocusableInTouchMode(true);
                    msg_edit_text.requestFocus();
                    InputMethodManager imm = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
        }



        if (recyclerView != null) {

            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // A one-column vertical staggered grid. This is the layout manager that the ic_comment
            // and comment_sum handlers cast to.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new MyStaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL) {
            };
            recyclerView.setLayoutManager(staggeredGridLayoutManager);
            mAdapter = new BaseRecyclerAdapter<CommentBean>(collection) {
                @Override
                protected int getMyItemViewType(CommentBean model) {
                    return R.layout.comment_item;
                }

                @Override
                protected void onBindViewHolder(SmartViewHolder holder, CommentBean model, int position, int listPostion) {
                    // When API_URL contains "192", each nickname is prefixed with its adapter
                    // position, for example "5__name".
                    if (TrStatic.API_URL.indexOf("192") > -1) {
                        holder.text(R.id.nickname, position + "__" + model.getNickname());
                    } else {
                        holder.text(R.id.nickname, model.getNickname());
                    }

                    holder.text(R.id.content, model.getContent());
                    holder.setNormalImg(R.id.header, model.getAvatar(), context);
                    holder.text(R.id.time, model.getCreated_at());
                    holder.text(R.id.comment_total, model.getLikes() + "");


                    // islike 0 shows the like button (dolike). Any other value shows the unlike
                    // button (dellike).
                    if (model.getIslike() == 0) {
                        holder.viewGroup(R.id.dellike).setVisibility(View.GONE);
                        holder.viewGroup(R.id.dolike).setVisibility(View.VISIBLE);
                    } else {

                        holder.viewGroup(R.id.dellike).setVisibility(View.VISIBLE);
                        holder.viewGroup(R.id.dolike).setVisibility(View.GONE);
                    }

                    // The bottom dialog has a single entry. Choosing it calls insertReport with
                    // this comment's mId and the fixed codes 2 and 1002.
                    holder.viewGroup(R.id.more_fun).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final String[] selectItems = {"举报"};
                            BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(activity, selectItems, new BottomSelectDialog.OnSelectListener() {
                                @Override
                                public void onSelect(int num) {
                                    if ("举报".equals(selectItems[num])) {
                                        TrStatic.insertReport(context, model.getmId(), 2, 1002);

                                    }
                                }
                            });
                            bottomSelectDialog.show();
                        }
                    });
                    // Tapping a row makes that comment the reply target: parentMId and nowitemId
                    // point at it and the hint names its author.
                    holder.viewGroup(R.id.parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            parentMId = model.getmId();
                            msg_edit_text.setHint("回复" + model.getNickname());
                            nowitemId = position;
                            msg_edit_text.requestFocus();
                            InputMethodManager imm = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                    // Unlike is applied optimistically: the request is sent, then islike becomes 0
                    // and likes drops by one (for example 5 to 4), and the row is rebound.
                    holder.viewGroup(R.id.dellike).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TrStatic.iflogin(true)) {


                                like(0, model.getmId());
                                collection.get(position).setIslike(0);
                                collection.get(position).setLikes(collection.get(position).getLikes() - 1);
                                mAdapter.refreshItem(collection, listPostion);
                            }
                        }
                    });
                    // Like is the mirror of the handler above: islike becomes 1 and likes rises by
                    // one, for example 5 to 6.
                    holder.viewGroup(R.id.dolike).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TrStatic.iflogin(true)) {


                                like(1, model.getmId());
                                collection.get(position).setIslike(1);
                                collection.get(position).setLikes(collection.get(position).getLikes() + 1);
                                mAdapter.refreshItem(collection, listPostion);
                            }
                        }

                    });

                    // Captured so that a tap on any sub-comment in this row replies under this
                    // top-level comment.
                    final String t_parent_id = model.getmId();
                    if (model.getSecontList().size() > 0) {
                        CommentListTextView commentListTextView = holder.commentlistTextview(R.id.commentlist);
                        commentListTextView.setVisibility(View.VISIBLE);
                        List<CommentListTextView.CommentInfo> mData = new ArrayList<>();
                        for (int k = 0; k < model.getSecontList().size(); k++) {

                            SecontCommentBean data = model.getSecontList().get(k);

                            // For a reply to another sub-comment (toId > 0), the target's nickname
                            // is found by scanning this row's sub-comments for a matching uuid. If
                            // several match, the last one wins; if none match, it stays "".
                            if (data.getToId() > 0) {
                                String t_to_uuid = data.getToUuid();
                                String t_another_nick = "";
                                for (SecontCommentBean secontCommentBean : model.getSecontList()) {
                                    if (secontCommentBean.getUuid().equals(t_to_uuid)) {
                                        t_another_nick = secontCommentBean.getNickname();
                                    }
                                }


                                mData.add(new CommentListTextView.CommentInfo()
                                        .setID(data.getId())
                                        .setUuid(data.getUuid())
                                        .setComment(data.getContent())
                                        .setNickname(data.getNickname())
                                        .setTonickname(t_another_nick)
                                        .setToUuid(t_to_uuid)
                                );
                            } else {
                                mData.add(new CommentListTextView.CommentInfo()
                                        .setID(data.getId())
                                        .setUuid(data.getUuid())
                                        .setComment(data.getContent())
                                        .setNickname(data.getNickname()));

                            }
                        }
                        commentListTextView.setData(mData);


                        commentListTextView.setonCommentListener(new CommentListTextView.onCommentListener() {
                            @Override
                            public void onNickNameClick(int position, CommentListTextView.CommentInfo info) {
                                Logger.d("onNickNameClick  position = [" + position + "], mInfo = [" + info + "]\r\n");
                            }

                            @Override
                            public void onToNickNameClick(int position, CommentListTextView.CommentInfo info) {
                                Logger.d("onToNickNameClick  position = [" + position + "], mInfo = [" + info + "]\r\n");
                            }

                            // A sub-comment tap sets the full reply target: the row's parent mId,
                            // the tapped item's id and uuid, and nowitemId set to this row's
                            // position.
                            @Override
                            public void onCommentItemClick(int index, CommentListTextView.CommentInfo info) {
                                Logger.d("onCommentItemClick  position = [" + index + "], mInfo = [" + info + "]\r\n");
                                parentMId = t_parent_id;
                                toId = info.getID();
                                nowitemId = position;
                                toUuid = info.getUuid();
                                msg_edit_text.setHint("回复" + info.getNickname());
                                msg_edit_text.requestFocus();
                                InputMethodManager imm = (InputMethodManager) msg_edit_text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            @Override
                            public void onOtherClick() {
                                Logger.d("onOtherClick\r\n");
                            }
                        });

                    } else {
                        // Rows without replies hide the list, so a recycled holder does not keep
                        // showing another row's replies.
                        holder.commentlistTextview(R.id.commentlist).setVisibility(View.GONE);
                    }
                }
            };
            recyclerView.setAdapter(mAdapter);
        }

        // Runs after the views are bound, because it writes to msg_edit_text. Loading, share info
        // and the collect check follow in this order.
        initComment();

        getShareInfo(false);

        if (!noCommentList) {
            getComment();
        }

        iscollect();
        commentListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        };

    }

    /**
     * Only takes effect when called before initCommitView.
     */
    public void setNoCommnentList(Boolean noCommentList) {
        this.noCommentList = noCommentList;
    }

    /**
     * Builds a ShareInfo from activity_id, fun and detailType, and passes it with the share flag
     * to TrStatic.getShareInfo.
     */
    public void getShareInfo(Boolean share) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setmId(activity_id);
        shareInfo.setFun(fun);
        shareInfo.setDetailType(detailType);
        TrStatic.getShareInfo(share, shareInfo, dActivity);
    }

    /**
     * Only signals the subclass, with callback type 2002. This class takes no other action.
     */
    public void moreComment() {
        CommenCallBackBean commenCallBackBean = new CommenCallBackBean();
        commenCallBackBean.setCallBackType(2002);
        callback(commenCallBackBean);
    }


    /**
     * Sends the collect change and ignores the reply. collectType is always "3", and coverImg and
     * summary are sent empty.
     */
    public void collect(int status) {
        //status 1 收藏 2 取消收藏
        RequestParams params = TrStatic.getParams(TrStatic.API + "/collect");
        params.addQueryStringParameter("collectId", "" + activity_id);      //String 收藏id
        params.addQueryStringParameter("collectType", "3");     //String 业务码
        params.addQueryStringParameter("coverImg", "");
        params.addQueryStringParameter("summary", "");
        params.addQueryStringParameter("status", "" + status);                            //int 1 收藏 2 取消收藏
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(final String result) {

            }

            @Override
            public int hashCode() {

                return super.hashCode();
            }

            @Override
            public boolean onCache(String result) {

                return false;
            }


            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sets the starting state of the collect toggle. typeCode 1 shows the collected icon and any
     * other code shows the uncollected one, while an error or cancel leaves both icons as they
     * are. fun is always sent as 3 and status as 1, whatever the fields hold.
     */
    public void iscollect() {

        RequestParams params = TrStatic.getParams(TrStatic.API + "/iscollect");

        params.addQueryStringParameter("mId", "" + activity_id);
        params.addQueryStringParameter("fun", "" + 3);
        params.addQueryStringParameter("detailType", "" + detailType);
        params.addQueryStringParameter("status", "" + 1);

        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                ResultBean resultBean = ResultUtil.getData(result, ArticleBean.class);
                if (resultBean.getTypeCode() == 1) {
                    ic_comment_collected.setVisibility(View.VISIBLE);
                    ic_comment_collect.setVisibility(View.GONE);
                } else {
                    ic_comment_collect.setVisibility(View.VISIBLE);
                    ic_comment_collected.setVisibility(View.GONE);
                }

            }

            @Override
            public int hashCode() {
                return super.hashCode();
            }


            @Override
            public boolean onCache(String result) {

                return false;
            }


            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    protected abstract void callback(CommenCallBackBean result);


    /**
     * Detects the keyboard from the height lost by the visible frame. Example: a root of 2400 with
     * a visible frame of 1500 gives a difference of 900; with a status bar of 80 and a nav bar of
     * 130, the threshold is 310, so the keyboard counts as shown. A frame of 2190 gives 210, which
     * does not exceed 310, so comment_up is restored if the keyboard was shown before.
     */
    protected void attachKeyboardListeners(int rootId) {
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                Point navBarSize = SystemUtils.getNavigationBarSize(context);
                int statusBarHeight = SystemUtils.getStatusBarHeight(context);
                int heightDiff = rootLayout.getRootView().getHeight() - (r.bottom - r.top);

                // keyboard is visible
                if (heightDiff > statusBarHeight + 100 + navBarSize.y) {

                    comment_up.setVisibility(View.GONE);

                    mIsShowSoft = true;
                    // keyboard is hiding
                } else if (mIsShowSoft) {
                    comment_up.setVisibility(View.VISIBLE);
                    mIsShowSoft = false;
                }
            }
        };

        // Later calls return here, so only one listener is ever registered on rootLayout for this
        // instance.
        if (keyboardListenersAttached) {
            return;
        }

        rootLayout = (ViewGroup) $(rootId);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardListenersAttached = true;
    }

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    private boolean keyboardListenersAttached = false;


    /**
     * Hides the keyboard through v's window token. It does nothing if the input method service is
     * unavailable.
     */
    public void hideKeyboard(View v) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager)
                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View v) {
        //显示软键盘
        InputMethodManager imm = (InputMethodManager)
                v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * Clears the reply target and the input, so the next submit posts a top-level comment. It
     * needs msg_edit_text, so it must run after the views are bound.
     */
    public void initComment() {
        parentMId = null;
        toId = 0;
        nowitemId = -1;
        toUuid = "";
        msg = "";
        msg_edit_text.setText("");
        msg_edit_text.setHint("一起聊聊呗");

    }

    /**
     * Only "top" mode is trimmed. When there are more than 3 entries, the entries from index 3 on
     * are removed and the more link is shown. An empty list shows the no-comment view.
     */
    public void refreshCommitView() {
        if (commitType.equals("top")) {
            if (collection.size() > 3) {
                // Clearing the subList removes the entries in place. For example, 5 entries lose
                // indices 3 and 4 and leave 3.
                collection.subList(3, collection.size()).clear();
                mAdapter.refresh(collection);
                more_comment.setVisibility(View.VISIBLE);
            }
            if (collection.size() == 0) {
                no_comment.setVisibility(View.VISIBLE);
            }
        }
    }
}
