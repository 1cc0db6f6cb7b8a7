/*
 * Sends widget and drag state from this window to a remote peer as Bundles keyed by string
 * constants. putWidgetInfo serializes an ItemInfo, recursing for stacks, and the drag and widget
 * methods wrap it with events and geometry. Most calls are one-way: dispatch passes a
 * SendBundleRunnable to TaskBase.execute, which ends in window.notifyRemote with the action as the
 * method name. prepareAddWidget instead goes through sendRequest, whose RemoteCallSupplier asks
 * the window's binder and passes the reply Bundle to a callback. preventPointerEvent is switched
 * on by dragToHomePrepare and read by dragPointer.
 */
package app.drag;

import android.appwidget.AppWidgetProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Size;
import androidx.core.util.Consumer;

import ai.assistant.LogStringUtils;

import app.task2.TaskBase;

import com.miui.miuiwidget.servicedelivery.view.LogBuilderUtil;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.maml.MaMlWidgetCompat;
import com.miui.personalassistant.stat.advert.bean.AdvertInfoKt;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.AppWidgetOptionsHelper;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class OverlayChannel {
    public final AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Once true, dragPointer drops any event with more than one pointer. dragToHomePrepare sets
     * it.
     */
    public boolean preventPointerEvent = false;
    public final AssistantOverlayWindow window;

    public OverlayChannel(AssistantOverlayWindow assistantOverlayWindow) {
        this.window = assistantOverlayWindow;
    }

    /**
     * Writes the type-specific keys first and the shared keys afterwards, and it also changes
     * itemInfo: widget options are merged into widgetExtras and canDragFromHomeToPA is refreshed.
     * The order matters because the shared tail reads widgetExtras after the AppWidget branch has
     * filled it, and because a key written twice keeps the later value. An item that is none of
     * the three handled subclasses gets only the shared keys.
     */
    public static void putWidgetInfo(Bundle bundle, ItemInfo itemInfo) {
        PAApplication application = PAApplication.instance;
        int status = itemInfo.status;
        bundle.putInt("widget_type", itemInfo.itemType);
        bundle.putBoolean("replace_same_impluniquecode", itemInfo.isReplaceSameImplUniqueCode);
        bundle.putInt("widget_status", status);
        bundle.putBoolean("widget_support_blur", itemInfo.supportBackgroundBlur);
        int originWidgetId = itemInfo.originWidgetId;
        // Only positive IDs are written. For 0 or a negative value the key is absent and readers
        // see their default.
        if (originWidgetId > 0) {
            bundle.putInt("widget_origin_id", originWidgetId);
        }
        if (itemInfo instanceof MaMlItemInfo) {
            MaMlItemInfo maMlItemInfo = (MaMlItemInfo) itemInfo;
            bundle.putInt("widget_id", maMlItemInfo.gadgetId);
            bundle.putInt("maml_flag", maMlItemInfo.mamlFlag);
            bundle.putLong("maml_price_cent", maMlItemInfo.priceInCent);
            if (!TextUtils.isEmpty(maMlItemInfo.resPath)) {
                String productId = maMlItemInfo.productId;
                // A positive version found in resPath selects that version's zip. A result of 0 or
                // less falls back to the unversioned zip path.
                int version = MaMlWidgetCompat.pickVersionFromResPath(maMlItemInfo.resPath, productId);
                String resPath;
                if (version <= 0) {
                    resPath = MaMlWidgetCompat.getResZipPath(application, productId);
                } else {
                    resPath = MaMlWidgetCompat.getVersionResZipPath(version, productId, application);
                }
                Uri uri;
                // With no zip path the maml_uri key is still written, with a null value.
                if (TextUtils.isEmpty(resPath)) {
                    uri = null;
                } else {
                    uri = MaMlWidgetCompat.grantHomeReadPermission(application, resPath);
                }
                AppLog2.log("OverlayChannel", "maMlInfo.resUri = " + uri);
                bundle.putParcelable("maml_uri", uri);
                String rightsProductId = maMlItemInfo.productId;
                // The same version lookup is repeated for the rights file, which is only looked
                // for when the version is positive.
                int rightsVersion = MaMlWidgetCompat.pickVersionFromResPath(maMlItemInfo.resPath, rightsProductId);
                Uri rightsUri;
                if (rightsVersion <= 0) {
                    Log.e("MaMlWidgetCompat", "wrong maml version " + rightsVersion);
                    rightsUri = null;
                } else {
                    // The rights file sits in the resource directory of the installed version
                    File file = new File(MaMlWidgetCompat.getVersionResDir(application, rightsProductId, rightsVersion),
                            rightsProductId + ".right");
                    // Example: productId p1 at version 3 gives p1.right in version 3's resource
                    // directory. A missing file leaves maml_rights_uri out entirely, unlike
                    // maml_uri above.
                    if (file.exists()) {
                        String absolutePath = file.getAbsolutePath();
                        Log.i("MaMlWidgetCompat", "grantHomeRightsPermission " + absolutePath);
                        rightsUri = MaMlWidgetCompat.grantHomeReadPermission(application, absolutePath);
                    } else {
                        rightsUri = null;
                    }
                }
                if (rightsUri != null) {
                    bundle.putParcelable("maml_rights_uri", rightsUri);
                }
            }
            bundle.putString("maml_tag", maMlItemInfo.maMlTag);
            bundle.putString("maml_tag_category", maMlItemInfo.maMlTagId);
            bundle.putString("maml_product_id", maMlItemInfo.productId);
            bundle.putString("maml_type", maMlItemInfo.type);
            bundle.putBoolean("maml_editable", maMlItemInfo.isEditable);
            bundle.putLong("maml_mtz_file_size", maMlItemInfo.mtzSizeInKb);
            bundle.putInt("maml_version", maMlItemInfo.versionCode);
            bundle.putString("maml_title", maMlItemInfo.title);
            bundle.putString("maml_download_url", maMlItemInfo.maMlDownloadUrl);
            String bitmapLog = "putWidgetInfo itemInfo.bitmap = " + itemInfo.bitmap;
            boolean debug = AppLog2.DEBUG;
            Log.i("OverlayChannel", bitmapLog);
            LogBuilderUtil.appendBoolAndLog(new StringBuilder("putWidgetInfo itemInfo.status = ")
                    .append(status).append("if="), "OverlayChannel", status != 1);
            // Download and preview data are sent for every status except 1.
            if (status != 1) {
                bundle.putString("widget_download_uri", maMlItemInfo.appDownloadUrl);
                bundle.putString("preview_light_url", maMlItemInfo.lightPreviewUrl);
                bundle.putString("preview_dark_url", maMlItemInfo.darkPreviewUrl);
                bundle.putParcelable("preview_content", itemInfo.bitmap);
            }
            // The config path is sent as a read-granted Uri, the same way as the resource zip,
            // rather than as a raw path.
            if (!TextUtils.isEmpty(maMlItemInfo.configPath)) {
                bundle.putParcelable("maml_config_uri", MaMlWidgetCompat.grantHomeReadPermission(application, maMlItemInfo.configPath));
            }
            if (!TextUtils.isEmpty(maMlItemInfo.customEditUri)) {
                bundle.putString("maml_custom_edit_uri", maMlItemInfo.customEditUri);
            }
        } else if (itemInfo instanceof AppWidgetItemInfo) {
            AppWidgetItemInfo appWidgetItemInfo = (AppWidgetItemInfo) itemInfo;
            int appWidgetId = appWidgetItemInfo.appWidgetId;
            bundle.putInt("widget_id", appWidgetId);
            bundle.putString("widget_download_app_info", appWidgetItemInfo.buildDownloadAppInfo());
            AppWidgetProviderInfo appWidgetProviderInfo = appWidgetItemInfo.providerInfo;
            // When there is no provider info, or for any status other than 1, the receiver gets
            // the icon URL, provider class name and preview data. Otherwise it gets the provider
            // info and refresh settings.
            if (appWidgetProviderInfo == null || itemInfo.status != 1) {
                bundle.putString("widget_app_icon_preview_url", itemInfo.appIconUrl);
                bundle.putString("widget_info_name", appWidgetItemInfo.provider.getClassName());
                bundle.putString("preview_light_url", itemInfo.lightPreviewUrl);
                bundle.putString("preview_dark_url", itemInfo.darkPreviewUrl);
                bundle.putParcelable("preview_content", itemInfo.bitmap);
            } else {
                bundle.putParcelable("widget_info", appWidgetProviderInfo);
                bundle.putBoolean("widget_miui", appWidgetItemInfo.isMIUIWidget);
                bundle.putString("widget_refresh", appWidgetItemInfo.miuiWidgetRefresh);
                bundle.putInt("widget_refresh_min_interval", appWidgetItemInfo.miuiWidgetRefreshMinInterval);
            }
            // Options stored for the widget ID are merged into widgetExtras, which the shared tail
            // writes as widgetExtraData. If widgetExtras is null, the returned bundle is stored as
            // is. Otherwise putAll overwrites any key the two share with the option value.
            Bundle widgetOptions = AppWidgetOptionsHelper.getOptions(appWidgetId);
            if (!widgetOptions.isEmpty()) {
                if (itemInfo.widgetExtras == null) {
                    itemInfo.widgetExtras = widgetOptions;
                } else {
                    itemInfo.widgetExtras.putAll(widgetOptions);
                }
            }
        } else if (itemInfo instanceof StackItemInfo) {
            StackItemInfo stackItemInfo = (StackItemInfo) itemInfo;
            bundle.putInt("stack_id", stackItemInfo.stackId);
            bundle.putParcelable("preview_content", itemInfo.bitmap);
            // The stack is read through an unmodifiable view, so the loop cannot alter the stack's
            // list.
            List<ItemInfo> listUnmodifiableList = Collections.unmodifiableList(stackItemInfo.stackItems);
            bundle.putInt("stack_card_count", listUnmodifiableList.size());
            Bundle[] bundleArr = new Bundle[listUnmodifiableList.size()];
            // Each card goes into its own Bundle through a recursive call, so a stack nested
            // inside a stack is handled the same way, and each child's fields are merged and
            // refreshed too. An empty stack sends count 0 and an empty array.
            for (int i = 0; i < listUnmodifiableList.size(); i++) {
                Bundle cardBundle = new Bundle();
                putWidgetInfo(cardBundle, listUnmodifiableList.get(i));
                bundleArr[i] = cardBundle;
            }
            bundle.putParcelableArray("stack_cards", bundleArr);
        }
        bundle.putString("widget_title", itemInfo.title);
        // This put replaces any widget_download_uri written in the MaMl branch, since a Bundle
        // keeps only the last value for each key.
        bundle.putString("widget_download_uri", AdvertInfoKt.getActionUrlToItemInfo(itemInfo));
        bundle.putString("component_item_info_expand", itemInfo.expandInfoToJson());
        bundle.putInt("widget_app_version", itemInfo.appVersionCode);
        bundle.putString("widget_app_package", itemInfo.appPackageName);
        bundle.putString("widget_app_name", itemInfo.appName);
        bundle.putInt("widget_span_x", itemInfo.spanX);
        bundle.putInt("widget_span_y", itemInfo.spanY);
        bundle.putInt("widget_config_span_x", itemInfo.configSpanX);
        bundle.putInt("widget_config_span_y", itemInfo.configSpanY);
        bundle.putInt("add_source", itemInfo.addWay);
        bundle.putInt("picker_tip_source", itemInfo.pickerTipSource);
        bundle.putString("picker_track_id", itemInfo.pickerTrackId);
        // The flag is refreshed before the next line reads it. Reading it first would send the
        // previous value.
        itemInfo.updateCanDragFromHomeToPA();
        bundle.putBoolean("widget_can_drag_from_home_to_pa", itemInfo.canDragFromHomeToPA);
        bundle.putBoolean("widget_show_warning_toast", itemInfo.showCountWarningToast);
        bundle.putString("widget_warning_toast", itemInfo.countLimitWarningToast);
        bundle.putBoolean("widget_show_add_toast", itemInfo.showAddSuccessToast);
        Bundle widgetExtras = itemInfo.widgetExtras;
        if (widgetExtras != null) {
            bundle.putBundle("widgetExtraData", widgetExtras);
        }
        // The toast text is sent only when the add-success toast is enabled.
        if (itemInfo.showAddSuccessToast) {
            bundle.putString("widget_added_toast", itemInfo.widgetAddToast);
        }
        bundle.putInt("default_source", itemInfo.defaultSource);
        // The version code is sent again, as a string: code 42 becomes "42".
        bundle.putString("widget_package_version_name", itemInfo.appVersionCode + "");
        bundle.putString("picker_id", itemInfo.implUniqueCode);
    }

    /**
     * One-way: dispatches add_widget and expects no reply, unlike prepareAddWidget.
     */
    public final void notifyAddWidgetFinish(ItemInfo itemInfo) {
        String message = "addWidgetToHomeFinish " + itemInfo.toString();
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", message);
        Bundle bundle = new Bundle();
        putWidgetInfo(bundle, itemInfo);
        dispatch(bundle, "add_widget");
    }

    /**
     * Expects a reply: the item's Bundle is sent as a prepare_add_widget request, and the reply
     * Bundle reaches callback. The reply is null if the binder call failed.
     */
    public final void prepareAddWidget(Consumer callback, ItemInfo itemInfo) {
        String message = "addWidgetToHomePrepare " + itemInfo.toString();
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", message);
        Bundle bundle = new Bundle();
        putWidgetInfo(bundle, itemInfo);
        sendRequest("prepare_add_widget", bundle, callback);
    }

    /**
     * RemoteCallSupplier makes the binder call when DeferredTask runs it, and its result goes to
     * callback through the subscription.
     */
    public final void sendRequest(String method, Bundle bundle, Consumer<Bundle> callback) {
        DeferredTask.of(new RemoteCallSupplier(this, method, bundle)).subscribe(callback, null);
    }

    public final void dragPointer(MotionEvent motionEvent) {
        // A null event counts as zero pointers, so it is never dropped here and is sent without
        // drag_event.
        int pointerCount = motionEvent == null ? 0 : motionEvent.getPointerCount();
        String message = "dragPointerEvent: eventPointerCount = " + pointerCount + ", isPreventPointerEvent = " + this.preventPointerEvent;
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", message);
        // Multi-touch is dropped only after dragToHomePrepare has set the flag; before that every
        // event is forwarded. Example: two pointers with the flag set return here, while one
        // pointer always passes.
        if (pointerCount > 1 && this.preventPointerEvent) {
            Log.i("OverlayChannel", "return: event pointer count over 1, and isPreventPointerEvent is true.");
            return;
        }
        Bundle bundle = new Bundle();
        if (motionEvent != null) {
            // MotionEvent.obtain copies the event, so the queued bundle does not depend on the
            // caller's instance, which may be recycled after this method returns.
            bundle.putParcelable("drag_event", MotionEvent.obtain(motionEvent));
        }
        dispatch(bundle, "drag_pointer");
    }

    public final void dragToHomePrepare(boolean enabled) {
        String strConcatWithFlag = LogStringUtils.concatWithFlag("dragToHomePrepare ", enabled);
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", strConcatWithFlag);
        // The flag is set before notifying, so pointer events that arrive after this call are
        // already filtered.
        this.preventPointerEvent = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("assistant_enable", enabled);
        dispatch(bundle, "drag_prepare");
    }

    public final void dragToHomeStart(String source, MotionEvent motionEvent, View view, ItemInfo itemInfo, @Size int[] location) {
        // A missing event or a missing item stops the call with a warning, and nothing is sent.
        if (motionEvent == null) {
            boolean debug = AppLog2.DEBUG;
            Log.w("OverlayChannel", "dragToHomeStart event is null");
            return;
        }
        if (itemInfo == null) {
            boolean debug = AppLog2.DEBUG;
            Log.w("OverlayChannel", "dragToHomeStart itemInfo is null");
            return;
        }
        String message = "dragToHomeStart " + motionEvent.toString();
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", message);
        Log.i("OverlayChannel", "dragToHomeStart " + itemInfo.toString());
        Bundle bundle = new Bundle();
        // Rebuilt as a single-pointer event with action 0 (ACTION_DOWN), keeping the original
        // times, position, pressure, size and device fields. The receiver therefore gets a touch
        // down at the original position, whatever the source event's action was.
        bundle.putParcelable("drag_event", MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), 0, motionEvent.getX(), motionEvent.getY(), motionEvent.getPressure(), motionEvent.getSize(), motionEvent.getMetaState(), motionEvent.getXPrecision(), motionEvent.getYPrecision(), motionEvent.getDeviceId(), motionEvent.getEdgeFlags()));
        bundle.putString("drag_source", source);
        putWidgetInfo(bundle, itemInfo);
        // location must hold at least two entries, the preview's left and top. With {120, 640} and
        // a 300 by 150 view, the bundle carries 120, 640, 300 and 150.
        int left = location[0];
        int top = location[1];
        bundle.putInt("preview_left", left);
        bundle.putInt("preview_top", top);
        bundle.putInt("preview_width", view.getWidth());
        bundle.putInt("preview_height", view.getHeight());
        dispatch(bundle, "drag_start");
    }

    public final void dispatch(Bundle bundle, String action) {
        // The action becomes the method name passed to window.notifyRemote when the runnable runs.
        // TaskBase.execute decides where that happens.
        SendBundleRunnable runnable = new SendBundleRunnable(this, action, bundle);
        Handler handler = MainHandler.mainHandler;
        TaskBase.execute(runnable);
    }

    /**
     * The event is optional here: without one, drag_cancel is sent with an empty bundle.
     */
    public final void dragToHomeCancel(MotionEvent motionEvent) {
        Bundle bundle = new Bundle();
        if (motionEvent != null) {
            String message = "paDragToHomeCancel " + motionEvent;
            boolean debug = AppLog2.DEBUG;
            Log.i("OverlayChannel", message);
            bundle.putParcelable("drag_event", MotionEvent.obtain(motionEvent));
        }
        dispatch(bundle, "drag_cancel");
    }

    public final void dragToHomeEnd(MotionEvent motionEvent) {
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", "pickerDragToHomeEnd");
        Bundle bundle = new Bundle();
        // Unlike cancel, this requires a non-null event, because MotionEvent.obtain copies the
        // event directly.
        bundle.putParcelable("drag_event", MotionEvent.obtain(motionEvent));
        dispatch(bundle, "drag_end");
    }

    public final void setGestureBackEnabled(boolean enabled) {
        String strConcatWithFlag = LogStringUtils.concatWithFlag("setGestureBackEnable ", enabled);
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", strConcatWithFlag);
        Bundle bundle = new Bundle();
        bundle.putBoolean("back_enable", enabled);
        dispatch(bundle, "back_gesture_enable");
    }
}
