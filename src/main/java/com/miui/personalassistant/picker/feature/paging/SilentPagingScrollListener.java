/*
 * Watches RecyclerView scrolling and calls PagingListener.onPagingTrigger once the user scrolls
 * down past a fraction of the list. onScrolled runs its checks in a fixed order: listener present,
 * paging enabled, network connected, downward scroll and a LinearLayoutManager. Only then does it
 * compare the last visible position with the item count times the factor. It fires on every scroll
 * event that passes these checks, so the listener can be called many times in a row.
 */
package com.miui.personalassistant.picker.feature.paging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.utils.MiSpeedHelper;
import com.miui.personalassistant.utils.NetworkUtils;

public class SilentPagingScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = SilentPagingScrollListener.class.getSimpleName();

    /**
     * a threshold factor (should between 0 and 1)
     */
    private float mThresholdFactor;
    private boolean isSilentPagingEnabled = true;

    /**
     * paging listener: after scroll
     */
    private PagingListener mPagingListener;

    public SilentPagingScrollListener(float thresholdFactor, PagingListener pagingListener) {
        mThresholdFactor = thresholdFactor;
        mPagingListener = pagingListener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Only the start of a drag requests the boost; settling and idle states do not.
            MiSpeedHelper.boostPerformance(5000);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (mPagingListener == null) {
            Log.w(TAG, "paging canceled: pagingListener is null");
            return;
        }

        if (!isSilentPagingEnabled) {
            Log.w(TAG, "paging canceled: isSilentPagingEnabled closed");
            return;
        }

        if (!NetworkUtils.isNetworkConnected(recyclerView.getContext())) {
            Log.w(TAG, "paging canceled: network disconnect");
            return;
        }

        // Scrolling up, or a call with no vertical movement such as the 0,0 call after a layout
        // pass, never triggers paging.
        if (dy <= 0) {
            Log.w(TAG, "paging canceled: dy <= 0");
            return;
        }

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            Log.w(TAG, "paging canceled: layoutManager not found");
            return;
        }

        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too.
        if (!(manager instanceof LinearLayoutManager)) {
            Log.w(TAG, "paging canceled: only support LinearLayoutManager");
            return;
        }

        LinearLayoutManager lm = (LinearLayoutManager) manager;
        int totalItemCount = lm.getItemCount();
        int lastVisibleItemPosition = lm.findLastVisibleItemPosition();

        // Positions are zero-based. With 20 items and factor 0.8 the threshold is 16.0, so
        // position 16 triggers and position 15 does not. For an empty list
        // findLastVisibleItemPosition gives -1, which is below the threshold of 0.
        if (lastVisibleItemPosition >= totalItemCount * mThresholdFactor) {
            mPagingListener.onPagingTrigger();
        }
    }

    public void setSilentPagingEnabled(boolean enabled) {
        isSilentPagingEnabled = enabled;
    }

}
