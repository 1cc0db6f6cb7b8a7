/*
 * Gathers the checks and messages around dragging or adding picker items. startDrag runs its
 * guards in order: non-null activity and view, a loaded preview without a failed image, and,
 * outside stack editing, the add count limit. After these it stamps tracking data on the item and
 * hands off to the activity. handleAddItem works out from the count limit result whether the item
 * may be added, warns or marks a success toast accordingly, and then always posts the holder on
 * the event bus. Both checks read the shared CountLimitStrategy result and show toasts as they go.
 */
package drag;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import app.async.CountLimitStrategy;
import app.async.LimitResult;
import event.EventBus;
import app.message.Message2;

import com.miui.personalassistant.R;
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.business.stackedit.StackState;
import com.miui.personalassistant.picker.util.ItemInfoHolder;
import com.miui.personalassistant.picker.util.PickerInteractUtils;
import com.miui.personalassistant.picker.util.PickerUpdateStackEvent;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.AppWidgetOptionsHelper;
import com.miui.personalassistant.utils.ToastUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.List;

import track.state.PickerSession;

public final class DragHelper {
    public static boolean startDrag(@NonNull PickerHomeActivity pickerActivity,
                                    @NonNull View dragView, Drawable dragDrawable,
                                    @NonNull ItemInfo itemInfo, int dragFrom, int place)
            throws IllegalArgumentException {
        // Returns false with a log line rather than throwing when a required argument is null.
        if (pickerActivity == null) {
            Log.w("DragHelper", "pickerActivity == null");
            return false;
        }
        if (dragView == null) {
            Log.w("DragHelper", "dragView == null");
            return false;
        }

        // Shows its own toast on failure, so nothing more is reported here.
        if (!canStartDrag(pickerActivity, itemInfo, dragView)) {
            return false;
        }

        // The count limit applies only outside stack editing; in stack edit mode the item goes
        // straight on to drag.
        if (!StackState.INSTANCE.isStackEdit() && !PickerInteractUtils.canAddWidget(pickerActivity, itemInfo,
                CountLimitStrategy.instance.result, dragFrom, true)) {
            return false;
        }

        // set picker source for tracking
        itemInfo.pickerTipSource = PickerSession.tipSource;
        // Stamped just before the drag starts, so that an item refused by the checks above keeps
        // its earlier tracking values.
        itemInfo.pickerTrackId = PickerSession.sessionId;

        return pickerActivity.startDrag(dragView, dragDrawable, itemInfo, dragFrom, place);
    }

    public static void postAddEvent(int position, boolean checkLeftSpace, List<ItemInfo> list) {
        PickerUpdateStackEvent data = new PickerUpdateStackEvent(position, checkLeftSpace, list);
        // Sends the stack update in one message carrying the position, the space check flag and
        // the item list.
        EventBus.postMessage(new Message2(1, 114, data, null));
    }

    public static void handleAddItem(Context context, int itemIndexInCsl, @NonNull ItemInfoHolder itemInfoHolder) {
        ItemInfo itemInfo = itemInfoHolder.itemInfo;
        LimitResult countLimit = CountLimitStrategy.instance.result;
        boolean cannotAdd = false;
        // Without an item or a limit result no check runs, so cannotAdd stays false.
        if (itemInfo != null && countLimit != null) {
            switch (itemInfo.itemType) {
                case 1:
                    if (itemInfo instanceof AppWidgetItemInfo) {
                        AppWidgetItemInfo appWidgetItemInfo = (AppWidgetItemInfo) itemInfo;
                        // A status other than 1, or an installed provider, is checked against the
                        // widget limit; otherwise the downloading widget limit is used. Either way
                        // the app limit also counts.
                        if (appWidgetItemInfo.status != 1
                                || AppWidgetOptionsHelper.isProviderInstalled(context, appWidgetItemInfo.providerInfo)) {
                            // A limit blocks the add only when its state is exactly 1.
                            cannotAdd = countLimit.appLimit.state == 1
                                    || countLimit.widgetLimit.state == 1;
                        } else {
                            cannotAdd = countLimit.appLimit.state == 1
                                    || countLimit.downloadingWidgetLimit.state == 1;
                        }
                    }
                    // Type 1 items that are not AppWidgetItemInfo pass this check unblocked.
                    break;
                case 2:
                    // Type 2 items are checked against the app and function limits; any other type
                    // passes unblocked.
                    cannotAdd = countLimit.appLimit.state == 1
                            || countLimit.functionLimit.state == 1;
                    break;
            }

            if (cannotAdd) {
                PickerInteractUtils.setCountLimitWarning(context, itemInfo, countLimit);
            }
        }
        if (!cannotAdd && itemInfo != null) {
            // The success toast is set only on items that passed, so a refused item shows only the
            // limit warning.
            itemInfo.showAddSuccessToast = true;
            itemInfo.widgetAddToast = context.getString(R.string.pa_picker_toast_add_successfully);
        }
        // Sent even when the add was refused, so the receiver must tolerate items that failed the
        // limit check.
        EventBus.sendMessage(itemIndexInCsl, 2, itemInfoHolder);
    }

    public static boolean canStartDrag(PickerHomeActivity pickerActivity, ItemInfo itemInfo, View dragView) {
        // Checked first, so a failed preview shows only that toast and the item check below is
        // skipped.
        boolean previewLoadSuccess = checkPreviewLoaded(pickerActivity, dragView);
        if (!previewLoadSuccess) {
            return false;
        }
        // An image counts as failed only when the status is not 1 and no bitmap is cached.
        boolean loadFailed = itemInfo.status != 1
                && itemInfo.bitmap == null;

        if (loadFailed) {
            Resources resources = pickerActivity.getResources();
            ToastUtils.showToastText(pickerActivity, resources.getString(R.string.pa_picker_detail_preview_load_fail_can_not_add_widget));
        }
        return !loadFailed;
    }

    public static boolean checkPreviewLoaded(Context context, View image) {
        boolean previewLoadSuccess = true;
        // Only this image view tracks its load result; any other view is treated as loaded.
        if (image instanceof ObserveGlideLoadStatusImageView) {
            ObserveGlideLoadStatusImageView appwidgetImage = (ObserveGlideLoadStatusImageView) image;
            previewLoadSuccess = appwidgetImage.glideLoadSucceeded;
        }
        // The view must not be null, since its class name is read here.
        AppLog2.d("DragHelper", "dragView = " + image.getClass().getSimpleName()
                + " , isPreviewLoadSuccess = " + previewLoadSuccess);
        if (!previewLoadSuccess) {
            Resources resources = context.getResources();
            ToastUtils.showToastText(context, resources.getString(R.string.pa_picker_detail_preview_load_fail_can_not_add_widget));
        }
        return previewLoadSuccess;
    }
}
