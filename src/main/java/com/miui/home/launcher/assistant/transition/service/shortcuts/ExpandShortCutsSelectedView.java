/*
 * A horizontal strip of the user's selected shortcuts, with a header title and an edit button that
 * opens the shortcut settings screen, which also feeds the card statistics. updateView hands the
 * list to the adapter and keeps a copy without null entries in mValidData; the display tracker,
 * the click tracker and the BaseStatistics getters all read that copy. Two flags decide when a
 * display event is sent. onExpandEnd and onShrinkEnd set the expanded state, while attaching and
 * detaching set the visible state, and an event is sent only when the view becomes visible with
 * data present. Every tracking task runs through ThreadDispatcher.runInBackground.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseStatistics;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackShortCutsClickRunnable;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackShortCutsShowRunnable;
import com.miui.home.launcher.assistant.ui.adapter.ShortCutsAdapter;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * shortcuts 已添加快捷方式
 */

public class ExpandShortCutsSelectedView extends LinearLayout implements BaseStatistics, View.OnClickListener {
    private static final String TAG = "ExpandShortCutsSelectedView";

    /**
     * Implicit action used by gotoSetting to open the settings activity.
     */
    private static final String ACTION_LAUNCH = "com.miui.personalassistant.ShortCutsSettingActivity";

    private ShortCutsAdapter mSelectedAdapter;
    private ListLayout mSelectedList;

    private LinearLayout mHeader;
    private TextView mTitleTv;
    private TextView mEditBtn;

    /**
     * Null until the first updateView call; after that it holds the non-null entries of the last
     * list, in the same order.
     */
    private List<FunctionLaunch> mValidData;

    private Context mContext;

    /**
     * Set when a display event has been considered, so onExpandEnd does not report the same
     * display twice; cleared on detach and shrink.
     */
    private boolean mIsCardVisible;
    /**
     * Remembers expansion across detach and attach, so reattaching while expanded reports a new
     * display.
     */
    private boolean mIsShortcutsExpanded;

    public ExpandShortCutsSelectedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * Every other member depends on the fields set here, so updateView, getListTop and the
     * tracking paths must run only after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mHeader = findViewById(R.id.group_header);
        mTitleTv = findViewById(R.id.header_title);
        mTitleTv.setText(getResources().getString(R.string.selected_shortcuts_title));
        mEditBtn = findViewById(R.id.edit);
        mEditBtn.setVisibility(View.VISIBLE);
        mEditBtn.setOnClickListener(this);

        mSelectedList = findViewById(R.id.shortcuts_expand_group_content);
        mSelectedList.setOrientation(ListLayout.HORIZONTAL);
        // The adapter starts with no data and takes two item layouts, one for plain shortcut items
        // and one for gadget items; its group name reuses the header title string.
        mSelectedAdapter = new ShortCutsAdapter(getContext(), null, true,
                R.layout.card_view_shortcuts_item_selected, R.layout.card_view_shortcuts_item_gadget_selected);
        mSelectedAdapter.setGroupName(mContext.getResources().getString(R.string.selected_shortcuts_title));
        mSelectedList.setAdapter(mSelectedAdapter);
        // Clicks are logged and then tracked with the child position the adapter reports.
        mSelectedAdapter.setOnItemClickListener(new ShortCutsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPos, int childPos, FunctionLaunch item, List<FunctionLaunch> data) {
                PALog.d(TAG, "onItemClick childPos = " + childPos);
                analysisItemClick(childPos, item);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without the expanded check, attaching a collapsed card would count as a display; if
        // updateView has not run yet, analysisCardDisplay finds no data and sends nothing.
        if (mIsShortcutsExpanded) {
            mIsCardVisible = true;
            analysisCardDisplay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsCardVisible = false;
    }

    /**
     * The adapter gets the list as passed, nulls included, while mValidData is rebuilt without
     * them. For example, [A, null, B] gives the adapter three entries, and mValidData becomes [A,
     * B], so getItemQuantity returns 2. A null list empties mValidData. This method sends no
     * display event itself.
     */
    public void updateView(List<FunctionLaunch> data) {
        mSelectedAdapter.setData(data);
        mSelectedAdapter.notifyDataSetChanged();
        if (mValidData == null) {
            mValidData = new ArrayList<>();
        }
        mValidData.clear();
        if (data != null) {
            for (FunctionLaunch fLaunch : data) {
                if (fLaunch == null)
                    continue;
                mValidData.add(fLaunch);
            }
        }
    }

    /**
     * Does nothing before onFinishInflate has created the adapter.
     */
    public void notifyDataChanged() {
        if (mSelectedAdapter != null) {
            mSelectedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit) {
            gotoSetting();
        }
    }

    /**
     * Y position of the list content in the parent's coordinates: this view's top plus the header
     * height plus the list's top padding. For example, top 200, header 48 and padding 8 give 256.
     * Heights are 0 until layout has run.
     */
    public int getListTop() {
        PALog.d(TAG, "getListTop attached = " + isAttachedToWindow() + " getTop = " + getTop() + " headerHeight = " + mHeader.getHeight());
        return getTop() + mHeader.getHeight() + mSelectedList.getPaddingTop();
    }

    /**
     * Only current child views are changed, chosen by the holder in each view's tag. Shortcut
     * items switch their name and icon, and gadget items switch their name and clear button. Other
     * children, the header and the list container keep their visibility.
     */
    public void setListVisibility(int visibility) {
        if (mSelectedList == null) return;
        final int size = mSelectedList.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = mSelectedList.getChildAt(i);
            if (view != null) {
                Object vHolder = view.getTag();
                if (vHolder instanceof ShortCutsAdapter.ShortCutViewHolder) {// ShortCutViewHolder
                    ShortCutsAdapter.ShortCutViewHolder sHolder = (ShortCutsAdapter.ShortCutViewHolder) vHolder;
                    sHolder.mFunctionName.setVisibility(visibility);
                    sHolder.mIcon.setVisibility(visibility);
                } else if (vHolder instanceof ShortCutsAdapter.GadgetViewHolder) {// GadgetViewHolder
                    ShortCutsAdapter.GadgetViewHolder gHolder = (ShortCutsAdapter.GadgetViewHolder) vHolder;
                    gHolder.mFunctionName.setVisibility(visibility);
                    gHolder.mClearButton.setVisibility(visibility);
                }
            }
        }
    }

    private void gotoSetting() {
        Intent intent = new Intent(ACTION_LAUNCH);
        intent.putExtra("hasLightBgForClock", AssistHolderController.getInstance().isLauncherLightBg());
        intent.putExtra("source", "expand");
        // Adds whether the launcher background is light and the source "expand", then starts the
        // activity through Util.startActivityNewClearTask.
        Util.startActivityNewClearTask(getContext(), intent);
    }

    /**
     * The display is reported only on a change to visible, so an attach while expanded followed by
     * onExpandEnd yields one event.
     */
    public void onExpandEnd() {
        mIsShortcutsExpanded = true;
        if (!mIsCardVisible) {
            mIsCardVisible = true;
            analysisCardDisplay();
        }
    }

    /**
     * Clears both flags without sending anything, so the next expand or expanded attach reports
     * again.
     */
    public void onShrinkEnd() {
        mIsShortcutsExpanded = false;
        mIsCardVisible = false;
    }

    /**
     * Needs the visible flag, a created adapter and a non-empty mValidData; the task receives the
     * mValidData list itself along with a fixed event key.
     */
    private void analysisCardDisplay() {
        if (!mIsCardVisible) return;
        if (mSelectedAdapter != null) {
            if(mValidData != null && !mValidData.isEmpty()) {
                ThreadDispatcher.runInBackground(new TrackShortCutsShowRunnable(mContext, "card_view_shortcut_page_selected", mValidData));
            }
        }
    }

    /**
     * Not gated by the visible flag; it passes the position, the clicked item and the current
     * mValidData to a background task.
     */
    private void analysisItemClick(int pos, FunctionLaunch item) {
        ThreadDispatcher.runInBackground(new TrackShortCutsClickRunnable(mContext, "card_item_click_shortcut_page_selected", pos, item, mValidData));
    }

    @Override
    public int isItemAuthorized() {
        // Constant 1 whatever the data.
        return 1;
    }

    /**
     * Collects each entry's stats name in list order and joins them with
     * StringUtils.concatByComma; returns null before updateView or when the list is empty.
     */
    @Override
    public String getItemSequence() {
        String result = null;
        if (mValidData != null && !mValidData.isEmpty()) {
            String[] tempSequence = new String[mValidData.size()];
            for (int i = 0; i < mValidData.size(); i++) {
                tempSequence[i] = mValidData.get(i).getStatsName(mContext);
            }
            result = StringUtils.concatByComma(tempSequence);
        }
        return result;
    }

    @Override
    public String getItemSource() {
        return null;
    }

    @Override
    public int getItemQuantity() {
        // 0 before the first updateView.
        return mValidData == null ? 0 : mValidData.size();
    }

    @Override
    public String getItemTagQuantity() {
        return null;
    }

    @Override
    public boolean isItemContentEmpty() {
        // True before updateView or when the last list had no non-null entries.
        return mValidData == null || mValidData.isEmpty();
    }

    @Override
    public boolean isCardShrink() {
        // This view always reports itself as not shrunk.
        return false;
    }

}
