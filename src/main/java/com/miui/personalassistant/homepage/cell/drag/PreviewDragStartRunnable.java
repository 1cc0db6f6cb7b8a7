/*
 * Starts a drag from a widget preview once the preview bitmap and its metadata arrive in a Bundle.
 * The bitmap is clipped to the cell's content radius unless a MaMl item opts out. It is then
 * wrapped in a DragShadow with radius and mask settings and handed, with the preview's touch
 * position, to the owner's DragController. After the drag starts, dragEndPending is set.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import app.cell.CellConfig;
import com.miui.personalassistant.homepage.cell.view.DragLayer;
import com.miui.personalassistant.utils.DisplayUtil;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

public final class PreviewDragStartRunnable implements Runnable {
    public final LauncherDragSource owner;
    public final ItemInfo itemInfo;
    public final Bundle extras;

    public PreviewDragStartRunnable(LauncherDragSource launcherDragSource, ItemInfo itemInfo, Bundle bundle) {
        this.owner = launcherDragSource;
        this.itemInfo = itemInfo;
        this.extras = bundle;
    }

    @Override
    public final void run() {
        LauncherDragSource launcherDragSource = this.owner;
        ItemInfo itemInfo = this.itemInfo;
        Bundle bundle = this.extras;
        // The null check and the drag start run while holding the owner's monitor, so code that
        // syncs on the same source cannot swap the drag object between them. A null drag object
        // means the drag already ended, and nothing is started.
        synchronized (launcherDragSource) {
            DragObject dragObject = launcherDragSource.dragObject;
            if (dragObject == null) {
                Log.i("LauncherDragSource", "onDragStart: mDragObject already cleared by end, skip");
                return;
            }
            Bitmap resize = (Bitmap) bundle.getParcelable("preview_content");
            float contentRadius = CellConfig.getContentRadius(itemInfo.spanX, itemInfo.spanY);
            boolean clipCorners;
            // Only a MaMlItemInfo with clipCorner false keeps square corners; every other item is
            // clipped to the radius for its span.
            if ((itemInfo instanceof MaMlItemInfo) && !((MaMlItemInfo) itemInfo).clipCorner) {
                clipCorners = false;
            } else {
                clipCorners = true;
            }
            Bitmap roundedCorners = clipCorners ? DisplayUtil.toRoundedCorners(resize, contentRadius) : resize;
            boolean needsDrawMask;
            // The mask is skipped only for an unclipped 1x1 item. For example, an unclipped 2x2
            // MaMl item still gets needsDrawMask true.
            if (clipCorners || itemInfo.spanX != 1 || itemInfo.spanY != 1) {
                needsDrawMask = true;
            } else {
                needsDrawMask = false;
            }
            boolean supportBlur = bundle.getBoolean("widget_support_blur", false);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onDragStart: supportBlur=");
            stringBuilder.append(supportBlur);
            Log.i("LauncherDragSource", stringBuilder.toString());
            // The blur flag from the bundle is stored on the item itself and defaults to false
            // when the key is absent.
            itemInfo.supportBackgroundBlur = supportBlur;
            DragLayer.DragInfo dragInfo = new DragLayer.DragInfo();
            DragController.DragShadow drag = new DragController.DragShadow(roundedCorners);
            dragInfo.setParams(drag);
            drag.setRadius(contentRadius);
            drag.setNeedsDrawMask(needsDrawMask);
            // preview_left and preview_top from the bundle become the drag info's touch
            // coordinates.
            dragInfo.setTouchX(bundle.getInt("preview_left"));
            dragInfo.setTouchY(bundle.getInt("preview_top"));
            ((DragController) launcherDragSource.dragController).startDragFromView(dragObject, dragInfo);
            // Set only after startDragFromView returns, while the lock is still held.
            launcherDragSource.dragEndPending.set(true);
        }
    }
}
