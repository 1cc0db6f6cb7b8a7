/*
 * Matches card views in a stack's loop view to the owner's ItemInfo list through the ItemInfo each
 * view carries as its tag. Lookups read the loop view's current order. The rotation builder relies
 * on the by-info lookup for every slot except the newly inserted one.
 */
package stack.widget;

import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.homepage.stack.StackLoopView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.widget.HomeWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 堆叠卡片查询助手。
 */
public final class StackCardQueryHelper {
    public final StackLoopView loopView;
    public final StackItemInfo ownerInfo;

    public StackCardQueryHelper(StackLoopView loopView, StackItemInfo ownerInfo) {
        this.loopView = loopView;
        this.ownerInfo = ownerInfo;
    }

    @Nullable
    public final ArrayList buildRotatedCardViews(int insertIndex, View newCardView) {
        List<ItemInfo> itemInfos = Collections.unmodifiableList(ownerInfo.items);
        int count = itemInfos.size();
        ArrayList<View> rebuilt = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int dataIndex = (insertIndex + i + 1) % count;
            View view = (dataIndex == insertIndex)
                    ? newCardView
                    : findCardByItemInfo(itemInfos.get(dataIndex));
            if (view == null) {
                ItemInfo missing = itemInfos.get(dataIndex);
                String msg = "buildRotatedCardViews: missing view, abort rotation."
                        + " dataIndex=" + dataIndex
                        + " missingTitle=" + (missing == null ? "null" : missing.title)
                        + " missingStackId=" + (missing == null ? "null" : Integer.valueOf(missing.stackId))
                        + " mItemInfoListSize=" + count
                        + " loopViewChildCount=" + loopView.getChildCount()
                        + " insertIndex=" + insertIndex
                        + " ownerStackId=" + ownerInfo.stackId;
                Log.e("StackCardQueryHelper", msg);
                return null;
            }
            rebuilt.add(view);
        }
        return rebuilt;
    }

    public final HomeWidget getCurrentShownCard() {
        return (HomeWidget) loopView.getCurrentShownCardView();
    }

    /**
     * Returns the info of the last child, which is the one drawn on top. It returns null when
     * there is no owner, no child, or the top child's tag is not an ItemInfo.
     */
    public final ItemInfo getTopItemInfo() {
        if (ownerInfo == null) {
            return null;
        }
        StackLoopView loopView = this.loopView;
        int childCount = loopView.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        View topChild = loopView.getChildAt(childCount - 1);
        if (topChild == null) {
            return null;
        }
        Object tag = topChild.getTag();
        return tag instanceof ItemInfo ? (ItemInfo) tag : null;
    }

    /**
     * Scans the current order and returns the first card whose tag both equals the target and has
     * the same id, or whose replaceTargetItemInfo has the target's id. A null target or no match
     * yields null.
     */
    public final View findCardByItemInfo(ItemInfo targetInfo) {
        if (targetInfo == null) {
            return null;
        }
        List<View> allCards = loopView.getCurrentOrderViews();
        for (int i = 0; i < allCards.size(); i++) {
            Object tag = allCards.get(i).getTag();
            if (tag instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) tag;
                if (tag.equals(targetInfo) && info.id == targetInfo.id) {
                    Log.i("StackCardQueryHelper", "findCardByItemInfo: FOUND by equals and id match");
                    return allCards.get(i);
                }
                ItemInfo replaceTarget = info.replaceTargetItemInfo;
                if (replaceTarget != null && replaceTarget.id == targetInfo.id) {
                    DebugLog.debugLog("StackCardQueryHelper", "findCardByItemInfo: FOUND by replaceTargetItemInfo match");
                    return allCards.get(i);
                }
            }
        }
        Log.w("StackCardQueryHelper", "findCardByItemInfo: NOT FOUND for itemInfo=" + targetInfo.title);
        return null;
    }

    /**
     * Walks the current order from last to first, so the result is reversed. Each title has all
     * whitespace removed in place on the shared ItemInfo, and a null title becomes an empty
     * string. Every view's tag is cast to ItemInfo, so each card must carry one.
     */
    public final ArrayList collectCleanedItemInfos() {
        List<View> allCards = loopView.getCurrentOrderViews();
        ArrayList<ItemInfo> result = new ArrayList<>();
        for (int i = allCards.size() - 1; i >= 0; i--) {
            ItemInfo info = (ItemInfo) allCards.get(i).getTag();
            String title = info.title;
            info.title = title != null
                    ? Pattern.compile("\\s*|\t|\r|\n").matcher(title).replaceAll("")
                    : "";
            result.add(info);
        }
        return result;
    }
}
