/*
 * Passes widget and drag events to the overlay layer. Each public action packs its data into a
 * Bundle and names a remote method, such as add_widget, drag_start or back_gesture_enable.
 * RemoteCallTask delivers the call through the window's launcherBinder.onRequest. callOverlay
 * posts the call to TaskScheduler and drops the reply. sendAsync runs it on BackgroundLoader and
 * hands the reply Bundle, or null after a RemoteException, to a callback. putWidgetInfo serializes
 * item data for the add and drag-start paths and, recursively, for stacked cards; the only state
 * shared between drag calls is preventPointerEvents, set by prepareDragToHome and read by
 * dispatchDragPointer.
 */
package app.activity.guard;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Size;
import androidx.core.util.Consumer;

import com.miui.miuiwidget.servicedelivery.view.ScrollLogger;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.maml.MaMlWidgetCompat;
import com.miui.personalassistant.stat.advert.bean.AdvertInfoKt;
import com.miui.personalassistant.utils.AppWidgetUtils;
import com.miui.personalassistant.utils.BackgroundLoader;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import text.LikeUtils;
import app.task2.TaskScheduler;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 与 Overlay 层进行跨进程通信的通道，包括：
 *
 * <ul>
 *   <li>处理 PA 主进程和 Overlay 层小部件添加等相关事件的回调</li>
 *   <li>管理跨进程传递小部件被拖拽时拖拽事件</li>
 *   <li>设置后退手势是否可用</li>
 * </ul>
 */
public final class OverlayChannel {

    public final AtomicBoolean dragStarted = new AtomicBoolean(false);

    /**
     * Starts false and is set to true by prepareDragToHome; while true, dispatchDragPointer drops
     * any event with more than one pointer. Nothing in this class sets it back to false.
     */
    public boolean preventPointerEvents = false;

    /**
     * Its launcherBinder is the endpoint every RemoteCallTask built by this channel calls into.
     */
    public final AssistantOverlayWindow window;

    public OverlayChannel(AssistantOverlayWindow window) {
        this.window = window;
    }

    /**
     * 将小部件信息保存到给定的 {@link Bundle} 中
     *
     * @param result 待保存数据的 bundle
     * @param itemInfo 小部件信息
     */
    public static void putWidgetInfo(Bundle result, ItemInfo itemInfo) {
        // The application instance is used as the context for building resource paths and granting
        // read permission on MaMl files.
        PAApplication context = PAApplication.instance;
        int status = itemInfo.status;
        result.putInt("widget_type", itemInfo.itemType);
        result.putBoolean("replace_same_impluniquecode", itemInfo.isReplaceSameImplUniqueCode);
        result.putInt("widget_status", status);
        result.putBoolean("widget_support_blur", itemInfo.supportBackgroundBlur);
        int originWidgetId = itemInfo.originWidgetId;
        // The origin id is written only when positive, so a receiver sees the key missing for 0 or
        // negative ids rather than a zero value.
        if (originWidgetId > 0) {
            result.putInt("widget_origin_id", originWidgetId);
        }
        // Type-specific keys are chosen by subclass, checked in the order MaMl, app widget, then
        // stack; any other ItemInfo gets only the common keys written after this chain.
        if (itemInfo instanceof MaMlItemInfo) {
            MaMlItemInfo maMlInfo = (MaMlItemInfo) itemInfo;
            result.putInt("widget_id", maMlInfo.gadgetId);
            result.putInt("maml_flag", maMlInfo.mamlFlag);
            result.putLong("maml_price_cent", maMlInfo.priceInCent);
            result.putInt("maml_app_clone_type", maMlInfo.appCloneType);
            if (!TextUtils.isEmpty(maMlInfo.resPath)) {
                // A positive version parsed from resPath selects the versioned zip; for example, a
                // result of 0 falls back to the unversioned getResZipPath for the product.
                int versionCode = MaMlWidgetCompat.pickVersionFromResPath(maMlInfo.resPath, maMlInfo.productId);
                String filePath = !(versionCode > 0)
                        ? MaMlWidgetCompat.getResZipPath(context, maMlInfo.productId)
                        : MaMlWidgetCompat.getVersionResZipPath(versionCode, maMlInfo.productId, context);
                // Permission is granted only for a non-empty path; otherwise "maml_uri" is still
                // written, with a null value.
                Uri resUri = !TextUtils.isEmpty(filePath) ? MaMlWidgetCompat.grantHomeReadPermission(context, filePath) : null;
                DebugLog.logDebug("OverlayChannel", "maMlInfo.resUri = " + resUri);
                result.putParcelable("maml_uri", resUri);
                Uri rightUri = null;
                // The version is parsed again from the same resPath and productId. Only a positive
                // version leads to a lookup of "<productId>.right" inside that version's resource
                // directory, and "maml_rights_uri" is added only when that file exists and the
                // grant returns a URI.
                int version = MaMlWidgetCompat.pickVersionFromResPath(maMlInfo.resPath, maMlInfo.productId);
                if (version <= 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("wrong maml version ");
                    sb.append(version);
                    Log.e("MaMlWidgetCompat", sb.toString());
                } else {
                    File rightsFile = new File(MaMlWidgetCompat.getVersionResDir(context, maMlInfo.productId, version), LikeUtils.concat(maMlInfo.productId, ".right"));
                    if (rightsFile.exists()) {
                        String path = rightsFile.getAbsolutePath();
                        Log.i("MaMlWidgetCompat", "grantHomeRightsPermission " + path);
                        rightUri = MaMlWidgetCompat.grantHomeReadPermission(context, path);
                    }
                }
                if (rightUri != null) {
                    result.putParcelable("maml_rights_uri", rightUri);
                }
            }
            result.putString("maml_tag", maMlInfo.maMlTag);
            result.putString("maml_tag_category", maMlInfo.maMlTagId);
            result.putString("maml_product_id", maMlInfo.productId);
            result.putString("maml_type", maMlInfo.type);
            result.putBoolean("maml_editable", maMlInfo.isEditable);
            result.putLong("maml_mtz_file_size", maMlInfo.mtzSizeInKb);
            result.putInt("maml_version", maMlInfo.versionCode);
            result.putString("maml_title", maMlInfo.title);
            result.putString("maml_download_url", maMlInfo.maMlDownloadUrl);
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("OverlayChannel", "putWidgetInfo itemInfo.bitmap = " + itemInfo.bitmap);
            ScrollLogger.appendAndLog(new StringBuilder("putWidgetInfo itemInfo.status = ").append(status).append("if="),
                    "OverlayChannel", status != 1);
            // Status 1 leaves out the download and preview fields; every other status includes
            // them along with the preview bitmap.
            if (status != 1) {
                // This value does not survive: "widget_download_uri" is written again for every
                // item type further down, replacing it.
                result.putString("widget_download_uri", maMlInfo.appDownloadUrl);
                result.putString("preview_light_url", maMlInfo.lightPreviewUrl);
                result.putString("preview_dark_url", maMlInfo.darkPreviewUrl);
                result.putParcelable("preview_content", itemInfo.bitmap);
            }
            if (!TextUtils.isEmpty(maMlInfo.configPath)) {
                result.putParcelable("maml_config_uri", MaMlWidgetCompat.grantHomeReadPermission(context, maMlInfo.configPath));
            }
            if (!TextUtils.isEmpty(maMlInfo.customEditUri)) {
                result.putString("maml_custom_edit_uri", maMlInfo.customEditUri);
            }
        } else if (itemInfo instanceof AppWidgetItemInfo) {
            AppWidgetItemInfo appWidgetItemInfo = (AppWidgetItemInfo) itemInfo;
            int appWidgetId = appWidgetItemInfo.appWidgetId;
            result.putInt("widget_id", appWidgetId);
            result.putString("widget_download_app_info", appWidgetItemInfo.buildDownloadAppInfo());
            // Full provider details are sent only when providerInfo is present and the status is
            // 1. Otherwise the overlay gets the app icon URL, the provider class name and the
            // preview data, which requires provider to be non-null.
            if (appWidgetItemInfo.providerInfo != null && itemInfo.status == 1) {
                result.putParcelable("widget_info", appWidgetItemInfo.providerInfo);
                result.putBoolean("widget_miui", appWidgetItemInfo.isMIUIWidget);
                result.putString("widget_refresh", appWidgetItemInfo.miuiWidgetRefresh);
                result.putInt("widget_refresh_min_interval", appWidgetItemInfo.miuiWidgetRefreshMinInterval);
            } else {
                result.putString("widget_app_icon_preview_url", itemInfo.appIconUrl);
                result.putString("widget_info_name", appWidgetItemInfo.provider.getClassName());
                result.putString("preview_light_url", itemInfo.lightPreviewUrl);
                result.putString("preview_dark_url", itemInfo.darkPreviewUrl);
                result.putParcelable("preview_content", itemInfo.bitmap);
            }
            // Extras stored for this widget id are merged into the item's own widgetExtras,
            // creating it if absent; putAll lets the stored values replace same-named keys. The
            // merged bundle reaches the result only through the widgetExtraData step below, so
            // this branch also changes the ItemInfo itself.
            Bundle extraData = AppWidgetUtils.getExtras(appWidgetId);
            if (!extraData.isEmpty()) {
                Bundle currentExtra = itemInfo.widgetExtras;
                if (currentExtra == null) {
                    itemInfo.widgetExtras = extraData;
                } else {
                    currentExtra.putAll(extraData);
                }
            }
        } else if (itemInfo instanceof StackItemInfo) {
            StackItemInfo stackItemInfo = (StackItemInfo) itemInfo;
            result.putInt("stack_id", stackItemInfo.stackId);
            result.putParcelable("preview_content", itemInfo.bitmap);
            // Each card is serialized by a recursive putWidgetInfo call into its own Bundle, so
            // every card carries the full key set. The array keeps the order of stackItems, and a
            // stack inside a stack recurses again.
            List items = Collections.unmodifiableList(stackItemInfo.stackItems);
            result.putInt("stack_card_count", items.size());
            Bundle[] cards = new Bundle[items.size()];
            for (int i = 0; i < items.size(); i++) {
                Bundle bundle = new Bundle();
                putWidgetInfo(bundle, (ItemInfo) items.get(i));
                cards[i] = bundle;
            }
            result.putParcelableArray("stack_cards", cards);
        }
        // The keys from here on are written for every item type, after any type-specific ones.
        result.putString("widget_title", itemInfo.title);
        String actionUrl = AdvertInfoKt.getActionUrlToItemInfo(itemInfo);
        // This unconditionally replaces any "widget_download_uri" set in the MaMl branch, so the
        // action URL is what the overlay finally reads.
        result.putString("widget_download_uri", actionUrl);
        result.putString("component_item_info_expand", itemInfo.expandInfoToJson());
        result.putInt("widget_app_version", itemInfo.appVersionCode);
        result.putString("widget_app_package", itemInfo.appPackageName);
        result.putString("widget_app_name", itemInfo.appName);
        result.putInt("widget_span_x", itemInfo.spanX);
        result.putInt("widget_span_y", itemInfo.spanY);
        result.putInt("widget_config_span_x", itemInfo.configSpanX);
        result.putInt("widget_config_span_y", itemInfo.configSpanY);
        result.putInt("add_source", itemInfo.addWay);
        result.putInt("picker_tip_source", itemInfo.pickerTipSource);
        result.putString("picker_track_id", itemInfo.pickerTrackId);
        // The flag is recomputed just before it is read, so the bundle reflects the item's current
        // state rather than a stale value.
        itemInfo.updateCanDragFromHomeToPA();
        result.putBoolean("widget_can_drag_from_home_to_pa", itemInfo.canDragFromHomeToPA);
        result.putBoolean("widget_show_warning_toast", itemInfo.showCountWarningToast);
        result.putString("widget_warning_toast", itemInfo.countLimitWarningToast);
        result.putBoolean("widget_show_add_toast", itemInfo.showAddSuccessToast);
        Bundle bundle2 = itemInfo.widgetExtras;
        if (bundle2 != null) {
            result.putBundle("widgetExtraData", bundle2);
        }
        // The toast text is sent only when the show flag is set; the flag itself is always sent
        // above.
        if (itemInfo.showAddSuccessToast) {
            result.putString("widget_added_toast", itemInfo.widgetAddToast);
        }
        result.putInt("default_source", itemInfo.defaultSource);
        // The version "name" is only the decimal text of appVersionCode; for example, code 120
        // becomes "120".
        result.putString("widget_package_version_name", "" + itemInfo.appVersionCode);
        result.putString("picker_id", itemInfo.implUniqueCode);
    }

    /**
     * 通知 Overlay 层小部件已添加完成。
     */
    public final void finishAddWidget(ItemInfo itemInfo) {
        // Fire-and-forget: the add_widget call is queued through callOverlay and its reply is
        // never read.
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", "addWidgetToHomeFinish " + itemInfo.toString());
        Bundle result = new Bundle();
        putWidgetInfo(result, itemInfo);
        callOverlay(result, "add_widget");
    }

    /**
     * 请求 Overlay 层准备添加小部件，结果通过 callback 异步返回。
     */
    public final void prepareAddWidget(Consumer callback, ItemInfo itemInfo) {
        // Unlike finishAddWidget, the reply from prepare_add_widget is delivered to callback off
        // the calling thread.
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", "addWidgetToHomePrepare " + itemInfo.toString());
        Bundle bundle = new Bundle();
        putWidgetInfo(bundle, itemInfo);
        sendAsync("prepare_add_widget", bundle, callback);
    }

    /**
     * 异步调用远程方法
     *
     * @param method 调用的远程方法
     * @param args 调用的方法传递的参数
     * @param callback 远程方法执行完成的回调
     */
    public final void sendAsync(String method, Bundle args, Consumer<Bundle> callback) {
        // RemoteCallTask acts as the Supplier here. The callback gets the reply Bundle, or null
        // when onRequest threw a RemoteException.
        BackgroundLoader.submit(new RemoteCallTask(this, method, args)).then(callback, null);
    }

    /**
     * 将拖拽过程中的触摸事件发送给 Overlay 层。
     *
     * @param event 拖拽时返回的事件
     */
    public final void dispatchDragPointer(MotionEvent event) {
        // A null event counts as zero pointers, so it always passes the multi-touch filter and
        // sends drag_pointer with no "drag_event" key.
        int pointerCount = event == null ? 0 : event.getPointerCount();
        String message = new StringBuilder("dragPointerEvent: eventPointerCount = ").append(pointerCount).append(", isPreventPointerEvent = ")
                .append(preventPointerEvents).toString();
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", message);
        // 多点触控且已进入拖拽准备时，忽略该事件
        if (pointerCount > 1 && preventPointerEvents) {
            Log.i("OverlayChannel", "return: event pointer count over 1, and isPreventPointerEvent is true.");
            return;
        }
        Bundle bundle = new Bundle();
        if (event != null) {
            // obtain makes a separate copy, so the queued call does not depend on the caller's
            // event, which the caller may recycle.
            bundle.putParcelable("drag_event", MotionEvent.obtain(event));
        }
        callOverlay(bundle, "drag_pointer");
    }

    /**
     * 通知 Overlay 层准备拖拽到桌面。
     */
    public final void prepareDragToHome(boolean enable) {
        String message = "dragToHomePrepare " + enable;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", message);
        // This is the only place that sets preventPointerEvents, and it is set before drag_prepare
        // is queued.
        preventPointerEvents = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("assistant_enable", enable);
        callOverlay(bundle, "drag_prepare");
    }

    /**
     * 开始拖拽操作
     *
     * @param source 当前拖拽的小部件来源
     * @param event 拖拽产生的事件
     * @param widgetPreview 用户拖拽的小部件预览视图对象
     * @param itemInfo 待拖拽的小部件信息
     * @param location 预览视图左上角的坐标
     */
    public final void startDragToHome(String source, MotionEvent event, View widgetPreview, ItemInfo itemInfo, @Size int[] location) {
        // A null event or item is only logged, and no drag_start is sent; widgetPreview and
        // location are not checked, and location must hold at least two entries.
        if (event == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("OverlayChannel", "dragToHomeStart event is null");
        } else if (itemInfo == null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("OverlayChannel", "dragToHomeStart itemInfo is null");
        } else {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("OverlayChannel", "dragToHomeStart " + event.toString());
            Log.i("OverlayChannel", "dragToHomeStart " + itemInfo.toString());

            Bundle bundle = new Bundle();
            // 以 ACTION_DOWN 复制该事件
            MotionEvent down = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), 0, event.getX(), event.getY(), event.getPressure(), event.getSize(), event.getMetaState(), event.getXPrecision(), event.getYPrecision(), event.getDeviceId(), event.getEdgeFlags());
            bundle.putParcelable("drag_event", down);
            bundle.putString("drag_source", source);
            putWidgetInfo(bundle, itemInfo);
            int left = location[0];
            int top = location[1];
            // 预览视图的位置与尺寸
            bundle.putInt("preview_left", left);
            bundle.putInt("preview_top", top);
            // Width and height are read at call time, so a preview that has not been laid out
            // reports 0.
            bundle.putInt("preview_width", widgetPreview.getWidth());
            bundle.putInt("preview_height", widgetPreview.getHeight());
            callOverlay(bundle, "drag_start");
        }
    }

    /**
     * 通知小部件浮窗层，调用对应的相关方法
     *
     * @param args 调用相关方法需要的参数
     * @param method 调用的方法名称
     */
    public final void callOverlay(Bundle args, String method) {
        // The method reference calls get and throws its result away, so callOverlay callers never
        // learn whether the remote call succeeded.
        Runnable runnable = new RemoteCallTask(this, method, args)::get;
        Handler handler = MainThreadHandler.handler;
        TaskScheduler.post(runnable);
    }

    /**
     * 取消拖拽操作
     *
     * @param event 触发取消相关操作的 MotionEvent
     */
    public final void cancelDragToHome(MotionEvent event) {
        Bundle bundle = new Bundle();
        // A null event is allowed here and sends drag_cancel without a "drag_event" key.
        if (event != null) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i("OverlayChannel", "paDragToHomeCancel " + event);
            bundle.putParcelable("drag_event", MotionEvent.obtain(event));
        }
        callOverlay(bundle, "drag_cancel");
    }

    /**
     * 结束拖拽
     *
     * @param event 拖拽结束时的 MotionEvent
     */
    public final void endPickerDrag(MotionEvent event) {
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", "pickerDragToHomeEnd");
        Bundle bundle = new Bundle();
        // Unlike cancelDragToHome, there is no null check, so event must be non-null here.
        bundle.putParcelable("drag_event", MotionEvent.obtain(event));
        callOverlay(bundle, "drag_end");
    }

    /**
     * 设置 Overlay 层的后退手势是否可用
     *
     * @param enabled 是否启用后退手势
     */
    public final void setGestureBackEnabled(boolean enabled) {
        String message = "setGestureBackEnable " + enabled;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("OverlayChannel", message);
        Bundle bundle = new Bundle();
        bundle.putBoolean("back_enable", enabled);
        // The overlay reads the flag under "back_enable" in the back_gesture_enable call.
        callOverlay(bundle, "back_gesture_enable");
    }
}
