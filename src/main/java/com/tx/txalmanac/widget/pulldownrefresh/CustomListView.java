/*
 * A ListView with pull-to-refresh through an inflated header and load-more through an optional
 * footer, each tracked as an int state. The header is shown or hidden by its top padding:
 * -headerHeight hides it, 0 shows it fully, and positive values over-pull it. The list is its own
 * scroll listener: onScroll records the visible range, and onScrollStateChanged starts a load when
 * the list settles on its last row. onTouchEvent moves the header between states, calls onRefresh
 * on release and animates the header closed. setRefreshListener, setLoadMoreEnabled and
 * bindAdapter with a RefreshAdapter switch these features on.
 */
package com.tx.txalmanac.widget.pulldownrefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.commonutilslib.LogUtils;
import com.tx.txalmanac.listener.HeaderCallback2;
import com.wnl.manac.R;

/**
 * 支持下拉刷新和上拉加载更多的ListView
 * 
 * 下拉状态: 0 松开刷新, 1 下拉中, 2 正在刷新, 3 收起
 * 加载更多状态: 1 正在加载, 2 没有更多, 3 可以加载
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	
	private LayoutInflater inflater;
	
	/**
	 * Set only when bindAdapter receives a RefreshAdapter. updateHeaderText does nothing while
	 * this is null.
	 */
	private RefreshAdapter adapter;

	
    /**
     * Filled by onScroll. firstVisibleIndex 0 means the header row is on screen, which is when a
     * pull can start being tracked.
     */
    private int firstVisibleIndex; // 第一个可见的items
    private int lastItemIndex; // 最后一个items的index
    private int lastVisibleIndex; // 最后一个可见的items
    
    /**
     * The Y where the gesture started. Every pull distance is touchY minus this value, halved
     * before it changes the header padding.
     */
    private int touchStartY;//按下时的Y坐标
    /**
     * The header's measured height. A top padding of -headerHeight hides the header completely.
     */
    private int headerHeight;//HeadView的高度
    private int headerWidth;//HeadView的宽度
    
	private OnRefreshListener refreshListener;//下拉刷新监听
	LinearLayout headerView;//自定义的头部
	private HeaderCallback2 headerCallback; //下拉刷新需要的自定义头部
	
    boolean loadMoreEnabled = false; //是否可以上拉加载
    boolean pullRefreshEnabled = false;//是否可以下拉刷新
    
	private OnLoadMoreListener loadMoreListener;//上拉加载更多	
	/**
	 * When false, reaching the bottom shows the no-more footer instead of starting a load.
	 */
	private boolean footerCanLoadMore = true;//是否可以继续加载更多
	public View footerView; //加载更多
	private ProgressBar footerProgress; 
	private TextView footerText;
	int footerState;//加载更多的状态，正在加载 显示 提示
	
    int headerState;//下拉刷新状态
    /**
     * Set when the pull crosses into release state. It is cleared on cancel, on release, or when
     * state 1 is handled again.
     */
    private boolean headerTextPending;
    /**
     * True once touchStartY holds the start point of the current gesture. It is reset on cancel
     * and when a gesture ends.
     */
    private boolean touchTracked; //按下位置追踪
    private boolean isScrollable; //是否可以滑动
    private boolean scrollLocked = false;//滑动锁住
    
    
    /**
     * While it runs, onTouchEvent consumes every event without acting on it.
     */
    private ValueAnimator pullAnimator; // Header回弹动画



	/**
	 * 设置是否可以加载更多
	 * 
	 * @param loadMoreEnabled
	 */
	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled;
		// Passing false only clears the flag; a footer that is already attached stays visible.
		if (this.loadMoreEnabled) {
			// A repeated call finds the footer already attached and only shows it again, so the
			// footer is inflated once.
			if (getFooterViewsCount() == 0) // 先判定，防止重复添加
				addLoadMoreFooter();
			else
				footerView.setVisibility(View.VISIBLE);
		}
	}

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	  /**
     * 初始化
     * @param context
     */
	private void init(Context context) {
		// The inflater must exist before initHeader inflates the header. The list then registers
		// itself as its own scroll listener, and ListView keeps a single such listener.
		inflater = LayoutInflater.from(context);
		initHeader();
		setOnScrollListener(this);
		onIdleState(SCROLL_STATE_IDLE);
	}

	/**
	 * 自定义下拉刷新头部界面
	 * @param headerCallback
	 */
	public void setHeaderCallback(HeaderCallback2 headerCallback) {
		this.headerCallback = headerCallback;
		// Runs the callback with action 0 on the header inflated during construction, so custom
		// header content can be applied afterwards.
		if(headerCallback!=null &&headerView!=null){
			 headerCallback.onAction(0, headerView);
		}
	}
	
	/**
	 * 初始化listView的HeaderView
	 */
	private void initHeader() {
		headerView = (LinearLayout) inflater.inflate(R.layout.layout_remind_header, null);
		if(headerCallback!=null)
		headerCallback.onAction(0, headerView);
		// This dimension is overwritten a few lines later by the measured height, which is the
		// value used everywhere else.
		headerHeight = getResources().getDimensionPixelSize(R.dimen.d_header_height);//普通固定
		LogUtils.log("CustomListView", "mHeadViewHeight:" + headerHeight);
		// 根据自定义的header文件进行初始化
		measureView(headerView);//获取view的高度
		headerHeight = headerView.getMeasuredHeight();
		headerWidth= headerView.getMeasuredWidth();
		LogUtils.log("CustomListView", "width:" + headerWidth + " height:" + headerHeight);
		// The header is added as non-selectable during construction, so before any adapter is set.
		// It occupies position 0, which is why setSelection(1) later scrolls past it.
		addHeaderView(headerView, null, false);
		// Starting in state 2 leaves the header padding untouched, so it is not hidden. With pull
		// refresh on, this state also blocks load-more until a gesture changes it.
		headerState = 2;
	}

	
	
	
	/**
	 * 添加加载更多的footer
	 */
	public void addLoadMoreFooter() {
		// Each call inflates and attaches a new footer; setLoadMoreEnabled calls this only when no
		// footer exists.
		footerView = inflater.inflate(R.layout.updatable_footer, null);
		footerView.setVisibility(View.VISIBLE);
		// 缺省显示加载更多的Footer
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.footer_progressbar);
		footerText = (TextView) footerView
				.findViewById(R.id.updatable_load_more);
		// 加载更多的点击事件
		footerView.setOnClickListener(new FooterClickListener(this));
		addFooterView(footerView);
		// The initial footer state follows footerCanLoadMore: 3 for the tap-to-load text, 2 for
		// the no-more text, shown once updateFooter runs.
		if (footerCanLoadMore) {
			footerState = 3;
		} else {
			footerState = 2;
		}
	}
    
    private void onIdleState(int scrollState) {
    }
	
	/**
	 * 测量Header的宽高
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// Inflating with a null root leaves no layout params, and in that case match_parent width
		// and wrap_content height are assumed.
		AbsListView.LayoutParams p = (AbsListView.LayoutParams) child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A zero, unspecified parent spec lets the header report its natural size. A positive
		// layout height is imposed exactly; otherwise the height is unbounded.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	
	/**
	 * OnScrollListener接口的方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisibleIndex = firstVisibleItem;
		// The two subtractions cancel out, so these indices are equal exactly when
		// firstVisibleItem + visibleItemCount == totalItemCount, meaning the last row is on
		// screen. For example, with 12 rows, first 3 and 9 visible, both are 10.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
		lastItemIndex = totalItemCount - 2;

		// True when not all rows fit on screen.
		isScrollable = !(totalItemCount <= visibleItemCount);
	}

	/**
	 * OnScrollListener接口的方法
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load starts only when the list settles idle with the last row visible and no load is
		// running (footerState 1). With pull refresh on, it also waits until the header is out of
		// state 2.
		if (loadMoreEnabled) { // 需要加载更多，滑动到底进行加载更多事件的触发
			// 滑动到底的时候进行判定
			if (lastVisibleIndex == lastItemIndex) {
				// 此状态只允许在此
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& footerState != 1) {
					if (!footerCanLoadMore) {
						footerState = 2;
						updateFooter();
					} else {
						// 如果有下拉刷新
						if (pullRefreshEnabled) {
							// 判定如果刷新状态是整体刷新中，则不能触发初始化
							if (headerState != 2) {
								footerState = 1;
								startLoadMore();
								updateFooter();
							}
						} else {
							footerState = 1;
							startLoadMore();
							updateFooter();
						}
					}
				}
			}
		} else {
			// 如果没打开上拉加载
			if (footerView != null && footerView.getVisibility() != View.GONE) {
			}

		}

	}
	
    // 底部更新的控制，拆分出来以便上拉和滑动到底的控制都能同用
    private void updateFooter() {
        // 加载显示和移除
        if (loadMoreEnabled) {
            // Uses footerText and footerProgress, so it relies on addLoadMoreFooter having run,
            // which setLoadMoreEnabled(true) ensures.
            switch (footerState) {
                case 1: // 正在加载
                    if (!footerText.getText().equals(R.string.loading)) {
                        footerText.setText(R.string.loading);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2: // 没有更多
                    footerText.setText(R.string.retry_refresh);
                    footerText.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case 3: // 可以加载
                    footerText.setText(R.string.updatable_load_more);
                    footerText.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 处理下拉刷新事件
     */
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret;

        if ((pullAnimator != null) && pullAnimator.isRunning()) {
            // 在一个动画执行的时候，不进行任何的事件处理
            ret = true;
        } else if (pullRefreshEnabled) { // 打开了下拉刷新
            // 如果加载更多状态是加载的时候，锁死
            if (!loadMoreEnabled || footerState != 1) {
                // Reached only when load-more is off or no load is running; otherwise the else
                // branch hands the event straight to ListView.
                switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    final int touchY = (int) ev.getY();

                    // A pull can begin mid-gesture: the first MOVE seen while the header row is
                    // visible records the start point.
                    if (!touchTracked && this.firstVisibleIndex == 0) {
                        touchTracked = true;
                        touchStartY = touchY;
                    }

                    if (headerState == 2) { // 正在刷新
                        if (this.getFirstVisiblePosition() >= 1) {
                            // 刷新时不允许前后滑动
                            ret = true;
                            break;
                        }
                        // During a refresh, an upward drag slides the header up by half the finger
                        // distance, at most headerHeight; for example, deltaY -100 gives padding
                        // -50. Downward drags leave the header in place, and the event is consumed
                        // so the list does not scroll.
                        float deltaY = touchY - touchStartY;
                        if (deltaY < 0 && Math.abs(deltaY / 2) <= headerHeight) {// 让header跟着手指滑动
                            this.headerView.setPadding(0, (int) (deltaY / 2), 0, 0);
                        }
                        ret = true;
                        break;
                    }

                    if (touchTracked && headerState != 2 && headerState != 4) {

                        // State changes are considered only while the header row is at position 0
                        // and its top is flush with the list, that is, when the list is scrolled
                        // fully to the top.
                        if (getFirstVisiblePosition() == 0) {
                            if (getChildAt(0) != null) {
                                if (getChildAt(0).getTop() == 0) {
                                    // 不处于刷新状态
                                    // 这个状态说明状态可能发生一次转换
                                    if (headerState == 0) { // 当前是松开刷新状态
                                        // Keeps the list pinned at the top while the header
                                        // padding grows, instead of letting ListView scroll.
                                        this.setSelection(0);
                                        // The pull distance is halved. With headerHeight 150, a
                                        // 200 px pull gives 100 < 150, which means state 1. A 320
                                        // px pull gives 160 >= 150, which moves state 1 to state
                                        // 0.
                                        int offset = touchY - touchStartY;
                                        // 提示下拉
                                        if (offset / 2 < headerHeight && offset > 0) {
                                            headerState = 1;
                                            restoreHeaderPadding();
                                        } else if (offset <= 0) { // 在移动
                                            // 向上滑为缩回
                                            headerState = 3;
                                            restoreHeaderPadding();
                                        }
                                    }
                                    if (headerState == 1) { // 当前是下拉
                                        this.setSelection(0);
                                        int offset = touchY - touchStartY;
                                        // 超过则变为松开刷新
                                        if (offset / 2 >= headerHeight) {
                                            // 并且当前手指下的位置大于开始位置，则变为可以刷新，用于显示松开刷新
                                            headerState = 0;
                                            headerTextPending = true;
                                            restoreHeaderPadding();
                                        } else if (offset <= 0) {
                                            // 否则相当于取消刷新了，变为缩回
                                            headerState = 3;
                                            restoreHeaderPadding();
                                        }
                                    }

                                   // A gesture that goes up and then down again returns from
                                   // collapsed (3) to pulling (1).
                                   if (headerState == 3) {
                                        // 这里是上拉
                                        int offset = touchY - touchStartY;
                                        if (offset > 0) { // 转为下拉
                                            headerState = 1;
                                            restoreHeaderPadding();
                                        }
                                    }
                                    // 提供放大Header进行显示的效果
                                    if (headerState == 1) {
                                        int offset = touchY - touchStartY;
                                        // Padding follows the pull: a 150 px header and a 200 px
                                        // pull give -150 + 100 = -50, so 100 px of the header
                                        // shows.
                                        this.headerView.setPadding(0,-1 * headerHeight + (offset / 2), 0, 0);
                                    }
                                    // 放大效果
                                    if (headerState == 0) {
                                        int offset = touchY - touchStartY;
                                        // Past the threshold the padding turns positive and pushes
                                        // the header below its natural position; a 320 px pull
                                        // gives 160 - 150 = 10.
                                        this.headerView.setPadding(0, (offset / 2) - headerHeight, 0, 0);

                                    }
                                }
                            }
                        }
                    }
                    // Whatever the header does, the move is still passed to ListView so normal
                    // scrolling continues.
                    ret = super.onTouchEvent(ev);
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // Cancel hides the header unless a refresh is showing, and forgets the start
                    // point.
                    if (headerState != 2 && headerState != 4) {
                        headerState = 3;
                        restoreHeaderPadding();
                    }
                    touchTracked = false;
                    headerTextPending = false;
                    ret = super.onTouchEvent(ev);
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // Without tracking, this case falls into ACTION_UP and then into default, so a
                    // stray DOWN ends the previous gesture's state and still reaches ListView.
                    if (this.firstVisibleIndex == 0 && !touchTracked) {
                        touchTracked = true;
                        touchStartY = (int) ev.getY();
                        ret = super.onTouchEvent(ev);
                        break;
                    }
                    // 未开始记录时，按抬起的情况处理
                }
                case MotionEvent.ACTION_UP: {
                    final int touchY = (int) ev.getY();
                    final int diff = touchY - touchStartY;
                    // State 1 released before the threshold animates the header closed. State 0
                    // becomes 2, which sets the header padding to 0 and calls onRefresh.
                    if (headerState != 2 && headerState != 4) {
                        if (headerState == 1) { // 下拉未到松开刷新，收起Header
                            headerState = 3;
                            // delta is headerHeight plus half the pull. After a downward pull it
                            // exceeds headerHeight, so the computed time passes 300 and is capped
                            // at 300 ms.
                            float delta = headerHeight + diff / 2.0f;
                            if (delta > 0) {
                                // Animates the hidden amount from the current |paddingTop| up to
                                // headerHeight, and the update listener applies it negated; for
                                // example, padding -100 moves to -150.
                                int from = Math.abs(this.headerView.getPaddingTop());
                                int to = headerHeight;
                                pullAnimator = ValueAnimator.ofInt(from, to);
                                long time = (long) ((300f / headerHeight) * delta); // 300代表300毫秒
                                if (time > 300) {
                                    time = 300;
                                }
                                pullAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                                pullAnimator.setDuration(time);
                                pullAnimator.addUpdateListener(new HeaderCollapseUpdateListener(this));
                                pullAnimator.addListener(new HeaderCollapseEndListener(this));
                                pullAnimator.start();
                                // Returning here skips ListView's own handling of this UP.
                                ret = true;
                                touchTracked = false;
                                headerTextPending = false;
                                return ret;
                            }
                        }
                        if (headerState == 0) { // 松开刷新
                            headerState = 2;
                            restoreHeaderPadding();
                            // 通知刷新
                            notifyRefresh();
                        }
                    }
                    // A refresh that is showing is collapsed at once if the list has scrolled past
                    // the header, or animated closed if the finger was released above its start.
                    if (headerState == 2) {
                        if (this.getFirstVisiblePosition() >= 1) { // 刷新时已滑离顶部，收起Header
                            headerState = 3;
                            restoreHeaderPadding();
                        } else {
                            if (diff < 0) { // 刷新时向上滑动取消刷新
                                headerState = 3;
                                // Here diff is negative, so delta is the part of the header still
                                // visible. headerHeight 150 and diff -100 give delta 100 and a
                                // time of 200 ms. A drag of 300 px or more gives delta <= 0, so
                                // nothing is animated.
                                float delta = headerHeight + diff / 2.0f;
                                if (delta > 0) {
                                    int from = Math.abs(this.headerView.getPaddingTop());
                                    int to = headerHeight;
                                    pullAnimator = ValueAnimator.ofInt(from, to);
                                    long time = (long) ((300f / headerHeight) * delta); // 300代表300毫秒
                                    if (time > 300) {
                                        time = 300;
                                    }
                                    pullAnimator.setDuration(time);
                                    pullAnimator.addUpdateListener(new HeaderCollapseUpdateListener(this));
                                    pullAnimator.addListener(new HeaderCollapseEndListener(this));
                                    pullAnimator.start();
                                    ret = true;
                                    touchTracked = false;
                                    headerTextPending = false;
                                    return ret;
                                }
                            }
                            touchTracked = false;
                            headerTextPending = false;
                        }
                    } else {
                        touchTracked = false;
                        headerTextPending = false;
                    }
                }
                // ACTION_UP falls through to here unless it returned above, so ListView still sees
                // the release.
                default:
                    ret = super.onTouchEvent(ev);
                    break;
                }
            } else {
                ret = super.onTouchEvent(ev);
            }
        } else {
            // 没有打开下拉刷新功能
            ret = super.onTouchEvent(ev);
        }

        return ret;
    }
	
	/**
	 * 根据下拉状态调整Header的位置
	 */
	private void restoreHeaderPadding() {
		// States 0 and 1 set no padding here because onTouchEvent sets it from the pull distance
		// right after. State 2 shows the header fully and state 3 hides it. The header text is
		// refreshed in every case.
		switch (headerState) {
		case 1:
			if (headerTextPending) {
				headerTextPending = false;
			}
			break;
		case 2:
			headerView.setPadding(0, 0, 0, 0);
			break;
		case 3:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			break;
		default:
			break;
		}
		updateHeaderText();
	}
	
	/**
	 * 根据HeaderState更新Header的显示文字
	 */
	private void updateHeaderText() {
		if (adapter == null || adapter.headerTextView == null) { // 未绑定时不处理
			return;
		}

		// The text and indicator views are fields of the bound RefreshAdapter.
		switch (headerState) {
		case 0:
			adapter.headerTextView.setVisibility(View.VISIBLE);
			adapter.headerIndicator.setVisibility(View.VISIBLE);
			adapter.headerTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case 1:
			adapter.headerTextView.setVisibility(View.VISIBLE);
			adapter.headerIndicator.setVisibility(View.VISIBLE);
			if (headerTextPending) {
				headerTextPending = false;
				 adapter.headerTextView
				 .setText(R.string.p2refresh_pull_to_refresh);
			} else {
				adapter.headerTextView.setText(R.string.p2refresh_pull_to_refresh);
			}
			break;
		case 2:
			 adapter.headerTextView
			.setText(R.string.p2refresh_doing_head_refresh);
			adapter.headerIndicator.setVisibility(View.VISIBLE);
			break;
		case 3:
			 adapter.headerTextView
					 .setText(R.string.p2refresh_pull_to_refresh);
			adapter.headerIndicator.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * 设置下拉刷新事件<BR>
	 * 设置后会打开下拉刷新功能
	 */
	public void setRefreshListener(OnRefreshListener refreshListener) {
		// A null listener is ignored and does not turn pull refresh off.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			this.pullRefreshEnabled = true;
		}
	}
	
	/**
	 * 通知刷新
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	// 触发加载更多事件，包内可见以供点击监听调用
	final void startLoadMore() {
		// Without a listener the footer is left unchanged. footerText must already exist, so the
		// footer has to be added first.
		if (loadMoreListener != null) {
			footerText.setText(R.string.loading);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadMoreListener.onLoadMore();
		}
	}


	/**
	 * 绑定Adapter<BR>
	 * 继承自RefreshAdapter时可显示下拉刷新的状态
	 * 
	 * @param adapter
	 */
	public void bindAdapter(BaseAdapter adapter) {

		// Any BaseAdapter is installed, but only a RefreshAdapter also receives header text
		// updates.
		if (adapter instanceof RefreshAdapter) {
			this.adapter = (RefreshAdapter) adapter;
		}
		super.setAdapter(adapter);
	}

	/**
	 * Footer tap handler that reads and sets the list's package-private state fields directly.
	 */
	private static class FooterClickListener implements View.OnClickListener {
		final CustomListView listView;

		FooterClickListener(CustomListView listView) {
			this.listView = listView;
		}

		@Override
		public void onClick(View v) {
			// A tap starts a load when load-more is on and no load is running. With pull refresh
			// on, it also requires the header not to be in state 2. footerCanLoadMore is not
			// consulted here.
			if (this.listView.loadMoreEnabled) {
				if (this.listView.pullRefreshEnabled) {
					// 1: 正在加载更多, 2: 正在下拉刷新
					if ((this.listView.footerState != 1)
							&& (this.listView.headerState != 2)) {
						this.listView.footerState = 1;
						this.listView.startLoadMore();
					}
				} else if (this.listView.footerState != 1) {
					this.listView.footerState = 1;
					this.listView.startLoadMore();
				}
			}
		}
	}

	/**
	 * Sets the top padding to the negated animated value, moving the header from partly visible to
	 * fully hidden.
	 */
	private static class HeaderCollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
		final CustomListView listView;

		HeaderCollapseUpdateListener(CustomListView listView)
		{
			this.listView = listView;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			int value = (Integer)animation.getAnimatedValue();
			listView.headerView.setPadding(0,-value,0,0);
		}
	}

	private static class HeaderCollapseEndListener extends AnimatorListenerAdapter {
		final CustomListView listView;

		HeaderCollapseEndListener(CustomListView listView)
		{
			this.listView=listView;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// After the collapse, selects position 1, the first row after the header, so the list
			// rests just below the header.
			listView.setSelection(1);
		}
	}
}
