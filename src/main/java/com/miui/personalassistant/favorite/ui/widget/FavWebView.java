package com.miui.personalassistant.favorite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.webkit_api.WebView;

/**
 * The detail pages' web view: tells its listener each scroll of the page (the pages show the
 * divider under the title while the page is scrolled away from the top).
 */
public class FavWebView extends WebView {

    public interface ScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollChangedListener mScrollChangedListener;

    public FavWebView(Context context) {
        super(context);
    }

    public FavWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
