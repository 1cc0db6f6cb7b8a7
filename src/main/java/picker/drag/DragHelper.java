/*
 * Static helpers for adding or dragging a picker item. startDragItem gates a drag: canStartDrag
 * checks the preview and bitmap, then either stack-edit mode or the add-widget limit check must
 * pass. Only then are the session's tip source and track id stamped on the item and the activity's
 * drag started. addItemToHome checks the count limits that fit the item's kind, marks a warning or
 * sets a success toast, and posts the holder on the EventBus in either case. sendPickerList posts
 * a stack update event.
 */
package picker.drag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.business.stackedit.StackState;
import com.miui.personalassistant.picker.util.ItemInfoHolder;
import com.miui.personalassistant.picker.util.PickerInteractUtils;
import com.miui.personalassistant.picker.util.PickerUpdateStackEvent;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.AppWidgetUtils;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.List;

import app.picker.session.PickerSession;
import app.widget.limit.LimitResult;
import app.widget.limit.CountLimitStrategy;
import event.EventBus;
import event.EventMessage;

public final class DragHelper {
    /**
     * Chooses the limit unit from the item type. Type 2 checks the MaMl unit. A type 1
     * AppWidgetItemInfo checks the Nip unit when its status is 1 and its provider is not
     * installed, and the Ip unit otherwise. In each case the all-unit limit counts too, and a
     * limit type of 1 on either unit means the limit is reached.
     */
    public static void addItemToHome(Context context, int source, @NonNull ItemInfoHolder itemInfoHolder) {
        ItemInfo itemInfo = itemInfoHolder.itemInfo;
        LimitResult countLimitResult = CountLimitStrategy.INSTANCE.getCountLimitResult();
        boolean reachMaxSingleUnit = false;
        // With no item or no limit result every check is skipped and the item is treated as not
        // limited.
        if (itemInfo != null && countLimitResult != null) {
            int itemType = itemInfo.itemType;
            // Types other than 1 and 2, and type 1 items that are not AppWidgetItemInfo, skip
            // every check and stay unlimited.
            if (itemType != 1) {
                if (itemType == 2) {
                    boolean reachAllUnit = countLimitResult.getAllUnit().getLimitType() == 1;
                    if (countLimitResult.getMaMlUnit().getLimitType() == 1) {
                        reachMaxSingleUnit = true;
                    }
                    // Both operands are already computed booleans, so this non-short-circuit OR
                    // gives the same result as ||.
                    reachMaxSingleUnit = reachAllUnit | reachMaxSingleUnit;
                }
            } else if (itemInfo instanceof AppWidgetItemInfo) {
                AppWidgetItemInfo appWidgetItemInfo = (AppWidgetItemInfo) itemInfo;
                if (appWidgetItemInfo.status == 1 && !AppWidgetUtils.isProviderInstalled(context, appWidgetItemInfo.providerInfo)) {
                    boolean reachAllUnit = countLimitResult.getAllUnit().getLimitType() == 1;
                    if (countLimitResult.getNipUnit().getLimitType() == 1) {
                        reachMaxSingleUnit = true;
                    }
                    reachMaxSingleUnit = reachAllUnit | reachMaxSingleUnit;
                } else {
                    boolean reachAllUnit = countLimitResult.getAllUnit().getLimitType() == 1;
                    if (countLimitResult.getIpUnit().getLimitType() == 1) {
                        reachMaxSingleUnit = true;
                    }
                    reachMaxSingleUnit = reachAllUnit | reachMaxSingleUnit;
                }
            }
            if (reachMaxSingleUnit) {
                PickerInteractUtils.markCountLimitWarning(context, itemInfo, countLimitResult);
            }
        }
        // The success toast text is set only when no limit was hit; the event below is posted
        // either way.
        if (!reachMaxSingleUnit && itemInfo != null) {
            itemInfo.showAddSuccessToast = true;
            itemInfo.widgetAddToast = context.getString(R.string.pa_picker_toast_add_successfully);
        }
        // Posted as message 2 to the given source module, carrying the whole holder.
        EventBus.post(source, 2, itemInfoHolder);
    }

    /**
     * Only an ObserveGlideLoadStatusImageView is checked against its Glide load state; any other
     * view counts as loaded. A failed load shows a toast and returns false. dragView must be
     * non-null because its class name is logged.
     */
    public static boolean checkPreviewLoaded(Context context, View dragView) {
        String tag = "DragHelper";
        boolean isPreviewLoadSuccess;
        if (dragView instanceof ObserveGlideLoadStatusImageView) {
            isPreviewLoadSuccess = ((ObserveGlideLoadStatusImageView) dragView).isGlideResourceLoadSuccess();
        } else {
            isPreviewLoadSuccess = true;
        }
        AppLogger.logDebug(tag, "dragView = " + dragView.getClass().getSimpleName() + " , isPreviewLoadSuccess = " + isPreviewLoadSuccess);
        if (!isPreviewLoadSuccess) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.pa_picker_detail_preview_load_fail_can_not_add_widget));
        }
        return isPreviewLoadSuccess;
    }

    public static boolean canStartDrag(PickerHomeActivity pickerHomeActivity, ItemInfo itemInfo, View dragView) {
        if (!checkPreviewLoaded(pickerHomeActivity, dragView)) {
            return false;
        }
        int status = itemInfo.status;
        // Items with status 1 skip the bitmap check; any other status needs a non-null bitmap. For
        // example, status 0 with a null bitmap shows the failure toast and returns false.
        boolean noBitmap = status != 1 ? itemInfo.bitmap == null : false;
        if (noBitmap) {
            ToastUtils.showToast(pickerHomeActivity, pickerHomeActivity.getResources().getString(R.string.pa_picker_detail_preview_load_fail_can_not_add_widget));
        }
        if (!noBitmap) {
            return true;
        }
        return false;
    }

    public static void sendPickerList(int source, boolean fromDrag, List<ItemInfo> cardItemInfoList) {
        // Wraps the source, the list and the drag flag in a PickerUpdateStackEvent and posts it as
        // message 114.
        EventBus.post(new EventMessage(1, 114, new PickerUpdateStackEvent(source, cardItemInfoList, fromDrag), null));
    }

    /**
     * Returns false without dragging when the activity or view is null, when canStartDrag fails
     * (it has already shown its toast), or when canAddWidget refuses outside stack edit; otherwise
     * returns the activity's own startDrag result.
     */
    public static boolean startDragItem(@NonNull PickerHomeActivity pickerHomeActivity, @NonNull View view, Drawable dragDrawable, @NonNull ItemInfo itemInfo, int source, int cardSize) throws IllegalArgumentException {
        if (pickerHomeActivity == null) {
            Log.w("DragHelper", "pickerActivity == null");
            return false;
        } else if (view == null) {
            Log.w("DragHelper", "dragView == null");
            return false;
        } else if (!canStartDrag(pickerHomeActivity, itemInfo, view)) {
            return false;
        } else {
            // In stack edit the count-limit check is skipped entirely; outside it, canAddWidget
            // gets the current limit result and true as its last argument.
            if (StackState.INSTANCE.isStackEdit() || PickerInteractUtils.canAddWidget(pickerHomeActivity, itemInfo, CountLimitStrategy.INSTANCE.getCountLimitResult(), source, true)) {
                // The tip source and track id are written onto the item just before the drag
                // starts, so they travel with the dragged item.
                itemInfo.pickerTipSource = PickerSession.INSTANCE.getTipSource();
                itemInfo.pickerTrackId = PickerSession.INSTANCE.getSessionId();
                return pickerHomeActivity.startDrag(view, dragDrawable, itemInfo, source, cardSize);
            }
            return false;
        }
    }
}
