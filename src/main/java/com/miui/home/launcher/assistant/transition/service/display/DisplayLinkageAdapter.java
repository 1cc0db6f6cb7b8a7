/*
 * Supplies a vertical switcher with linkage content items and turns each item into an on-screen
 * text line. It keeps its own copy of the item list, inflates item views, and on each bind picks
 * the normal or small text view by an emoji-aware length. Clicks go to the weather app, to an
 * observer registered under the item's service key, or to a custom app or intent launch. Views and
 * clicks are counted per period into each item's show status, which can hide the item once a limit
 * is reached, and every show and click is also reported through DisplayTrack.
 */
package com.miui.home.launcher.assistant.transition.service.display;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.core.utils.EmojiStateMachine;
import com.miui.home.launcher.assistant.transition.core.utils.WeatherHelper;
import com.miui.home.launcher.assistant.transition.core.widget.CustomVerticalSwitcher;
import com.miui.home.launcher.assistant.transition.service.display.data.Display;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;

import miuix.animation.Folme;

/**
 * Acts both as the switcher's data source and as the click listener set on every bound text view.
 */
public class DisplayLinkageAdapter implements CustomVerticalSwitcher.SwitcherAdapter<Display.Content>, View.OnClickListener {

    private static final String TAG = "DisplayLinkageAdapter";

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Display.Content> mDatas;
    private int mTextColorDark;
    private int mTextColorLight;
    /**
     * Read only during binding, so a change applies to views bound afterwards, not to views
     * already shown.
     */
    private boolean mIsContentDark;
    private int mNormalSize;
    private int mSmallSize;
    /**
     * One reader shared by every bind, which is why bindData clears it before each read.
     */
    private EmojiStateMachine mEmojiMachine;
    /**
     * Content bound through onBindEmpty at position -1; hasEmptyData reports whether one has been
     * set.
     */
    private Display.Content mEmptyData;

    public DisplayLinkageAdapter(Context context, int textColorLight, int textColorDark) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mTextColorLight = textColorLight;
        this.mTextColorDark = textColorDark;
        this.mNormalSize = context.getResources().getDimensionPixelSize(R.dimen.app_display_linkage_text_normal);
        this.mSmallSize = context.getResources().getDimensionPixelSize(R.dimen.app_display_linkage_text_small);
        mEmojiMachine = new EmojiStateMachine();
    }

    @Override
    public void setData(List<Display.Content> list) {
        // The list is created once and reused; the caller's elements are copied in, so later
        // changes to the caller's list do not reach the adapter, and a null list just leaves it
        // empty.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
    }

    /**
     * Returns the internal list itself, or null before the first setData, so edits through it
     * change what the adapter serves.
     */
    public List<Display.Content> getData() {
        return mDatas;
    }

    @Override
    public void setEmptyData(Display.Content emptyData) {
        mEmptyData = emptyData;
    }

    @Override
    public boolean hasEmptyData() {
        return mEmptyData != null;
    }

    public void setContentDark(boolean isContentDark) {
        this.mIsContentDark = isContentDark;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Counts items that are non-null and report isValid, for example 3 items with one invalid
     * gives 2.
     */
    @Override
    public int getValidCount() {
        int validCount = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (isItemValid(i)) {
                validCount++;
            }
        }
        return validCount;
    }

    @Override
    public boolean isItemValid(int position) {
        Display.Content item = getItem(position);
        if (item == null) {
            return false;
        }

        return item.isValid();
    }

    /**
     * Null before any setData and for any negative or out-of-range position, so callers need no
     * bounds check.
     */
    @Override
    public Display.Content getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        if (position >= 0 && position < getCount()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public View onCreateView() {
        PALog.d(TAG, "onCreateView");
        // Inflated without a parent, yet ViewHolder casts the view's layout params to
        // FrameLayout.LayoutParams, so the view must be added to a FrameLayout before its first
        // bind.
        return mInflater.inflate(R.layout.app_layout_display_linkage_item, null);
    }

    @Override
    public void onBindView(View itemView, int position) {
        Display.Content item = getItem(position);
        PALog.d(TAG, "onBindView pos = " + position + " " + JSON.toJSONString(item));
        // INVISIBLE rather than GONE keeps the slot's space while no item is shown.
        if (item == null) {
            PALog.w(TAG, "onBindView position = " + position + ", item is null!");
            itemView.setVisibility(View.INVISIBLE);
            return;
        }

        bindData(itemView, position, item);
        // Binding counts as a "view" event, which marks the item shown so later rebinds of the
        // same object are not counted again.
        handleShowStatus(item, "view");
        DisplayTrack.trackLinkageShow(mContext, position, item);
    }

    private void bindData(View itemView, int position, Display.Content item) {
        ViewHolder viewHolder;
        // The holder is cached in the view's tag so the view lookups and touch setup run once per
        // inflated view.
        if (itemView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) itemView.getTag();
        } else {
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
        }

        String text = item.content;
        itemView.setVisibility(View.VISIBLE);

        viewHolder.mContent.setTextColor(mIsContentDark ? mTextColorDark : mTextColorLight);
        viewHolder.mContent.setOnClickListener(this);
        // Item and position travel with each text view, so onClick acts on whatever was bound at
        // that moment rather than looking the position up again.
        viewHolder.mContent.setTag(item);
        viewHolder.mContent.setTag(R.bool.app_display_linkage_item_pos_tag, position);

        viewHolder.mContentSmall.setTextColor(mIsContentDark ? mTextColorDark : mTextColorLight);
        viewHolder.mContentSmall.setOnClickListener(this);
        viewHolder.mContentSmall.setTag(item);
        viewHolder.mContentSmall.setTag(R.bool.app_display_linkage_item_pos_tag, position);

        // Long text (over 20 units with emoji, 22 without) uses the small text view
        mEmojiMachine.clear();
        mEmojiMachine.read(text);
        // For example, a 21-unit text without emoji stays in the normal view, while the same
        // length with an emoji goes to the small one; the hidden view is INVISIBLE, so both keep
        // their layout space.
        if (mEmojiMachine.getLength() > (mEmojiMachine.containsEmoji() ? 20 : 22)) {
            viewHolder.mContentSmall.setText(text);
            viewHolder.mContentSmall.setVisibility(View.VISIBLE);
            viewHolder.mContent.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mContent.setText(text);
            viewHolder.mContent.setVisibility(View.VISIBLE);
            viewHolder.mContentSmall.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindEmpty(View emptyView) {
        PALog.d(TAG, "onBindEmpty " + JSON.toJSONString(mEmptyData));
        // Position -1 marks the empty slot, both in the views' position tags and in tracking.
        bindData(emptyView, -1, mEmptyData);
        DisplayTrack.trackLinkageShow(mContext, -1, mEmptyData);
    }

    @Override
    public void onClick(View v) {
        // Both text views of an item lead here; the show status is updated before any launch, and
        // every path after the tag checks reports an outcome.
        switch (v.getId()) {
            case R.id.linkage_content:
            case R.id.linkage_content_small:
                Object tag = v.getTag();
                if (!(tag instanceof Display.Content)) {
                    PALog.w(TAG, "onClick tag is not Display.Content!");
                    return;
                }

                Object posTag = v.getTag(R.bool.app_display_linkage_item_pos_tag);
                if (!(posTag instanceof Integer)) {
                    PALog.w(TAG, "onClick posTag is no Integer!");
                    return;
                }
                Display.Content item = (Display.Content) tag;
                int pos = (Integer) posTag;
                handleShowStatus(item, "click");
                // Weather items are checked before act, so any action they carry is never used.
                if (item.isJumpWeather()) {
                    boolean result = WeatherHelper.startWeather(mContext);
                    DisplayTrack.trackLinkageClick(mContext, pos, item, result ? DisplayTrack.VALUE_ACTION_TYPE_SUCCESS : DisplayTrack.VALUE_ACTION_TYPE_FAIL);
                    return;
                }
                if (item.act == null || item.act.type == 0) {
                    PALog.w(TAG, "onClick no jump, item.act = " + item.act);
                    DisplayTrack.trackLinkageClick(mContext, pos, item, DisplayTrack.VALUE_ACTION_TYPE_NONE);
                    return;
                }
                PALog.d(TAG, "onClick jump, serviceKey = " + item.srvKey + " act = " + JSON.toJSONString(item.act));
                // 可接管自定义联动
                boolean result = item.act.type == 1 ? DisplayLinkageObservable.getInstance().notifyLinkageClicked(item.srvKey, item.act.param) : jumpCustom(item.act);
                // For type 1 the result is the observer's answer, or false when no observer is
                // subscribed under srvKey.
                DisplayTrack.trackLinkageClick(mContext, pos, item, result ? DisplayTrack.VALUE_ACTION_TYPE_SUCCESS : DisplayTrack.VALUE_ACTION_TYPE_FAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Only type 2 with a custom parameter launches anything; a native action type starts the app
     * by package name, and any other type builds an intent from URL, package and action type and
     * starts it in a new task, returning whether the start worked.
     */
    private boolean jumpCustom(Display.Content.Action actionParam) {
        if (actionParam == null) {
            return false;
        }
        if (actionParam.type != 2 || actionParam.customParam == null) {
            return false;
        }
        Display.Content.CustomParam param = actionParam.customParam;
        String actionType = param.actionType;
        if (Constants.ShortCuts.ACTION_TYPE_NATIVE.equals(actionType)) {
            return Util.startAppByPackageName(mContext, actionParam.customParam.packageName);
        }
        Intent intent = IntentUtil.obtainIntent(param.actionUrl, param.packageName, param.actionType, "");
        return Util.startActivityNewTask(mContext, intent);
    }

    @Override
    public void onTrackAttachedShow(boolean isEmpty, int pos) {
        PALog.d(TAG, "onAttatchToWindow " + pos + " " + isEmpty);
        if (isEmpty) {
            DisplayTrack.trackLinkageShow(mContext, -1, mEmptyData);
        } else {
            DisplayTrack.trackLinkageShow(mContext, pos, getItem(pos));
        }
    }

    /**
     * Records an event of type "view" or "click" only when it matches the item's strategy type,
     * keeps one count per period key, and persists the result. A "view" marks the item shown
     * first, so each item object counts one view per round. Example: strategy "click", disappear
     * true, limit 3; the third click in one period sets showTime.type to -1, and a click in a new
     * period restarts the count at 1.
     */
    private void handleShowStatus(Display.Content item, String type) {
        PALog.d(TAG, "handleShowStatus target = " + type + " content = " + item.toString());
        if (item == null || item.showStrategy == null) {
            return;
        }
        if ("view".equals(type)) {
            if (item.isShown) {
                PALog.i(TAG, "handleShowStatus linkage has shown in this round~");
                return;
            } else {
                item.isShown = true;
            }
        }
        String target = item.showStrategy.type;
        if (!TextUtils.equals(type, target)) {
            return;
        }
        String periodKey = Display.ShowStatus.getPeriodKey(item.showStrategy.period);
        if (item.showStatusList == null) {
            item.showStatusList = new ArrayList<>();
        }
        Display.ShowStatus.Status status = null;
        // Every matching entry that already has a status is updated and the loop goes on, while
        // the first matching entry without one gets a new status and ends the loop.
        for (Display.ShowStatus showStatus : item.showStatusList) {
            if (showStatus != null && TextUtils.equals(showStatus.type, target)) {
                status = showStatus.status;
                if (status != null) {
                    if (TextUtils.equals(periodKey, status.periodKey)) {
                        status.count = status.count + 1;
                    } else {
                        status.periodKey = periodKey;
                        status.count = 1;
                    }
                    continue;
                }
                status = new Display.ShowStatus.Status();
                status.periodKey = periodKey;
                status.count = 1;
                showStatus.status = status;
                break;
            }
        }
        // No matching entry was found, so a new entry with a count of 1 is appended.
        if (status == null) {
            Display.ShowStatus showStatus = new Display.ShowStatus();
            status = new Display.ShowStatus.Status();
            status.periodKey = periodKey;
            status.count = 1;
            showStatus.type = target;
            showStatus.status = status;
            item.showStatusList.add(showStatus);
        }
        // Saved before the limit check, so the stored count includes this event.
        item.saveShowStatus(mContext);
        if (item.showStrategy.disappear && item.showTime != null && status.count >= item.showStrategy.limit) {
            item.showTime.type = -1;
        }
    }

    /**
     * Holds both text views of an item, centers the item in its FrameLayout parent, and gives both
     * text views press feedback with tint 0.
     */
    public static class ViewHolder {
        public View mItemView;
        public TextView mContent;
        public TextView mContentSmall;

        public ViewHolder(View itemView) {
            this.mItemView = itemView;

            this.mContent = mItemView.findViewById(R.id.linkage_content);
            this.mContentSmall = mItemView.findViewById(R.id.linkage_content_small);
            ((FrameLayout.LayoutParams) itemView.getLayoutParams()).gravity = Gravity.CENTER;
            // Setting the changed params again makes the new gravity take effect in layout.
            itemView.setLayoutParams(itemView.getLayoutParams());
            Folme.useAt(this.mContent).touch().setTint(0).handleTouchOf(this.mContent);
            Folme.useAt(this.mContentSmall).touch().setTint(0).handleTouchOf(this.mContentSmall);
        }
    }
}
