package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (1.x): holds one content view.
 * Pulling down while the content is at its top shows the header; released past the header's
 * height it refreshes and calls the refresh listener until finishRefresh(). Pulling up while the
 * content is at its end (load more enabled) shows 正在加载... and calls the load-more listener
 * until finishLoadMore(). Obfuscated aliases keep the names the app calls: a(RefreshHeader),
 * a(boolean) enable refresh, d(boolean) enable load more, a(OnRefreshListener),
 * a(OnLoadMoreListener), g() finishRefresh, h() finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private RefreshHeader header;
    private TextView footer;
    private View content;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private float offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private final int footerHeight;
    private ValueAnimator animator;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // The footer is a fixed line of text with no setter. The library takes any RefreshFooter
        // view through setRefreshFooter.
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF666666);
        footer.setText("上拉加载更多");
        addView(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
    }

    private View content() {
        if (content == null || content.getParent() != this) {
            content = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != footer && (header == null || child != header.getView())) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    // ------------------------------------------------------------------ settings

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (header != null) {
            addView(header.getView(), 0);
        }
        return this;
    }

    public SmartRefreshLayout a(RefreshHeader newHeader) {
        return setRefreshHeader(newHeader);
    }

    /** Enables pull-down refresh. */
    public SmartRefreshLayout a(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Enables pull-up load more. */
    public SmartRefreshLayout d(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout a(OnRefreshListener listener) {
        return setOnRefreshListener(listener);
    }

    /** Sets the load-more listener. */
    public SmartRefreshLayout a(OnLoadMoreListener listener) {
        // Setting this listener leaves enableLoadMore as it was. In the library, setting a
        // load-more listener also turns load more on, unless load more was set by hand.
        loadMoreListener = listener;
        return this;
    }

    // ------------------------------------------------------------------ refresh and load more

    /** Starts a refresh as if the user had pulled down. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Starts loading more as if the user had pulled up. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || state != RefreshState.None) {
            return false;
        }
        startLoadMore();
        return true;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateOffset(headerHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateOffset(-footerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshFinish);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == RefreshState.RefreshFinish) {
                        setState(RefreshState.None);
                        animateOffset(0);
                    }
                }
            }, 300);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad
                || state == RefreshState.ReleaseToLoad) {
            // LoadFinish is entered and left at once, so no finished text is shown. The library
            // stays in LoadFinish while its footer shows that loading has ended.
            setState(RefreshState.LoadFinish);
            setState(RefreshState.None);
            animateOffset(0);
        }
        return this;
    }

    /** finishRefresh */
    public SmartRefreshLayout g() {
        return finishRefresh();
    }

    /** finishLoadMore */
    public SmartRefreshLayout h() {
        return finishLoadMore();
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (newState == RefreshState.Loading) {
            footer.setText("正在加载...");
        } else if (newState == RefreshState.ReleaseToLoad) {
            footer.setText("释放立即加载");
        } else if (newState == RefreshState.PullUpToLoad || newState == RefreshState.None) {
            footer.setText("上拉加载更多");
        }
    }

    private int headerHeight() {
        View view = header == null ? null : header.getView();
        int h = view == null ? 0 : view.getMeasuredHeight();
        return h > 0 ? h : footerHeight;
    }

    private void animateOffset(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        requestLayout();
        invalidate();
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    /** Starts a drag once the finger moved past the slop toward a side the content cannot scroll to. */
    private void startDragIfPulled(float y) {
        if (dragging || state != RefreshState.None) {
            return;
        }
        float dy = y - downY;
        View c = content();
        boolean atTop = c == null || !c.canScrollVertically(-1);
        boolean atBottom = c == null || !c.canScrollVertically(1);
        if ((dy > touchSlop && enableRefresh && atTop) || (dy < -touchSlop && enableLoadMore && atBottom)) {
            dragging = true;
            lastY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (!dragging) {
                    return true;
                }
                float next = offset + (ev.getY() - lastY) * 0.5f;
                lastY = ev.getY();
                int hh = headerHeight();
                if (next > 0 && enableRefresh) {
                    next = Math.min(next, hh * 2f);
                    setState(next >= hh ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (next < 0 && enableLoadMore) {
                    next = Math.max(next, -footerHeight * 2f);
                    setState(-next >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                } else {
                    next = 0;
                }
                setOffset(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    startLoadMore();
                } else {
                    setState(RefreshState.None);
                    animateOffset(0);
                }
                return true;
            default:
                return dragging;
        }
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View c = content();
        int contentHeight = 0;
        if (c != null) {
            measureChild(c, widthMeasureSpec, heightMeasureSpec);
            contentHeight = c.getMeasuredHeight();
        }
        int wrapSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (header != null) {
            header.getView().measure(wrapSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        footer.measure(wrapSpec, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(height, contentHeight) : contentHeight;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && c != null) {
            width = c.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int off = (int) offset;
        View c = content();
        if (c != null) {
            c.layout(0, off, width, off + Math.max(height, 0));
        }
        if (header != null) {
            View hv = header.getView();
            int hh = hv.getMeasuredHeight();
            hv.layout(0, off - hh, width, off);
        }
        footer.layout(0, height + off, width, height + off + footerHeight);
    }
}
