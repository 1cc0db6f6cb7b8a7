/*
 * Shows a horizontal list of recently used items inside the expanded shortcuts card and tracks
 * when it is shown. mIsShortcutsExpanded follows onExpandEnd and onShrinkEnd. mIsCardVisible is
 * set on expansion or reattachment while expanded, and cleared on detach or shrink. updateMRUData
 * toggles the container, informs the status observer and fills the adapter. analysisCardDisplay
 * queues TrackMruShowRunnable whenever the card is visible with data, so tracking runs on
 * expansion, reattachment and each data update. A card-show broadcast is sent at most once while
 * the preference "history_card_show_send" stays true.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.transition.service.shortcuts.runnable.TrackMruShowRunnable;
import com.miui.home.launcher.assistant.ui.adapter.MRUAdapter;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.home.launcher.assistant.util.MRUUtil;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.List;

public class ExpandShortCutsMRUView extends LinearLayout {

    private static final String TAG = "ExpandShortCutsHeaderView";

    private Context mContext;

    private TextView mTitle;
    private LinearLayout mContainer;
    private ListLayout mMRUList;

    private MRUAdapter mMRUAdapter;

    /**
     * Expanded state comes from the expand and shrink callbacks; visibility also depends on window
     * attachment.
     */
    private boolean mIsShortcutsExpanded;
    private boolean mIsCardVisible;

    private ShortCutsCardView.HeaderCardStatusObserver mStatusObserver;

    /**
     * Raw data last passed to updateMRUData; it stays null while no adapter exists. Read only by
     * analysisCardDisplay.
     */
    private List<MRUResponse.Bean> mValidMRUData;

    public ExpandShortCutsMRUView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setHeaderCardStatusObserver(ShortCutsCardView.HeaderCardStatusObserver statusObserver) {
        mStatusObserver = statusObserver;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTitle = findViewById(R.id.mru_title);
        mContainer = findViewById(R.id.mru_container);
        mMRUList = findViewById(R.id.mru_list);
        mMRUList.setOrientation(HORIZONTAL);
        // The adapter starts with no data. Until inflation creates it, updateMRUData finds it null
        // and hides the container.
        mMRUAdapter = new MRUAdapter(mContext, null, R.layout.card_view_shortcuts_item);
        mMRUList.setAdapter(mMRUAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching while still expanded counts as a fresh display and is tracked again.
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

    public void onExpandEnd() {
        mIsShortcutsExpanded = true;

        // The guard stops repeated onExpandEnd calls from tracking again while the card is already
        // visible.
        if (!mIsCardVisible) {
            mIsCardVisible = true;
            // The one-time broadcast is attempted only when the adapter already holds items.
            if (mMRUAdapter != null && mMRUAdapter.getCount() > 0) {
                ThreadDispatcher.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The preference flag is written before sending. On the first qualifying
                        // expansion the flag is false: it becomes true and the broadcast goes out.
                        // Every later check finds it true and skips.
                        boolean hasSendShowBroadcast =
                                PrefUtil.getBoolean(mContext, "history_card_show_send", false);
                        Context context = mContext;
                        if (!hasSendShowBroadcast && MRUUtil.supportCardShowBroadcast(context)) {
                            PrefUtil.setBoolean(context, "history_card_show_send", true);
                            MRUUtil.sendCardShowBroadcast(context);
                        }
                    }
                });
            }
            analysisCardDisplay();
        }
    }

    public void onShrinkEnd() {
        mIsShortcutsExpanded = false;
        mIsCardVisible = false;
    }

    public void updateMRUData(List<MRUResponse.Bean> data) {
        if (mMRUAdapter == null) {
            // The data is stored before the early return below, so an empty or null list also
            // clears what analysisCardDisplay sees.
            mValidMRUData = null;
        } else {
            mValidMRUData = data;
        }

        if (mMRUAdapter == null || data == null || data.size() == 0) {
            updateQuickAppContainer(false);
            return;
        }

        updateQuickAppContainer(true);
        // The adapter shows the result of MRUUtil.fillHistories, while tracking uses the raw list
        // kept in mValidMRUData.
        mMRUAdapter.setData(MRUUtil.fillHistories(data));
        mMRUAdapter.notifyDataSetChanged();
        analysisCardDisplay();
    }

    private void updateQuickAppContainer(boolean visible) {
        if (mContainer == null) {
            return;
        }
        if (visible) {
            if (mContainer.getVisibility() != VISIBLE) {
                mContainer.setVisibility(VISIBLE);
            }
        } else {
            if (mContainer.getVisibility() != GONE) {
                mContainer.setVisibility(GONE);
            }
        }
        if (mStatusObserver != null) {
            // The observer is told on every call with the value 1, even when visibility did not
            // change.
            mStatusObserver.onHeaderCardStatusChanged(1, visible);
        }

        // This covers data arriving while the card is already visible, which onExpandEnd's
        // broadcast check cannot see.
        if (mIsCardVisible && visible) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    boolean hasSendShowBroadcast =
                            PrefUtil.getBoolean(mContext, "history_card_show_send", false);
                    Context context = mContext;
                    if (!hasSendShowBroadcast && MRUUtil.supportCardShowBroadcast(context)) {
                        PrefUtil.setBoolean(context, "history_card_show_send", true);
                        MRUUtil.sendCardShowBroadcast(context);
                    }
                }
            });
        }
    }

    public void updateTitleMarginTop(boolean isCompetHeight) {
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTitle.getLayoutParams();
            // A true isCompetHeight removes the top margin; otherwise the dimension resource is
            // applied. A null title or a failed cast is caught and logged.
            params.topMargin = isCompetHeight ? 0 : getResources().getDimensionPixelSize(R.dimen.shortcuts_expand_headline_margin_top);
            mTitle.setLayoutParams(params);
        } catch (Exception e) {
            PALog.e(TAG, "updateTitleMarginTop", e);
        }
    }

    private void analysisCardDisplay() {
        // Tracking needs all three: a visible card, an adapter, and a non-empty stored list.
        if (!mIsCardVisible || mMRUAdapter == null) {
            return;
        }
        if (mValidMRUData == null || mValidMRUData.isEmpty()) {
            return;
        }

        ThreadDispatcher.runInBackground(new TrackMruShowRunnable(mContext, mValidMRUData));
    }
}
