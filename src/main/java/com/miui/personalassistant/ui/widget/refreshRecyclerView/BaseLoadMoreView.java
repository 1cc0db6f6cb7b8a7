/*
 * Base footer view for a load-more row that listens to RefreshRecyclerView's load-more state. It
 * keeps the last byte state and turns each change into one of four abstract hooks, which
 * subclasses implement for the closed, loading, no-more and error UI. It also holds a retry
 * listener that subclasses can call.
 */
package com.miui.personalassistant.ui.widget.refreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public abstract class BaseLoadMoreView extends FrameLayout implements RefreshRecyclerView.OnLoadMoreStateChangeListener {

    protected OnRetryClickListener mOnRetryClickListener;
    public interface OnRetryClickListener {
        void onLoadMoreRetry();
    }

    // 20 = closed
    private byte mState = 20;

    public BaseLoadMoreView(Context context) {
        super(context);
    }

    public BaseLoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoadMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStateChange(byte state) {
        // Repeats of the current state are dropped, so each hook runs once per transition. Because
        // the view starts at 20, an initial closed notification calls no hook.
        if (mState == state) return;
        mState = state;
        // A value outside 20 to 23 is still stored as the state but triggers no hook.
        switch (mState){
            case 20: // closed
                onClosed();
                break;
            case 21: // loading
                onLoading();
                break;
            case 22: // no more data
                onLoadNoMore();
                break;
            case 23: // load error
                onLoadError();
                break;
        }
    }

    public int getLoadingStatus(){
        // Returns the raw state byte widened to int, which is 20 to 23 for the handled states.
        return mState;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener){
        mOnRetryClickListener = listener;
    }

    abstract protected void onClosed();
    abstract protected void onLoading();
    abstract protected void onLoadNoMore();
    abstract protected void onLoadError();

}
