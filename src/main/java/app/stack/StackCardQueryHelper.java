/*
 * Looks up card views and their ItemInfo tags inside a stack's loop view. Each card view carries
 * its ItemInfo as its view tag. The helper reads either the loop view's children or its current
 * order list to find, collect or reorder cards. buildRotatedCardViews relies on findCardByItemInfo
 * to map each entry of the stack's item list back to a view.
 */
package app.stack;

import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import widget.WidgetItem2;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.homepage.stack.StackLoopView;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StackCardQueryHelper {
    public final StackLoopView loopView;
    public final StackItemInfo stackInfo;

    public StackCardQueryHelper(StackLoopView loopView, StackItemInfo stackInfo) {
        this.loopView = loopView;
        this.stackInfo = stackInfo;
    }

    public final WidgetItem2 getCurrentCardView() {
        return (WidgetItem2)this.loopView.getCurrentShownCardView();
    }

    @Nullable
    public final ItemInfo getLastCardItemInfo() {
        if (this.stackInfo == null) {
            return null;
        } else {
            // The last child by index is taken. Null is returned when there is no stack info, no
            // child, a null child, or a tag that is not an ItemInfo.
            int size = this.loopView.getChildCount();
            if (size <= 0) {
                return null;
            } else {
                View last = this.loopView.getChildAt(size - 1);
                if (last == null) {
                    return null;
                } else {
                    Object tag = last.getTag();
                    return tag instanceof ItemInfo ? (ItemInfo)tag : null;
                }
            }
        }
    }

    @Nullable
    public final View findCardByItemInfo(@Nullable ItemInfo itemInfo) {
        if (itemInfo == null) {
            return null;
        } else {
            List cardViews = this.loopView.getCurrentOrderViews();

            // Cards are scanned in current order and the first match wins. A card matches if its
            // tag equals the target and has the same id, or if the tag's replaceTargetItemInfo has
            // the target's id.
            for(int k = 0; k < cardViews.size(); ++k) {
                Object tag = ((View)cardViews.get(k)).getTag();
                if (tag instanceof ItemInfo) {
                    ItemInfo tagItemInfo = (ItemInfo)tag;
                    if (tag.equals(itemInfo) && tagItemInfo.id == itemInfo.id) {
                        Log.i("StackCardQueryHelper", "findCardByItemInfo: FOUND by equals and id match");

                        return (View)cardViews.get(k);
                    }

                    ItemInfo replaceTargetItemInfo = tagItemInfo.replaceTargetItemInfo;
                    if (replaceTargetItemInfo != null && replaceTargetItemInfo.id == itemInfo.id) {
                        DebugLog.logDebug("StackCardQueryHelper", "findCardByItemInfo: FOUND by replaceTargetItemInfo match");
                        return (View)cardViews.get(k);
                    }
                }
            }

            // Reached only when no card matched; a null target returns earlier without logging.
            Log.w("StackCardQueryHelper", "findCardByItemInfo: NOT FOUND for itemInfo=" + itemInfo.title);

            return null;
        }
    }

    public final ArrayList collectItemInfos() {
        List cardViews = loopView.getCurrentOrderViews();
        ArrayList result = new ArrayList();

        // Walks the order from last to first, so the result list is reversed relative to
        // getCurrentOrderViews.
        for(int k = cardViews.size() - 1; k >= 0; --k) {
            ItemInfo itemInfo = (ItemInfo)((View)cardViews.get(k)).getTag();
            String title = itemInfo.title;
            if (title != null) {
                // Strips all whitespace from the title and writes the cleaned title back into the
                // shared ItemInfo; a null title becomes empty.
                Matcher matcher = Pattern.compile("\\s*|\t|\r|\n").matcher(title);
                title = matcher.replaceAll("");
            } else {
                title = "";
            }
            itemInfo.title = title;
            result.add(itemInfo);
        }

        return result;
    }

    @Nullable
    public final ArrayList buildRotatedCardViews(int dataIndex, View view) {
        List<ItemInfo> itemInfoList = Collections.unmodifiableList(this.stackInfo.stackItems);
        int count = itemInfoList.size();
        ArrayList rotated = new ArrayList(count);

        // Builds the order starting just after dataIndex and wrapping around, ending with the
        // passed view at dataIndex. Example: count 4 and dataIndex 1 visit data indexes 2, 3, 0
        // and then 1.
        for(int k = 0; k < count; ++k) {
            int oldDataIndex = (dataIndex + k + 1) % count;
            View cardView;
            if (oldDataIndex == dataIndex) {
                cardView = view;
            } else {
                cardView = this.findCardByItemInfo(itemInfoList.get(oldDataIndex));
            }

            // One missing card aborts the whole rotation with null rather than a partial list. An
            // empty item list returns an empty list.
            if (cardView == null) {
                ItemInfo missingItemInfo = itemInfoList.get(oldDataIndex);
                String missingTitle = missingItemInfo == null ? "null" : missingItemInfo.title;
                String missingStackId = missingItemInfo == null ? "null" : String.valueOf(missingItemInfo.stackId);
                String logMessage = "buildRotatedCardViews: missing view, abort rotation. dataIndex=" + oldDataIndex
                    + " missingTitle=" + missingTitle
                    + " missingStackId=" + missingStackId
                    + " mItemInfoListSize=" + count
                    + " loopViewChildCount=" + this.loopView.getChildCount()
                    + " insertIndex=" + dataIndex
                    + " ownerStackId=" + this.stackInfo.stackId;
                Log.e("StackCardQueryHelper", logMessage);
                return null;
            }

            rotated.add(cardView);
        }

        return rotated;
    }
}
