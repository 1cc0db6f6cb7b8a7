/*
 * Drag switch rule for foldables that decides when a dragged card switches to the launcher. Small
 * screens, sources that ask for the default switch, and the isLhasaPortrait state use the default
 * rule; otherwise a card switches once its center reaches the middle of the screen.
 */
package com.miui.personalassistant.device;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.cell.drag.DefaultSwitchTrigger;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.stack.controller.StackExpandController;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.utils.DisplayUtil;

class FoldableSwitchTrigger extends DefaultSwitchTrigger {

    public FoldableSwitchTrigger() {
        super();
        // On isLhasa devices the switch slop is widened to 43 dp converted to pixels.
        if (DeviceUtils.isLhasa()) {
            mSwitchSlop = DisplayUtil.dpToPx(mContext, 43f);
        }
    }

    @Override
    public boolean shouldSwitchToLauncher(DragObject dragObject) {
        // A card dragged from an expanded stack never switches.
        if (dragObject.source instanceof StackExpandController
                && ((StackExpandController) dragObject.source).isExpanded()) {
            return false;
        }

        if (!DeviceUtils.isLargeScreen()
                || dragObject.source.useDefaultSwitch()
                || DeviceUtils.isLhasaPortrait(PAApplication.sInstance)
        ) {
            return super.shouldSwitchToLauncher(dragObject);
        }

        // Without the precondition this returns false and does not switch.
        if (checkPrecondition(dragObject)) {
            int[] dropPosition = dragObject.position;
            int itemWidth = dragObject.view.getWidth();
            // 在flip平板中，卡片中心到达屏幕一半的时候触发
            // 在flip平板的StackPreview中，卡片中心到达屏幕一半 + 卡片宽度 / 4的时候触发
            int switchEdge = DeviceUtils.getScreenWidth() / 2;
            if (dragObject.source == StackExpandController.Companion.getInstance()) {
                switchEdge += (itemWidth / 4);
            }
            // E.g. a screen width of 2000 gives an edge of 1000; from the stack source a 400 px
            // card adds 100 for an edge of 1100, which is reached when position x plus 200 is at
            // least 1100.
            boolean exceedSwitchEdge = itemWidth / 2 + dropPosition[0] >= switchEdge;

            // Crossing the edge is not enough: the drag must still be active and the launcher
            // layout unlocked.
            return exceedSwitchEdge
                    && dragObject.isDragging && !isLauncherLayoutLocked();
        }
        return false;
    }

}
