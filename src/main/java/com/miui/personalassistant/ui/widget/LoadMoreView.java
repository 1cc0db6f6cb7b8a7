/*
 * A load-more footer that shows a progress bar and a status text for each status callback from
 * BaseLoadMoreView. Its child views are looked up after inflation, so it has to be inflated from a
 * layout holding those ids before any status callback runs. A click on the whole view calls the
 * retry listener, but only while the status is the error one.
 */
package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.refreshRecyclerView.BaseLoadMoreView;

import miui.widget.ProgressBar;

public class LoadMoreView extends BaseLoadMoreView implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mText;

    public LoadMoreView(Context context) {
        super(context);
    }

    public LoadMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The status callbacks use these fields without null checks, so the layout must provide
        // both ids.
        mProgressBar = findViewById(R.id.progressbar);
        mText = findViewById(R.id.tv_load_text);

        setOnClickListener(this);
    }

    @Override
    protected void onLoading() {
        // The progress bar shows only while loading; the no-more and error states hide it and keep
        // only the text.
        mProgressBar.setVisibility(View.VISIBLE);
        mText.setVisibility(View.VISIBLE);
        mText.setText(R.string.refresh_refreshing);
    }

    @Override
    protected void onClosed() {

    }

    @Override
    protected void onLoadNoMore() {
        mProgressBar.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        mText.setText(R.string.load_no_more);
    }

    @Override
    protected void onLoadError() {
        mProgressBar.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        mText.setText(R.string.load_more_error);
    }

    @Override
    public void onClick(View v) {
        // 23 is the load error status; a click retries loading
        if (getLoadingStatus() == 23) {
            // The retry listener is an inherited field; while it is null, a click in the error
            // state does nothing.
            if (mOnRetryClickListener != null ) {
                mOnRetryClickListener.onLoadMoreRetry();
            }
        }
    }
}
