/*
 * Builds a drag shadow from bundle data and starts a widget drag. All the work runs while holding
 * the drag source object's monitor. If mDragObject is already null, it logs and returns without
 * starting anything. Otherwise it takes the preview bitmap and may round its corners. It stores
 * the blur flag on the item and places the shadow at the preview's left and top offsets. It then
 * gives the session and shadow to the controller and finally marks dragObjectReady.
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

public final class DragStartRunnable implements Runnable {
    public final WidgetDragSource session;
    public final ItemInfo item;
    public final Bundle extras;

    public DragStartRunnable(WidgetDragSource widgetDragSource, ItemInfo itemInfo, Bundle bundle) {
        this.session = widgetDragSource;
        this.item = itemInfo;
        this.extras = bundle;
    }

    @Override
    public final void run() {
        WidgetDragSource widgetDragSource = this.session;
        ItemInfo itemInfo = this.item;
        Bundle bundle = this.extras;
        synchronized (widgetDragSource) {
            DragObject dragSession = widgetDragSource.mDragObject;
            if (dragSession == null) {
                Log.i("LauncherDragSource", "onDragStart: mDragObject already cleared by end, skip");
                return;
            }
            Bitmap bitmap = (Bitmap) bundle.getParcelable("preview_content");
            // The radius comes from the item's span. The same value clips the bitmap and is set on
            // the shadow, so both use matching corners.
            float contentRadius = CellConfig.getContentRadius(itemInfo.spanX, itemInfo.spanY);
            // Items that are not MaMl always get rounded corners. MaMl items get them only when
            // clipCorner is true.
            if (!(itemInfo instanceof MaMlItemInfo) || ((MaMlItemInfo) itemInfo).clipCorner) {
                bitmap = DisplayUtil.toRoundedCorners(bitmap, contentRadius);
            }
            // If the key is missing, blur support defaults to false.
            boolean supportBlur = bundle.getBoolean("widget_support_blur", false);
            StringBuilder sb = new StringBuilder();
            sb.append("onDragStart: supportBlur=");
            sb.append(supportBlur);
            Log.i("LauncherDragSource", sb.toString());
            itemInfo.supportBackgroundBlur = supportBlur;
            DragHostCallbacks dragHost = widgetDragSource.homeScreenPager;
            DragLayer.DragInfo dragState = new DragLayer.DragInfo();
            dragState.setParams(new DragController.DragShadow(bitmap));
            dragState.getParams().setRadius(contentRadius);
            // The preview's left and top offsets become the touch position stored on the drag
            // info.
            dragState.setTouchX(bundle.getInt("preview_left"));
            dragState.setTouchY(bundle.getInt("preview_top"));
            ((DragController) dragHost).startDragFromView(dragSession, dragState);
            // Set only after startDragFromView returns, while the lock is still held.
            widgetDragSource.dragObjectReady.set(true);
        }
    }
}
