/*
 * Extends RecyclerView with a pull-to-refresh header and a load-more footer, both handed to a
 * HeaderFooterAdapter and driven by two state machines whose changes reach the attached views. The
 * header is shown or hidden only through its panel's top padding: minus its height hides it, zero
 * shows it, and error height minus full height leaves the error part visible. Touches go through
 * handleRefresh, which follows the drag and on release starts one shared ValueAnimator whose
 * listener, rewired per transition, advances the state. Load more starts from the scroll listener
 * near the end or from an upward drag at the bottom, and callers end it explicitly.
 */
package com.miui.personalassistant.ui.widget.refreshRecyclerView;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miui.personalassistant.config.PALog;

/**
 * 支持下拉刷新、底部加载更多的 RecyclerView
 * 如果需要支持下拉刷新或底部加载更多，则 RecyclerView 的 adapter 必须是
 * {@link  HeaderFooterAdapter}的子类。RefreshRecyclerView 会将
 * {@link #mRefreshView}或{@link  #mLoadMoreView}交给{@link HeaderFooterAdapter}管理。
 * <p>
 * java调用示例：
 * RefreshRecyclerView rvList = view.findViewById(R.id.rv_list);
 * // 添加默认下拉刷新
 * rvList.addRefreshView(new BaseRefreshView(context));
 * // 添加默认加载更多，距离底部Item为10个的时候会触发{@link
 * OnLoadMoreListener#onLoading()}
 * rvList.addLoadMoreView(new BaseLoadMoreView(context), 10);
 * <p>
 * 可以通过继承{@link  BaseRefreshView}、{@link  BaseLoadMoreView}来自定义
 * <p>
 * 自定义刷新的时机：
 * 可以在{@link OnRefreshListener#onRefreshing()}进行
 * 或者调用{@link RefreshRecyclerView#startRefresh()}开始动画
 * 加载中的回调{@link OnLoadMoreListener#onLoading()}，进行处理
 * 注意，一次加载完成后才会触发下一次，
 * 调用{@link RefreshRecyclerView#startLoadMore()}会直接进入加载中状态
 * <p>
 * 加载更多失败，请调用{@link RefreshRecyclerView#setLoadError()}
 * 下拉刷新失败，请调用{@link #setRefreshError()}
 * <p>
 * 加载完成后，请根据情况调用{@link  RefreshRecyclerView#setLoadNoMore()}
 * 或者{@link  RefreshRecyclerView#stopLoadMore()}
 * 下拉刷新完成后，请根据情况调用{@link RefreshRecyclerView#stopRefresh()}
 */
@SuppressWarnings({"unused", "CheckReturnValue"})
public class RefreshRecyclerView extends RecyclerView {
    private static final String TAG = "RefreshRecyclerView";
    // Refresh states use 0x00 to 0x07 and load states use 0x14 to 0x17, so no value of one machine
    // equals a value of the other; both reach listeners as bytes through onStateChange.
    public static final byte REFRESH_STATE_CLOSED = 0x00;
    public static final byte REFRESH_STATE_PULL = 0x01;
    public static final byte REFRESH_STATE_OVER_PULL = 0x02;
    public static final byte REFRESH_STATE_RELEASE_TO_REFRESHING = 0x03;
    public static final byte REFRESH_STATE_REFRESHING = 0x04;
    public static final byte REFRESH_STATE_CLOSING = 0x05;
    public static final byte REFRESH_STATE_ERROR = 0x06;
    public static final byte REFRESH_STATE_REFRESHING_TO_ERROR = 0x07;

    public static final byte LOAD_STATE_CLOSED = 0x14;
    public static final byte LOAD_STATE_LOADING = 0x15;
    public static final byte LOAD_STATE_NO_MORE = 0x16;
    public static final byte LOAD_STATE_ERROR = 0x17;

    // Animation lengths in milliseconds: opening a refresh from code, releasing into refresh or
    // into the error layout, and closing or snapping back.
    private static final int DEFAULT_OPEN_REFRESH_DURATION = 250;
    private static final int DEFAULT_RELEASE_TO_REFRESH_DURATION = 300;
    private static final int DEFAULT_CLOSE_REFRESH_DURATION = 350;
    // Used whenever addLoadMoreView gets a preload count of zero or less.
    public static final int DEFAULT_PRELOAD_COUNT = 10;
    // Refresh state captured at the first handled move of a drag; the move and release handling
    // use it to tell a pull that began in CLOSED from one that began in ERROR.
    private int mInitRefreshState = REFRESH_STATE_CLOSED;
    private int mRefreshState = REFRESH_STATE_CLOSED;
    private int mLoadMoreState = LOAD_STATE_CLOSED;

    private BaseRefreshView mRefreshView;
    private BaseLoadMoreView mLoadMoreView;
    // The panel whose top padding is animated; it comes from the refresh view and is the only
    // thing moved to show or hide the header.
    private View mRefreshPanel;

    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnRefreshStateChangeListener mOnRefreshStateChangeListener;
    private OnLoadMoreStateChangeListener mOnLoadStateChangeListener;

    // Padding at zero drag distance, and the floor the drag can never push below: minus the full
    // panel height from CLOSED, or the error height minus the full height from ERROR.
    private int mMinPaddingTop = 0;
    // Padding above which a pull turns into OVER_PULL: 0 from CLOSED and the error height from
    // ERROR; the error-to-closed cancel handler also snaps to minus the full height plus this
    // value.
    private int mOverPullPaddingBoundary = 0;
    // Natural height of the refresh panel, measured once in addRefreshView; its negation is the
    // hidden padding.
    private int mRefreshViewOriginHeight;
    // Natural height of the error panel, measured at the same time and used to compute the ERROR
    // padding.
    private int mRefreshViewErrorHeight;
    private int mPreloadCount = DEFAULT_PRELOAD_COUNT;
    // Y of the last touch down, moved forward when an upward drag in CLOSED or ERROR is swallowed;
    // drag distance is measured from here.
    private int mLastDownY;
    // True from the first move that handleRefresh takes over until the finger lifts; while true,
    // onTouchEvent consumes the event and the list does not scroll.
    private boolean mHandleRefresh;
    private boolean mLoadMoreEnabled = true;
    // Set by each animation listener at start and cleared at end or cancel; handleRefresh ignores
    // touches while it is set.
    protected boolean mIsAnimating;

    // Single animator reused for every refresh transition; it exists only after addRefreshView has
    // run initAnimationParam.
    private ValueAnimator mAnimator;
    private DecelerateInterpolator mDecelerateInterpolator;
    /**
     * 下拉阻尼插值器
     */
    private static Interpolator sPullDampingInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Halves the drag: a 300 px pull moves the panel 150 px.
            return input / 2f;
        }
    };

    // Created in initAnimationParam; the update listener copies the animated value into the
    // panel's top padding, and each lifecycle listener sets the state at start and end and, on
    // cancel, snaps the padding to a fixed resting position.
    private ValueAnimator.AnimatorUpdateListener mUpdatePaddingListener;
    private Animator.AnimatorListener mStartRefreshingListener;
    private Animator.AnimatorListener mRefreshingToClosedListener;
    private Animator.AnimatorListener mReleaseToRefreshListener;
    private Animator.AnimatorListener mRefreshingToErrorListener;
    private Animator.AnimatorListener mErrorToClosedListener;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Only HeaderFooterAdapter instances are accepted; null is rejected too, because
        // instanceof is false for null.
        if (!(adapter instanceof HeaderFooterAdapter)) {
            throw new IllegalArgumentException("adapter must be instanceof HeaderFooterAdapter");
        }
        super.setAdapter(adapter);
    }

    /**
     * 添加下拉刷新视图
     */
    public void addRefreshView(@LayoutRes int layoutId) {
        // A zero layout id is silently ignored.
        if (layoutId == 0) {
            return;
        }
        // Inflated with this view as parent only to get matching layout params; attachToRoot is
        // false so nothing is added here, and the root element itself must be a BaseRefreshView.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (!(view instanceof BaseRefreshView)) {
            throw new IllegalStateException("refreshView must extends " +
                    "BaseRefreshView!");
        }
        addRefreshView((BaseRefreshView) view);
    }

    /**
     * 添加下拉刷新视图
     */
    public void addRefreshView(BaseRefreshView refreshView) {
        // Adding null or the already-added view does nothing; a different view replaces the
        // current one.
        if (refreshView == null || mRefreshView == refreshView) {
            return;
        }
        // The adapter must already be set, so setAdapter has to be called before this method.
        if (!(this.getAdapter() instanceof HeaderFooterAdapter)) {
            throw new IllegalStateException("adapter must be instanceof HeaderFooterAdapter!");
        }
        mRefreshView = refreshView;
        mRefreshPanel = refreshView.getRefreshPanel();
        // Measuring with zero specs, which is UNSPECIFIED mode, yields the panel's natural height,
        // the distance it must slide to open.
        mRefreshPanel.measure(0, 0);
        mRefreshViewOriginHeight = mRefreshPanel.getMeasuredHeight();
        // A top padding of minus the full height pushes the panel content out of view, which is
        // the CLOSED layout.
        mRefreshPanel.setPadding(0, -mRefreshViewOriginHeight, 0, 0);

        // 测量错误视图高度
        View errorView = refreshView.getErrorPanel();
        // Its height decides how much of the panel stays visible in ERROR: padding becomes error
        // height minus full height, so a 200 px panel with an 80 px error part gives -120.
        errorView.measure(0, 0);
        mRefreshViewErrorHeight = errorView.getMeasuredHeight();

        ((HeaderFooterAdapter) this.getAdapter()).addRefreshView(mRefreshView);
        // The refresh view becomes the only refresh state listener; setting another listener later
        // disconnects the view from state updates.
        setOnRefreshStateChangeListener(mRefreshView);
        // Animator and listeners are built only here, so the refresh methods that use mAnimator
        // depend on a refresh view having been added.
        initAnimationParam();
    }

    /**
     * 添加加载更多视图
     */
    public void addLoadMoreView(@LayoutRes int layoutId, int preloadCount) {
        // A zero layout id is ignored; otherwise the inflated root must be a BaseLoadMoreView.
        if (layoutId == 0) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (!(view instanceof BaseLoadMoreView)) {
            throw new IllegalStateException("loadingView must extends " +
                    "BaseLoadMoreView!");
        }
        addLoadMoreView((BaseLoadMoreView) view, preloadCount);
    }

    /**
     * 添加加载更多视图
     */
    public void addLoadMoreView(BaseLoadMoreView loadMoreView, int
            preloadCount) {
        // Null or the same view does nothing; the adapter must already be set, as for the refresh
        // view.
        if (loadMoreView == null || mLoadMoreView == loadMoreView) {
            return;
        }
        if (!(this.getAdapter() instanceof HeaderFooterAdapter)) {
            throw new IllegalStateException("adapter must be instanceof HeaderFooterAdapter!");
        }
        mLoadMoreView = loadMoreView;
        // The footer starts hidden and is shown by startLoadMore, setLoadNoMore or setLoadError.
        mLoadMoreView.setVisibility(GONE);
        ((HeaderFooterAdapter) this.getAdapter()).addLoadMoreView(mLoadMoreView);
        // Non-positive counts fall back to 10.
        mPreloadCount = preloadCount <= 0 ? DEFAULT_PRELOAD_COUNT : preloadCount;

        // The load-more view becomes the only load state listener, so a later
        // setOnLoadStateChangeListener call disconnects it.
        setOnLoadStateChangeListener(mLoadMoreView);
        // The scroll listener covers scrolling lists; handleLoadMore covers content too short to
        // scroll.
        addOnScrollListener(mHandleLoadMoreListener);
    }

    // Builds the shared animator and the listeners; each listener drives the refresh state through
    // setRefreshState, so observers see one change when an animation starts and another when it
    // ends.
    private void initAnimationParam() {
        mAnimator = new ValueAnimator();
        mDecelerateInterpolator = new DecelerateInterpolator();

        mUpdatePaddingListener = new ValueAnimator
                .AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float aniVal = (Float) animation.getAnimatedValue();
                mRefreshPanel.setPadding(0, aniVal.intValue(), 0, 0);
            }
        };

        // Used by startRefresh: opening the panel reports PULL, and only when it reaches full
        // height does the state become REFRESHING and onRefreshing fire; the cancel handler puts
        // the panel back to hidden and CLOSED.
        mStartRefreshingListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setRefreshState(REFRESH_STATE_PULL);
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setRefreshState(REFRESH_STATE_REFRESHING);
                mIsAnimating = false;
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshing();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRefreshPanel.setPadding(0, -mRefreshViewOriginHeight, 0, 0);
                setRefreshState(REFRESH_STATE_CLOSED);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Used by stopRefresh and by releasing a short pull that began in CLOSED: CLOSING while
        // sliding up, CLOSED once hidden.
        mRefreshingToClosedListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setRefreshState(REFRESH_STATE_CLOSING);
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setRefreshState(REFRESH_STATE_CLOSED);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRefreshPanel.setPadding(0, -mRefreshViewOriginHeight, 0, 0);
                setRefreshState(REFRESH_STATE_CLOSED);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Used on release past the boundary: REFRESHING is set and onRefreshing fires only when
        // the panel reaches full height; the cancel handler jumps straight to fully open and
        // REFRESHING.
        mReleaseToRefreshListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setRefreshState(REFRESH_STATE_RELEASE_TO_REFRESHING);
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setRefreshState(REFRESH_STATE_REFRESHING);
                mIsAnimating = false;
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshing();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRefreshPanel.setPadding(0, 0, 0, 0);
                setRefreshState(REFRESH_STATE_REFRESHING);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Used by setRefreshError: shrinks the open panel to the error height; both end and cancel
        // handlers set ERROR.
        mRefreshingToErrorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setRefreshState(REFRESH_STATE_REFRESHING_TO_ERROR);
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setRefreshState(REFRESH_STATE_ERROR);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRefreshPanel.setPadding(0, mRefreshViewErrorHeight -
                        mRefreshViewOriginHeight, 0, 0);
                setRefreshState(REFRESH_STATE_ERROR);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Used when a short pull that began in ERROR is released: CLOSING is reported during the
        // slide back, but both end and cancel handlers set ERROR, not CLOSED; the cancel padding
        // equals the error position because the boundary equals the error height in that case.
        mErrorToClosedListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                setRefreshState(REFRESH_STATE_CLOSING);
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setRefreshState(REFRESH_STATE_ERROR);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mRefreshPanel.setPadding(0, -mRefreshViewOriginHeight +
                        mOverPullPaddingBoundary, 0, 0);
                setRefreshState(REFRESH_STATE_ERROR);
                mIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };
    }

    // Opens from hidden to fully shown over 250 ms, with a fresh DecelerateInterpolator on each
    // call instead of the shared one.
    private void configOpenToRefreshAnim(ValueAnimator animator) {
        // 开始下拉刷新动画
        animator.setFloatValues(-mRefreshViewOriginHeight, 0);
        animator.setDuration(DEFAULT_OPEN_REFRESH_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        // Clearing both kinds of listener means only this transition's listener reacts to the next
        // start.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(mUpdatePaddingListener);
        animator.addListener(mStartRefreshingListener);
    }

    // from and to are top paddings; callers pass 0 or the current drag padding as from, and minus
    // the full height as to.
    private void configRefreshingToClosedAnim(ValueAnimator animator,
                                              int from, int to, int duration) {
        // 结束下拉刷新动画
        animator.setFloatValues(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(mDecelerateInterpolator);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(mUpdatePaddingListener);
        animator.addListener(mRefreshingToClosedListener);
    }

    // Animates from the release padding to 0, so the fully open position is reached from wherever
    // the finger let go.
    private void configReleaseToRefreshAnim(ValueAnimator animator,
                                            int from, int to, int duration) {
        // 松手后进入刷新的动画
        animator.setFloatValues(from, to);
        animator.setInterpolator(mDecelerateInterpolator);
        animator.setDuration(duration);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(mUpdatePaddingListener);
        animator.addListener(mReleaseToRefreshListener);

    }

    // Goes from fully open at 0 to error height minus full height; a 200 px panel with an 80 px
    // error part animates 0 to -120 over 300 ms.
    private void configRefreshingToErrorAnim(ValueAnimator animator) {
        animator.setFloatValues(0, mRefreshViewErrorHeight -
                mRefreshViewOriginHeight);
        animator.setInterpolator(mDecelerateInterpolator);
        animator.setDuration(DEFAULT_RELEASE_TO_REFRESH_DURATION);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(mUpdatePaddingListener);
        animator.addListener(mRefreshingToErrorListener);
    }

    // Pairs with mErrorToClosedListener; callers pass the current drag padding as from and the
    // error padding as to.
    private void configPullToErrorAnim(ValueAnimator animator, int from, int to,
                                       int duration) {
        animator.setFloatValues(from, to);
        animator.setInterpolator(mDecelerateInterpolator);
        animator.setDuration(duration);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(mUpdatePaddingListener);
        animator.addListener(mErrorToClosedListener);
    }

    /**
     * 开始下拉刷新动画
     */
    public boolean startRefresh() {
        // Refuses while a load is running, without a refresh view, or unless CLOSED, so ERROR can
        // only be left by a pull gesture. Returns true once the opening animation starts.
        if (mLoadMoreState == LOAD_STATE_LOADING || mRefreshView == null || mRefreshState != REFRESH_STATE_CLOSED) {
            return false;
        }
        // Cancelling first lets a running transition's cancel handler snap padding and state
        // before the config call removes its listener.
        mAnimator.cancel();
        configOpenToRefreshAnim(mAnimator);
        mAnimator.start();
        return true;
    }

    /**
     * 结束下拉刷新
     */
    public boolean stopRefresh() {
        if (mRefreshView == null) {
            return false;
        }
        // Only REFRESHING can be closed; a drag, ERROR or any animating state returns false.
        if (mRefreshState != REFRESH_STATE_REFRESHING) {
            return false;
        }
        mAnimator.cancel();
        // Slides from fully open at 0 to hidden over 350 ms.
        configRefreshingToClosedAnim(mAnimator, 0, -mRefreshViewOriginHeight, DEFAULT_CLOSE_REFRESH_DURATION);
        mAnimator.start();

        return true;
    }

    /**
     * 设置刷新失败状态，调用后会保留 errorView
     */
    public boolean setRefreshError() {
        // REFRESHING is set only by animation listeners, which exist only after
        // initAnimationParam, so mAnimator is set once this check passes.
        if (mRefreshState != REFRESH_STATE_REFRESHING) {
            return false;
        }
        mAnimator.cancel();
        configRefreshingToErrorAnim(mAnimator);
        mAnimator.start();
        return true;
    }

    /**
     * 关闭加载更多视图，恢复为关闭状态
     */
    public boolean stopLoadMore() {
        if (mLoadMoreView == null) {
            return false;
        }
        // Resets from LOADING, NO_MORE or ERROR to CLOSED, which re-enables both automatic
        // triggers.
        if (mLoadMoreState == LOAD_STATE_CLOSED) {
            return false;
        }

        mLoadMoreView.setVisibility(GONE);
        setLoadMoreState(LOAD_STATE_CLOSED);
        return true;
    }

    /**
     * 开始加载更多
     */
    public boolean startLoadMore() {
        // Refused in any refresh state other than CLOSED, so a pull or refresh blocks loading;
        // every other load state, NO_MORE included, can be restarted by a direct call.
        if (mRefreshState != REFRESH_STATE_CLOSED) {
            return false;
        }
        if (mLoadMoreView == null) {
            return false;
        }
        if (mLoadMoreState == LOAD_STATE_LOADING) {
            return false;
        }

        // State becomes LOADING before the footer shows and the callback runs, so a call to
        // startLoadMore from inside onLoading returns false.
        setLoadMoreState(LOAD_STATE_LOADING);
        mLoadMoreView.setVisibility(VISIBLE);

        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoading();
        }
        return true;
    }

    /**
     * 设置已经没有更多数据了
     */
    public boolean setLoadNoMore() {
        if (mLoadMoreView == null) {
            return false;
        }
        // NO_MORE stops both the scroll and drag triggers until stopLoadMore resets the state; the
        // footer stays visible meanwhile.
        if (mLoadMoreState == LOAD_STATE_NO_MORE) {
            return false;
        }

        setLoadMoreState(LOAD_STATE_NO_MORE);
        mLoadMoreView.setVisibility(VISIBLE);

        return true;
    }

    /**
     * 设置加载错误状态
     */
    public boolean setLoadError() {
        if (mLoadMoreView == null) {
            return false;
        }
        // In ERROR the scroll listener still retries on further scrolling, but the drag trigger in
        // handleLoadMore does not, because it requires CLOSED.
        if (mLoadMoreState == LOAD_STATE_ERROR) {
            return false;
        }
        setLoadMoreState(LOAD_STATE_ERROR);
        mLoadMoreView.setVisibility(VISIBLE);

        return true;
    }

    private RecyclerView.OnScrollListener mHandleLoadMoreListener = new
            OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx,
                                       int dy) {
                    // Triggers load more while scrolling toward the end, with dy above zero,
                    // unless loading, out of data, or refreshing.
                    if (!mLoadMoreEnabled) {
                        return;
                    }

                    // 向上滑动，并且没有在加载更多
                    if (dy > 0 && mLoadMoreState != LOAD_STATE_LOADING && mLoadMoreState != LOAD_STATE_NO_MORE
                            && mRefreshState != REFRESH_STATE_REFRESHING) {
                        // Stays 0 for layout managers other than linear or staggered grid, which
                        // then triggers only when the total is at most the preload count.
                        int lastVisibleItemPosition = 0;
                        // 计算当前最后显示的位置
                        LayoutManager layoutManager = getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                            staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                            // Only the first span's last visible position is used.
                            lastVisibleItemPosition = into[0];
                        }

                        HeaderFooterAdapter adapter = (HeaderFooterAdapter)
                                getAdapter();
                        // Counts refresh, header and data items but not the load-more footer; with
                        // 1 refresh, 0 header and 30 data items the total is 31, and with a
                        // preload count of 10 loading starts once position 21 is the last visible
                        // item.
                        int totalItemCount = adapter.getRefreshCount() +
                                adapter.getHeaderCount() + adapter
                                .getDataItemCount();
                        // 判断是否已经加载到底部
                        if (totalItemCount - lastVisibleItemPosition <=
                                mPreloadCount) {
                            // 设置正在加载
                            startLoadMore();
                            PALog.d(TAG, "onScroll startLoadMore");
                        }
                    }
                }
            };

    private void setRefreshState(byte state) {
        // Repeated states are dropped, so the listener sees each change once.
        if (mRefreshState == state) {
            return;
        }
        mRefreshState = state;
        if (mOnRefreshStateChangeListener != null) {
            mOnRefreshStateChangeListener.onStateChange(state);
        }
    }

    private void setLoadMoreState(byte state) {
        // Same de-duplication for the load-more machine.
        if (mLoadMoreState == state) {
            return;
        }
        mLoadMoreState = state;
        if (mOnLoadStateChangeListener != null) {
            mOnLoadStateChangeListener.onStateChange(state);
        }
    }

    public void setLoadMoreEnabled(boolean enable) {
        // Turns off both automatic triggers; direct calls to startLoadMore still work.
        mLoadMoreEnabled = enable;
    }

    public boolean getLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here before onTouchEvent runs, so handleLoadMore has a baseline even when
            // handleRefresh returns early on the down event.
            mLastDownY = (int) e.getY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A handled refresh drag consumes the event, so neither the load-more check nor normal
        // scrolling sees it.
        if (handleRefresh(e)) {
            return true;
        }
        handleLoadMore(e);
        return super.onTouchEvent(e);
    }

    /**
     * 判断是否需要处理刷新，如果是刷新则直接返回
     */
    private boolean handleRefresh(MotionEvent e) {
        // Touches are ignored during animations, an active refresh or a running load; the method
        // returns false and the list scrolls normally.
        if (mRefreshView == null || mIsAnimating || mRefreshState == REFRESH_STATE_RELEASE_TO_REFRESHING ||
                mRefreshState == REFRESH_STATE_REFRESHING || mRefreshState == REFRESH_STATE_CLOSING ||
                mRefreshState == REFRESH_STATE_REFRESHING_TO_ERROR || mLoadMoreState == LOAD_STATE_LOADING) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = (int) e.getY();
                mHandleRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance from the down point, positive when dragging downward.
                int deltaY = (int) (e.getY() - mLastDownY);
                View topChild = getChildAt(0);
                // An empty list never starts a pull.
                if (topChild == null) {
                    break;
                }
                if (topChild.getTop() < 0) {
                    break; // RecyclerView 没有在顶部时返回
                }
                // From CLOSED or ERROR, an upward or zero move does not start a gesture.
                if (!mHandleRefresh && (mRefreshState == REFRESH_STATE_CLOSED || mRefreshState == REFRESH_STATE_ERROR) && deltaY <= 0) {
                    break;
                }
                // 判定上次的刷新完毕，这次滑动有效
                if (!mHandleRefresh) {
                    // Captured once per gesture; from CLOSED with a 200 px panel the floor is -200
                    // and the boundary 0, while from ERROR with an 80 px error part the floor is
                    // -120 and the boundary 80.
                    mInitRefreshState = mRefreshState;
                    // 刷新关闭或者状态为error重置 处理下拉状态
                    // 将手指按下的起点设置为本次下拉的起点
                    if (mInitRefreshState == REFRESH_STATE_CLOSED) {
                        mMinPaddingTop = -mRefreshViewOriginHeight;
                        // 超过恢复点时松手可以开始下拉刷新
                        mOverPullPaddingBoundary = 0;
                    } else if (mInitRefreshState == REFRESH_STATE_ERROR) {
                        mMinPaddingTop = -mRefreshViewOriginHeight + mRefreshViewErrorHeight;
                        // error到初始状态操作一半时松手可以先回弹 如果当前是error状态，下拉刷新
                        mOverPullPaddingBoundary = mRefreshViewErrorHeight;
                    }
                }
                // Stops any animation before the finger takes over the padding.
                cancelAnimation();
                mHandleRefresh = true;
                // error恢复状态和关闭状态未刷新上滑时不处理
                if ((mRefreshState == REFRESH_STATE_CLOSED || mRefreshState == REFRESH_STATE_ERROR) && deltaY < 0) {
                    // 捕获touch事件，但是不处理滑动过程
                    mLastDownY = (int) e.getY();
                    break;
                }
                // 手指移动距离 * 系数 + 初始paddingTop = 当前paddingTop
                int paddingTop = mMinPaddingTop + (int) sPullDampingInterpolator.getInterpolation(deltaY);
                paddingTop = Math.max(mMinPaddingTop, paddingTop); // 防止过度error回弹导致paddingTop小于closing值
                mRefreshPanel.setPadding(0, paddingTop, 0, 0);
                // Only one transition happens per move event, so a drag that jumps past the
                // boundary first becomes PULL and reaches OVER_PULL on the next move.
                if (mRefreshState == REFRESH_STATE_CLOSED && deltaY > 0) {
                    setRefreshState(REFRESH_STATE_PULL);
                } else if (mRefreshState == REFRESH_STATE_ERROR && deltaY > 0) {
                    setRefreshState(REFRESH_STATE_PULL);
                } else if (mRefreshState == REFRESH_STATE_PULL && paddingTop > mOverPullPaddingBoundary) {
                    setRefreshState(REFRESH_STATE_OVER_PULL);
                } else if (mRefreshState == REFRESH_STATE_OVER_PULL && paddingTop < mOverPullPaddingBoundary) {
                    setRefreshState(REFRESH_STATE_PULL);
                } else if (mRefreshState == REFRESH_STATE_PULL && mInitRefreshState == REFRESH_STATE_CLOSED && deltaY <= 0) {
                    setRefreshState(REFRESH_STATE_CLOSED);
                } else if (mRefreshState == REFRESH_STATE_PULL && mInitRefreshState == REFRESH_STATE_ERROR && deltaY <= 0) {
                    // 上滑修改对应变量  初始状态回弹error状态
                    setRefreshState(REFRESH_STATE_ERROR);
                }
                break;
            // Release picks the animation from the state: OVER_PULL opens into refreshing, a short
            // pull returns to where the gesture began, and in CLOSED or ERROR nothing animates.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 关闭刷新  error恢复初始状态
                if (mRefreshState == REFRESH_STATE_OVER_PULL) {
                    // 超出拖动区域，松手后继续下落
                    configReleaseToRefreshAnim(mAnimator, mRefreshPanel.getPaddingTop(), 0, DEFAULT_RELEASE_TO_REFRESH_DURATION);
                    mAnimator.start();
                } else if (mRefreshState == REFRESH_STATE_PULL && mInitRefreshState == REFRESH_STATE_CLOSED) {
                    // 初始状态下下拉但是并未超出刷新区域，返回关闭状态
                    configRefreshingToClosedAnim(mAnimator, mRefreshPanel.getPaddingTop(), -mRefreshViewOriginHeight,
                            DEFAULT_CLOSE_REFRESH_DURATION);
                    mAnimator.start();
                } else if (mRefreshState == REFRESH_STATE_PULL && mInitRefreshState == REFRESH_STATE_ERROR) {
                    // error状态下下拉但是并未超出刷新区域，返回error状态
                    configPullToErrorAnim(mAnimator, mRefreshPanel.getPaddingTop(), mRefreshViewErrorHeight -
                            mRefreshViewOriginHeight, DEFAULT_CLOSE_REFRESH_DURATION);
                    mAnimator.start();
                }

                // Returns false for the release, so the list also receives the up or cancel event.
                mHandleRefresh = false;
                break;
        }
        return mHandleRefresh;
    }

    /**
     * 处理加载更多，此时只需要监听touch事件，当不满足可以滑动，但是手指需要上
     * 滑时加载
     */
    private void handleLoadMore(MotionEvent e) {
        if (!mLoadMoreEnabled) {
            return;
        }
        // 向上滑动，并且没有在加载更多
        if (mLoadMoreState == LOAD_STATE_CLOSED && mRefreshState != REFRESH_STATE_REFRESHING && !canScrollVertically
                (1) && getAdapter() != null && ((HeaderFooterAdapter) getAdapter()).getDataItemCount() != 0
                && e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - mLastDownY < 0) {
            // Fires only when the list cannot scroll further toward the end and holds data, so
            // short content still loads; the upward check compares against the last recorded down
            // point.
            startLoadMore();
            PALog.d(TAG, "handleLoadMore startLoadMore");
        }
    }

    private void cancelAnimation() {
        // The null check is needed because the animator exists only after a refresh view was
        // added.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running refresh animation when the view leaves the window, letting its cancel
        // handler set padding and state.
        cancelAnimation();
    }

    public BaseRefreshView getRefreshView() {
        return mRefreshView;
    }

    public BaseLoadMoreView getLoadMoreView() {
        return mLoadMoreView;
    }

    // Called when the opening or release animation reaches REFRESHING.
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    // Called by startLoadMore after the state is LOADING and the footer is visible.
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnRefreshStateChangeListener(OnRefreshStateChangeListener
                                                        listener) {
        // Replaces the listener registered by addRefreshView.
        mOnRefreshStateChangeListener = listener;
    }

    public void setOnLoadStateChangeListener(OnLoadMoreStateChangeListener
                                                     listener) {
        mOnLoadStateChangeListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoading();
    }

    public interface OnRefreshListener {
        void onRefreshing();
    }

    // Package-private; receives the LOAD_STATE values.
    interface OnLoadMoreStateChangeListener {
        void onStateChange(byte state);
    }

    // Package-private; receives the REFRESH_STATE values.
    interface OnRefreshStateChangeListener {
        void onStateChange(byte state);
    }
}
