/*
 * Base header view for pull-to-refresh that receives byte states from RefreshRecyclerView and
 * sends each change to one abstract hook. After inflation it looks up a refresh panel and an error
 * panel and hides the error panel. It swaps the two panels itself on entering refreshing (4) and
 * error (6). Detaching from the window runs onClosed without changing the stored state, so
 * reattaching while in state 4 replays onRefreshing.
 */
package com.miui.personalassistant.ui.widget.refreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

public abstract class BaseRefreshView extends FrameLayout implements RefreshRecyclerView.OnRefreshStateChangeListener {

    // 0 = closed
    private byte mState = 0;

    protected View mRefreshPanel;
    protected View mErrorPanel;

    public BaseRefreshView(Context context) {
        super(context);
    }

    public BaseRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout, because onStateChange and the package
        // getters use these views without null checks.
        mRefreshPanel = findViewById(R.id.ll_refresh);
        mErrorPanel = findViewById(R.id.ll_error);
        mErrorPanel.setVisibility(GONE);
    }

    View getRefreshPanel(){
        return mRefreshPanel;
    }

    View getErrorPanel(){
        return mErrorPanel;
    }

    @Override
    public void onStateChange(byte state) {
        // Repeats of the current state are ignored, so every hook fires once per transition.
        // Because the view starts at 0, an initial closed notification calls no hook.
        if (mState == state) return;
        mState = state;
        switch (state){
            case 0: // closed
                onClosed();
                break;
            case 1: // pull
                onPull();
                break;
            case 2: // over pull
                onOverPull();
                break;
            case 3: // release to refresh
                onReleaseToRefresh();
                break;
            case 4: // refreshing
                mErrorPanel.setVisibility(GONE);
                // The panels are reset here so that a refresh after an error shows the refresh
                // panel again.
                mRefreshPanel.setVisibility(VISIBLE);

                onRefreshing();
                break;
            case 5: // closing
                onClosing();
                break;
            case 6: // error
                mErrorPanel.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the refresh panel in layout, so it still counts
                // toward this view's measured size while the error panel is shown.
                mRefreshPanel.setVisibility(INVISIBLE);

                onError();
                break;
            case 7: // refreshing to error
                onRefreshingToError();
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mState survives detach, so a header recycled back on screen during a refresh restarts
        // its refreshing UI.
        if(mState == 4){
            onRefreshing();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mState is not reset, so a later notification of the same state is still ignored as a
        // repeat.
        onClosed();
    }

    abstract protected void onClosed();
    abstract protected void onClosing();
    abstract protected void onPull();
    abstract protected void onOverPull();
    abstract protected void onReleaseToRefresh();
    abstract protected void onRefreshing();
    abstract protected void onRefreshingToError();
    abstract protected void onError();
}
