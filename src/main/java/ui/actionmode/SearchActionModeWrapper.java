/*
 * Adapts a search action mode to a SearchActionModeView held by the base wrapper, passing the
 * animated view listener and the custom view straight to it. applyWindowInsets stores a new top
 * inset on that view, updates its top padding and height, repositions it and asks for a relayout,
 * and does none of this when the inset is unchanged.
 */
package ui.actionmode;

import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.View;

import miuix.appcompat.internal.app.widget.SearchActionModeView;
import miuix.view.SearchActionMode;
import widget.scroll.NestedScrollHandler;

public final class SearchActionModeWrapper extends ActionModeWrapper implements SearchActionMode {
    // 实现搜索模式的接口

    @Override
    public final void d(SearchActionMode.AnimatedViewListener animatedViewListener) {
        ((SearchActionModeView) this.ref.get()).setAnimatedViewListener(animatedViewListener);
    }

    @Override
    public final View getCustomView() {
        return ((SearchActionModeView) this.ref.get()).getCustomView();
    }

    public final void applyWindowInsets(Rect rect) {
        // Both the reference and the view it yields are checked, so a missing one makes the call
        // do nothing.
        if (this.ref != null) {
            SearchActionModeView modeView = (SearchActionModeView) this.ref.get();
            if (modeView != null) {
                // An equal inset skips all work, so repeated insets cause no relayout. For
                // example, with r at 10, P at 56 and a new top of 24, the top padding becomes 34
                // and the height 80.
                if (modeView.s != rect.top) {
                    modeView.s = rect.top;
                    modeView.setPaddingRelative(modeView.getPaddingStart(), modeView.r + modeView.s,
                            modeView.getPaddingEnd(), modeView.getPaddingBottom());
                    modeView.getLayoutParams().height = modeView.P + modeView.s;
                    // When w is false, i gets the inset alone, or getViewHeight plus the inset
                    // when the view held by n is a NestedScrollHandler.
                    if (!modeView.w) {
                        View view;
                        if (modeView.n != null) {
                            view = (View) modeView.n.get();
                        } else {
                            view = null;
                        }
                        if (view instanceof NestedScrollHandler) {
                            modeView.i(modeView.getViewHeight() + modeView.s, 0);
                        } else {
                            modeView.i(modeView.s, 0);
                        }
                    }
                    modeView.k(modeView.d);
                    //强制重新测量和摆放组件实现强制刷新对组件的摆放
                    modeView.requestLayout();
                }
            }
        }
    }


    @Override
    public final void setCustomView(View view) {
        ((SearchActionModeView) this.ref.get()).setCustomView(view);
    }

    public SearchActionModeWrapper(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }
}
