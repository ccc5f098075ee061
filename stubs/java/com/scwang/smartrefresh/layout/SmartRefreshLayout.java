// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout view, written from the project's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content view. Pulling the content down past the header height refreshes; pulling it
 * up at the end, or scrolling it to its end, loads more. The header and footer are text rows kept
 * just outside the bounds and moved in with the content. Everything runs on the UI thread.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int barHeight;
    private final int touchSlop;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCaller;
    private boolean enableOverScrollDrag;
    private boolean noMoreData;
    private int state = IDLE;
    private int offset;
    private float downY;
    private boolean dragging;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = addBar(context);
        footer = addBar(context);
        showTexts();
    }

    private TextView addBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
        return bar;
    }

    /** The content is the first child that is not the header or the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (footer == null || child == header || child == footer) return;
        // Scrolling the content to its end loads more (old < new: it moved towards the end).
        child.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (oldY < y && v.canScrollVertically(-1) && !v.canScrollVertically(1)) autoLoadMore();
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        header.layout(0, -barHeight, width, 0);
        footer.layout(0, height, width, height + barHeight);
    }

    private void moveTo(int y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(y);
        showTexts();
    }

    private void showTexts() {
        header.setText(state == REFRESHING ? "正在刷新..." : offset >= barHeight ? "释放立即刷新" : "下拉刷新");
        footer.setText(noMoreData ? "没有更多数据了" : state == LOADING ? "正在加载..."
                : -offset >= barHeight ? "释放立即加载" : "上拉加载更多");
    }

    private boolean canPullDown(View content) {
        return (enableRefresh || enableOverScrollDrag) && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        return (enableLoadMore || enableOverScrollDrag) && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            dragging = dy > touchSlop && canPullDown(content) || dy < -touchSlop && canPullUp(content);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || state != IDLE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) ((ev.getY() - downY) / 2);
                if (dy > 0) moveTo(canPullDown(content) ? Math.min(dy, 2 * barHeight) : 0);
                else moveTo(canPullUp(content) ? Math.max(dy, -2 * barHeight) : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!(offset >= barHeight && autoRefresh()) && !(-offset >= barHeight && autoLoadMore())) {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    /** Shows the header and calls the refresh listener, as a pull past the header does. */
    public boolean autoRefresh() {
        if (state != IDLE || !enableRefresh) return false;
        state = REFRESHING;
        moveTo(barHeight);
        // The refresh listener runs synchronously here, before autoRefresh returns, with the
        // header already moved in at once; SmartRefreshLayout instead animates the header in and
        // calls the listener once that animation has run.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Shows the footer and calls the load-more listener, as reaching the end does. */
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore || noMoreData) return false;
        state = LOADING;
        moveTo(-barHeight);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSetByCaller = true;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** Also switches load-more on, unless the caller chose with setEnableLoadMore before. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCaller) enableLoadMore = listener != null;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // The content and header jump back to offset 0 in one step, with no animation, unlike
        // SmartRefreshLayout, which slides them back when a refresh finishes.
        if (state == REFRESHING) {
            state = IDLE;
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        showTexts();
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
