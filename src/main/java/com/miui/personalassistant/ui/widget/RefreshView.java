/*
 * Shows the pull-to-refresh header for each phase reported by BaseRefreshView. It switches between
 * the inherited error and refresh panels and, inside the refresh panel, between a downward arrow
 * and a progress bar with matching text.
 */
package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.refreshRecyclerView.BaseRefreshView;

import miui.widget.ProgressBar;

public class RefreshView extends BaseRefreshView {
    private static final String TAG = "RefreshView";
    private TextView mTvRefresh;
    private ProgressBar mProgressBar;
    private ImageView mIvArrow;
    private RotateAnimation mArrowRotationAnim;

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up only after inflation, so every state callback relies on
        // the layout containing these three ids.
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        // A 200 ms half turn about the arrow's centre; setFillAfter keeps the arrow flipped after
        // the animation ends, until the animation is cleared.
        mArrowRotationAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mArrowRotationAnim.setFillAfter(true);
        mArrowRotationAnim.setDuration(200);
    }

    @Override
    protected void onReleaseToRefresh() {

    }

    @Override
    protected void onOverPull() {
        mErrorPanel.setVisibility(GONE);
        mRefreshPanel.setVisibility(VISIBLE);

        mProgressBar.setVisibility(GONE);
        mIvArrow.setVisibility(VISIBLE);
        // Pulling past the threshold flips the arrow to point up.
        mIvArrow.startAnimation(mArrowRotationAnim);
        mTvRefresh.setText(R.string.refresh_over_pull);
    }

    @Override
    protected void onPull() {
        mErrorPanel.setVisibility(GONE);
        mRefreshPanel.setVisibility(VISIBLE);

        mProgressBar.setVisibility(GONE);
        mIvArrow.setVisibility(VISIBLE);
        // Resetting the image and clearing the animation returns the arrow to pointing down if
        // onOverPull had flipped it.
        mIvArrow.setImageResource(R.drawable.arrow_down);
        mIvArrow.clearAnimation();
        mTvRefresh.setText(R.string.refresh_pull);
    }

    @Override
    protected void onError() {
        mErrorPanel.setVisibility(VISIBLE);
        // INVISIBLE, unlike GONE, keeps the refresh panel taking up layout space while the error
        // is shown.
        mRefreshPanel.setVisibility(INVISIBLE);
    }

    @Override
    protected void onRefreshing() {
        mErrorPanel.setVisibility(GONE);
        mRefreshPanel.setVisibility(VISIBLE);

        mProgressBar.setVisibility(VISIBLE);
        mIvArrow.setVisibility(GONE);
        // Clearing the animation keeps a flip left by onOverPull from showing when the arrow
        // becomes visible again.
        mIvArrow.clearAnimation();
        mTvRefresh.setText(R.string.refresh_refreshing);
    }

    @Override
    protected void onRefreshingToError() {
        mErrorPanel.setVisibility(VISIBLE);
        mRefreshPanel.setVisibility(INVISIBLE);
    }

    @Override
    protected void onClosed() {
        mErrorPanel.setVisibility(GONE);
        // Both panels are collapsed, so the closed header takes no layout space.
        mRefreshPanel.setVisibility(GONE);
    }

    @Override
    protected void onClosing() {
        // Closing shows the same arrow and text as onPull.
        mErrorPanel.setVisibility(GONE);
        mRefreshPanel.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mIvArrow.setVisibility(VISIBLE);
        mIvArrow.setImageResource(R.drawable.arrow_down);
        mIvArrow.clearAnimation();
        mTvRefresh.setText(R.string.refresh_pull);
    }
}
