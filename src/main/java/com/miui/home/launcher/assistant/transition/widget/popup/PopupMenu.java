/*
 * Builds a new list window on every show, filling it with the titles of the items that are visible
 * at that moment and mapping each clicked position back to its item. The open window is kept in
 * mWindow so dismiss() can close it. Items changed through getMenu() after showing appear only on
 * the next show.
 */
package com.miui.home.launcher.assistant.transition.widget.popup;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards' "more" menu: the visible items of its Menu in a list window anchored under a view.
 * Item-click and dismiss listeners are handed this menu; a prepare-show listener may move the
 * window before it opens.
 */
public class PopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
        void onDismiss(PopupMenu popupMenu);
    }

    private final Context mContext;
    private final View mAnchor;
    // The platform popup menu serves only as the holder of the items.
    private final Menu mMenu;
    private ListPopupWindow mWindow;
    private OnMenuItemClickListener mItemClickListener;
    private OnDismissListener mDismissListener;
    private ListPopupWindow.OnPrepareShowListener mPrepareShowListener;

    public PopupMenu(Context context, View anchor) {
        mContext = context;
        mAnchor = anchor;
        mMenu = new android.widget.PopupMenu(context, anchor).getMenu();
    }

    public Menu getMenu() {
        return mMenu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnPrepareShowListener(ListPopupWindow.OnPrepareShowListener listener) {
        mPrepareShowListener = listener;
    }

    public void show() {
        showAsDropDown(0, 0);
    }

    /** Opens the list under the anchor, moved by the given offsets. */
    public void showAsDropDown(int xOffset, int yOffset) {
        // Hidden items are skipped in both lists, so the two stay index-aligned and a list
        // position indexes items directly. For example, with A, hidden B and C, position 1 maps to
        // C.
        final List<MenuItem> items = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        final ListPopupWindow window = new ListPopupWindow(mContext);
        window.setAnchorView(mAnchor);
        window.setModal(true);
        window.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
        // The listener's boolean result is ignored. The window is closed after any click, even
        // when no listener is set.
        window.setOnItemClickListener((parent, view, position, id) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onMenuItemClick(items.get(position));
            }
            window.dismiss();
        });
        window.setOnDismissListener(() -> {
            // mWindow is cleared only if it still refers to this window, so an older window
            // closing after a newer show does not drop the newer one.
            if (mWindow == window) {
                mWindow = null;
            }
            if (mDismissListener != null) {
                mDismissListener.onDismiss(this);
            }
        });
        window.setHorizontalOffset(xOffset);
        window.setVerticalOffset(yOffset);
        // The listener runs after the default offsets are set and before show, so it can override
        // them.
        if (mPrepareShowListener != null) {
            mPrepareShowListener.onPrepareShow(window, xOffset, yOffset);
        }
        // mWindow is assigned before show so that dismiss() can reach the window once it is open.
        mWindow = window;
        window.show();
    }

    /**
     * Does nothing when no window has been shown or the last one has already cleared mWindow.
     */
    public void dismiss() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }
}
