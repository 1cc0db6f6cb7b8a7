/*
 * Models a widget stack on the cell grid: one item owning an ordered list of child ItemInfos. Both
 * add methods wrap the child's view in a widget card tagged with the child, and stamp the child
 * with this stack's stackSource, stackId and cell. notifyCellXYChanged repeats the cell stamping
 * after the stack moves. Equality and getWidgetId both rest on the stackId.
 */
package com.miui.personalassistant.homepage.stack;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appfunctions.i0_2;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;
import widget.StackIdGenerator;

import java.util.concurrent.CopyOnWriteArrayList;

public class StackItemInfo extends ItemInfo {
    public final String logTag = "StackItemInfo";

    /**
     * CopyOnWriteArrayList iterators work on a snapshot, so a concurrent add does not disturb the
     * loop in notifyCellXYChanged.
     */
    public final CopyOnWriteArrayList<ItemInfo> stackItems = new CopyOnWriteArrayList<>();

    @Nullable
    public Parcelable[] parcelableState;

    /**
     * Builds a new empty stack; each call draws a fresh stackId, and itemType 4 and status 1 are
     * fixed for stacks made this way.
     */
    public StackItemInfo(int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
        this.itemType = 4;
        this.shouldWrap = true;
        this.stackId = StackIdGenerator.nextStackId();
        this.status = 1;
        this.trackExtra.isTrackWidgetRemoveEvent.set(false);
    }

    /**
     * Returns the card for the caller to attach, or null with nothing added when either argument
     * is null.
     */
    public final View addItemInfo(View view, ItemInfo itemInfo, int addType) {
        if (view == null || itemInfo == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(this.logTag, "StackItemInfo.addItemInfo: view or itemInfo is null");
            return null;
        }
        View wrapInWidgetCard = StackHostView.wrapInWidgetCard(view, itemInfo);
        wrapInWidgetCard.setTag(itemInfo);
        wrapInWidgetCard.setPadding(0, 0, 0, 0);
        wrapInWidgetCard.setLayoutParams(new CellLayout.LayoutParams());
        itemInfo.stackSource = this.stackSource;
        itemInfo.stackId = this.stackId;
        itemInfo.cellX = this.cellX;
        itemInfo.cellY = this.cellY;
        // type 2 inserts in front of the last item
        if (addType == 2) {
            // Needs at least one child: with 3 children the item goes to index 2, before the last,
            // but on an empty list the index is -1 and add throws.
            this.stackItems.add(this.stackItems.size() - 1, itemInfo);
        } else {
            this.stackItems.add(itemInfo);
        }
        return wrapInWidgetCard;
    }

    public final View addItemInfoAt(View view, ItemInfo itemInfo, int index) {
        if (view == null || itemInfo == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(this.logTag, "StackItemInfo.addItemInfoAt: view or itemInfo is null");
            return null;
        }
        View wrapInWidgetCard = StackHostView.wrapInWidgetCard(view, itemInfo);
        wrapInWidgetCard.setTag(itemInfo);
        wrapInWidgetCard.setPadding(0, 0, 0, 0);
        wrapInWidgetCard.setLayoutParams(new CellLayout.LayoutParams());
        itemInfo.stackSource = this.stackSource;
        itemInfo.stackId = this.stackId;
        itemInfo.cellX = this.cellX;
        itemInfo.cellY = this.cellY;
        // The index is clamped to 0..size: with 3 children, 7 appends at 3 and -2 inserts at 0.
        this.stackItems.add(Math.max(0, Math.min(index, this.stackItems.size())), itemInfo);
        return wrapInWidgetCard;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StackItemInfo)) {
            return false;
        }
        StackItemInfo stackItemInfo = (StackItemInfo) obj;
        // Only stackId counts, so two objects for the same stack are equal whatever else they
        // hold.
        return Integer.valueOf(this.stackId).equals(stackItemInfo.stackId);
    }

    @Override
    public final int getWidgetId() {
        return this.stackId;
    }

    public final void notifyCellXYChanged() {
        StringBuilder m = new StringBuilder("notifyCellXYConfiguration cellX = ");
        m.append(this.cellX);
        m.append(" , cellY = ");
        m.append(this.cellY);
        DebugLog.logDebug(this.logTag, m.toString());
        for (ItemInfo itemInfo : this.stackItems) {
            // A child whose stackId no longer matches keeps its old cell.
            if (Integer.valueOf(itemInfo.stackId).equals(this.stackId)) {
                itemInfo.cellX = this.cellX;
                itemInfo.cellY = this.cellY;
            }
        }
    }

    @Override
    @NonNull
    public final String toString() {
        StringBuilder m = new StringBuilder("StackItemInfo{id=");
        m.append(this.id);
        m.append("stackId=");
        m.append(this.stackId);
        m.append(", cellX=");
        m.append(this.cellX);
        m.append(", cellY=");
        m.append(this.cellY);
        m.append(", spanX=");
        m.append(this.spanX);
        m.append(", spanY=");
        m.append(this.spanY);
        m.append(", itemType=");
        m.append(this.itemType);
        m.append(", status=");
        m.append(this.status);
        m.append(", addSource=");
        m.append(this.addSource);
        m.append(", defaultSource=");
        m.append(this.defaultSource);
        m.append(", addWay=");
        m.append(this.addWay);
        m.append('}');
        return m.toString();
    }

    /**
     * Loads a stack from a stored row; unlike the grid constructor it draws no new stackId and
     * sets neither itemType nor status itself.
     */
    public StackItemInfo(Context context, WidgetInfoEntity widgetInfoEntity) {
        this.shouldWrap = true;
        loadFromDB(context, widgetInfoEntity);
        // Set after loadFromDB, so it overrides whatever loading put there.
        this.trackExtra.isTrackWidgetRemoveEvent.set(false);
    }
}
