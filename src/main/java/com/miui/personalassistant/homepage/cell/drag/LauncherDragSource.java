/*
 * Turns widget drags that arrive through ChannelCallback calls into local drags. drag_start builds
 * an ItemInfo from the extras, wraps it in a DragInfo held in dragObject and posts the start to
 * the main thread. dragging forwards moves while a drag is held. drag_end_with_result attaches the
 * end event and a future-backed listener, clears dragObject, posts a dispatch and waits up to two
 * seconds for the result Bundle. Each write to dragObject here happens under the instance lock.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import app.drag.ChannelCallback;
import app.task2.TaskPools;
import widget.permission.WidgetBackgroundPermissionInfo;
import dragging.DraggingRunnable;
import com.miui.maml.widget.edit.MamlWidget;
import com.miui.maml.widget.edit.MamlutilKt;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.maml.MaMlWidgetCompat;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo;
import com.miui.personalassistant.utils.AppWidgetUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.MainThreadHandler;
import com.miui.personalassistant.utils.ResultFuture;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;
import text.LikeUtils;
import widget.ServiceIdGenerator;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LauncherDragSource implements DragSource, ChannelCallback {
    private static final String TAG = "LauncherDragSource";

    public DragHostCallbacks dragController;
    /**
     * The drag in progress, or null when none; set by drag_start and cleared when
     * drag_end_with_result hands it off.
     */
    public volatile DragInfo dragObject;
    /**
     * Read by drag_end_with_result: when it is false, that call first waits on a PreviewWaitTask.
     * It is set back to false on hand-off.
     */
    public AtomicBoolean dragEndPending = new AtomicBoolean(false);

    /**
     * Runs the callable on the shared scheduled pool and waits at most 2000 ms. A timeout, an
     * interruption or an exception from the callable is printed and returned as null, so callers
     * must read null as no result. The wait does not cancel a timed-out task.
     */
    public static Object submitWithTimeout(Callable callable) {
        try {
            return TaskPools.getInstance().scheduledPool
                    .submit(callable).get(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the local item for a dragged widget from the drag_start extras and picks the class by
     * widget_type: 1 AppWidgetItemInfo, 2 MaMlItemInfo, 5 ServiceDeliveryItemInfo, 4
     * StackItemInfo. Any other type gives null, and so does type 1 with neither widget_info nor
     * widget_component_name. Fields shared by all types are filled at the end.
     */
    public static ItemInfo createItemInfo(Bundle extras) {
        AppWidgetProviderInfo appWidgetProviderInfo = extras.getParcelable("widget_info");
        ComponentName componentName = extras.getParcelable("widget_component_name");
        int widgetId = extras.getInt("widget_id");
        int originWidgetId = extras.getInt("widget_origin_id", -1);
        // Width is capped at 4 whatever the sender asks, e.g. widget_span_x 6 becomes 4; a missing
        // key gives 0.
        int spanX = Math.min(4,
                extras.getInt("widget_span_x"));
        int widgetType = extras.getInt("widget_type");
        ItemInfo itemInfo = null;
        if (widgetType == 1) {
            AppWidgetItemInfo appWidgetItemInfo = null;
            // Provider info takes priority and supplies the label through the package manager.
            // With only a component name, the item is described by the sent app, download and
            // preview URLs and is given status 0.
            if (appWidgetProviderInfo != null) {
                appWidgetItemInfo = new AppWidgetItemInfo(appWidgetProviderInfo);
                appWidgetItemInfo.title = appWidgetProviderInfo.loadLabel(PAApplication.instance.getPackageManager());
            } else if (componentName != null) {
                appWidgetItemInfo = new AppWidgetItemInfo(componentName);
                appWidgetItemInfo.appPackageName = extras.getString("widget_app_package");
                appWidgetItemInfo.appDownloadUrl = extras.getString("widget_download_uri");
                appWidgetItemInfo.appIconUrl = extras.getString("widget_app_icon_preview_url");
                appWidgetItemInfo.lightPreviewUrl = extras.getString("preview_light_url");
                appWidgetItemInfo.darkPreviewUrl = extras.getString("preview_dark_url");
                appWidgetItemInfo.status = 0;
            }
            if (appWidgetItemInfo != null) {
                appWidgetItemInfo.appWidgetId = widgetId;
                appWidgetItemInfo.appName = extras.getString("widget_app_name");
                appWidgetItemInfo.appVersionCode = extras.getInt("widget_app_version");
                appWidgetItemInfo.isMIUIWidget = extras.getBoolean("widget_miui", true);
                appWidgetItemInfo.miuiWidgetRefresh = extras.getString("widget_refresh", "");
                appWidgetItemInfo.miuiWidgetRefreshMinInterval = extras.getInt("widget_refresh_min_interval", 0);
                appWidgetItemInfo.spanY = extras.getInt("widget_span_y");
                appWidgetItemInfo.spanX = spanX;
                Bundle bundle = extras.getBundle("widgetExtraData");
                // Extras stored locally for this widget id are merged into the sent
                // widgetExtraData. On a shared key the local value wins because putAll overwrites,
                // and the sent Bundle is changed in place.
                Bundle widgetExtras = AppWidgetUtils.getWidgetExtras(widgetId);
                if (!widgetExtras.isEmpty()) {
                    if (bundle == null) {
                        bundle = widgetExtras;
                    } else {
                        bundle.putAll(widgetExtras);
                    }
                }
                if (bundle != null) {
                    appWidgetItemInfo.widgetExtras = bundle;
                }
                appWidgetItemInfo.parseDownloadAppInfo(extras.getString("widget_download_app_info"));
                itemInfo = appWidgetItemInfo;
            }
        } else if (widgetType == 2) {
            MaMlItemInfo maMlItemInfo = new MaMlItemInfo();
            // The id is generated locally rather than read from the extras; it also names the
            // config file path used further down.
            maMlItemInfo.gadgetId = MaMlWidgetCompat.nextMamlId();
            maMlItemInfo.productId = extras.getString("maml_product_id");
            maMlItemInfo.maMlTag = extras.getString("maml_tag");
            maMlItemInfo.type = extras.getString("maml_type");
            maMlItemInfo.spanY = extras.getInt("widget_span_y");
            maMlItemInfo.spanX = spanX;
            maMlItemInfo.versionCode = extras.getInt("maml_version", 0);
            // The resource path comes from importing maml_uri for this product, version and span.
            // An empty result sets status 0 below and skips the rights copy.
            maMlItemInfo.resPath = MaMlWidgetCompat.importAndFindWidget(maMlItemInfo.productId,
                    maMlItemInfo.versionCode, maMlItemInfo.spanX, maMlItemInfo.spanY,
                    (Uri) extras.getParcelable("maml_uri"));
            maMlItemInfo.maMlDownloadUrl = extras.getString("maml_download_url");
            maMlItemInfo.lightPreviewUrl = extras.getString("preview_light_url");
            maMlItemInfo.darkPreviewUrl = extras.getString("preview_dark_url");
            maMlItemInfo.appName = extras.getString("widget_app_name");
            maMlItemInfo.appPackageName = extras.getString("widget_app_package");
            maMlItemInfo.appDownloadUrl = extras.getString("widget_download_uri");
            maMlItemInfo.appVersionCode = extras.getInt("widget_app_version");
            maMlItemInfo.title = extras.getString("maml_title");
            maMlItemInfo.clipCorner = extras.getBoolean("maml_clip_corner");
            maMlItemInfo.maMlTagId = extras.getString("maml_tag_category");
            maMlItemInfo.mamlFlag = extras.getInt("maml_flag", 0);
            maMlItemInfo.priceInCent = extras.getLong("maml_price_cent", 0L);
            if (TextUtils.isEmpty(maMlItemInfo.resPath)) {
                maMlItemInfo.status = 0;
            } else {
                Uri rightsUri = extras.getParcelable("maml_rights_uri");
                if (rightsUri != null) {
                    Log.i(TAG, "rightsUri : " + rightsUri);
                    PAApplication application = PAApplication.instance;
                    String productId = maMlItemInfo.productId;
                    int versionCode = maMlItemInfo.versionCode;
                    // Rights go into a file named from the product id in the version's resource
                    // directory; a failed copy only means the success line is not logged.
                    File rightsFile = new File(MaMlWidgetCompat.getVersionResDir(application,
                            productId, versionCode), LikeUtils.concat(productId, ".right"));
                    if (FileUtil.copyUriToFile(application, rightsUri, rightsFile)) {
                        Log.i("MaMlWidgetCompat", "copyRights success " + rightsFile.getAbsolutePath());
                    }
                }
            }
            Uri configUri = extras.getParcelable("maml_config_uri");
            if (configUri != null) {
                int id = maMlItemInfo.gadgetId;
                String srcConfigPath = MaMlWidgetCompat.getConfigPath(id, PAApplication.instance);
                File config = new File(MaMlWidgetCompat.getConfigPath(id, PAApplication.instance));
                boolean configReady = false;
                try {
                    // Copies only when the file did not exist yet, so an existing config at that
                    // path is kept. configPath is set only if the file existed or the copy succeeded.
                    configReady = !config.createNewFile()
                            || FileUtil.copyUriToFile(PAApplication.instance, configUri, config);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (configReady) {
                    maMlItemInfo.isEditable = true;
                    maMlItemInfo.configPath = srcConfigPath;
                } else {
                    // On failure the file is removed, so a later call's createNewFile finds no
                    // file and tries the copy again rather than keeping an empty file.
                    config.delete();
                }
            }
            maMlItemInfo.customEditUri = extras.getString("maml_custom_edit_uri");
            // A custom edit URI alone makes the item editable, even without a config.
            maMlItemInfo.isEditable |= !TextUtils.isEmpty(maMlItemInfo.customEditUri);
            // Only when no permission info is set yet, the local resource directory for this
            // product and version is scanned. The first widget found supplies the background
            // permission info; if none is found, it stays null.
            if (maMlItemInfo.permissionInfo == null) {
                String resPath = new File(PAApplication.instance.getFilesDir(),
                        "/maml/res/0/" + maMlItemInfo.productId + "/" + maMlItemInfo.versionCode + "/").getAbsolutePath();
                List<MamlWidget> list = MamlutilKt.findLocalMamlInfo(PAApplication.instance,
                        resPath, maMlItemInfo.productId);
                if (!list.isEmpty()) {
                    Log.i("MaMlWidgetCompat", "generateMaMlPermissionInfo: ");
                    maMlItemInfo.permissionInfo = WidgetBackgroundPermissionInfo.fromResource(list.get(0).getInfo());
                }
            }
            itemInfo = maMlItemInfo;
        } else if (widgetType == 5) {
            ServiceDeliveryItemInfo serviceDeliveryItemInfo = new ServiceDeliveryItemInfo();
            serviceDeliveryItemInfo.appWidgetId = ServiceIdGenerator.next();
            serviceDeliveryItemInfo.spanX = spanX;
            serviceDeliveryItemInfo.spanY = extras.getInt("widget_span_y");
            serviceDeliveryItemInfo.appName = extras.getString("widget_app_name");
            serviceDeliveryItemInfo.appPackageName = "com.miui.personalassistant";
            serviceDeliveryItemInfo.title = "智能提醒";
            itemInfo = serviceDeliveryItemInfo;
        } else if (widgetType == 4) {
            int spanY = extras.getInt("widget_span_y");
            StackItemInfo stackInfo = new StackItemInfo(0, 0, spanX, spanY);
            Parcelable[] cards = extras.getParcelableArray("stack_cards");
            stackInfo.parcelableState = cards;
            Log.i(TAG, "createItemInfo: STACK deferred, cardCount="
                    + (cards != null ? cards.length : 0));
            itemInfo = stackInfo;
        }
        if (itemInfo != null) {
            if (widgetType != 4) {
                itemInfo.implUniqueCode = extras.getString("picker_id");
            }
            itemInfo.bitmap = extras.getParcelable("preview_content");
            // A positive widget_origin_id wins over widget_id, e.g. origin -1 (absent) with id 57
            // gives 57.
            itemInfo.originWidgetId = originWidgetId > 0 ? originWidgetId : widgetId;
            itemInfo.defaultSource = extras.getInt("default_source");
            int addSource = extras.getInt("add_source", -1);
            // addWay is add_source when positive, else 1004. addSource is then 999 for a positive
            // default_source, 997 for add_source 1012, otherwise 998. For example, default_source
            // 0 with add_source 1012 gives addWay 1012 and addSource 997.
            itemInfo.addWay = addSource > 0 ? addSource : 1004;
            if (itemInfo.defaultSource > 0) {
                itemInfo.addSource = 999;
            } else if (addSource == 1012) {
                itemInfo.addSource = 997;
            } else {
                itemInfo.addSource = 998;
            }
            // Direction 2 records the sender's widget id and screen; handleDrop in
            // LauncherDropTarget writes direction 1 with the item's own id after a successful
            // drop.
            ItemInfo.WidgetMovement widgetMovement = new ItemInfo.WidgetMovement();
            itemInfo.movement = widgetMovement;
            widgetMovement.direction = 2;
            widgetMovement.homeWidgetId = widgetId;
            widgetMovement.screenId = extras.getLong("home_screen_id");
            itemInfo.extension = itemInfo.expandJsonToObject(extras.getString("component_item_info_expand"));
        }
        return itemInfo;
    }

    @Override
    public final int getSourceId() {
        // LauncherDropTarget.onDragBegin compares against 1 to end a picker drag instead of a drag
        // to home.
        return 1;
    }

    @Override
    public final Bundle onCall(String method, String arg, Bundle extras) {
        // Only drag_end_with_result is answered; any other method gets null.
        if (!"drag_end_with_result".equals(method)) {
            return null;
        }
        // With no drag held, or with the end not yet marked pending, a PreviewWaitTask gets up to
        // 2000 ms before the locked check below. If the drag is still missing then, null is
        // returned.
        if (this.dragObject == null || !this.dragEndPending.get()) {
            Log.i(TAG, "METHOD_DRAG_END_WITH_RESULT mDragObject is null");
            submitWithTimeout(new PreviewWaitTask(this));
        }
        ResultFuture<Bundle> future = new ResultFuture<>();
        // Under the lock the drag is handed off once. The end event and a listener bound to the
        // future are attached, then dragObject and dragEndPending are cleared, so a repeated end
        // call returns null unless a new drag_start arrives.
        synchronized (this) {
            if (this.dragObject == null) {
                Log.i(TAG, "METHOD_DRAG_END_WITH_RESULT return null cause of null mDragObject");
                return null;
            }
            Log.i(TAG, "onCall " + method);
            this.dragObject.dragEvent = extras.getParcelable("drag_event");
            this.dragObject.dragListener = new LauncherDragListener(future);
            this.dragObject = null;
            this.dragEndPending.set(false);
        }
        MainThreadHandler.post(new DispatchRunnable(this, 0));
        // The future is submitted as the callable, so the 2000 ms limit applies and a result not
        // ready by then comes back as null.
        return (Bundle) submitWithTimeout(future);
    }

    @Override
    public final boolean onInvoke(String method, String arg, Bundle extras) {
        DebugLog.logDebug(TAG, "onInvoke " + method);
        switch (method) {
            case "drag_start":
                synchronized (this) {
                    // Item building, including its file copies, runs under the lock, and a new
                    // drag_start replaces any drag still held.
                    ItemInfo itemInfo = createItemInfo(extras);
                    if (itemInfo == null) {
                        Log.i(TAG, "METHOD_DRAG_START itemInfo is null");
                        return false;
                    }
                    itemInfo.showAddAnimation = true;
                    DragInfo info = new DragInfo(itemInfo);
                    this.dragObject = info;
                    info.dragEvent = extras.getParcelable("drag_event");
                    this.dragObject.source = this;
                    this.dragObject.target = DragTarget.getById(-1);
                    Log.i(TAG, "METHOD_DRAG_START " + itemInfo);
                    MainThreadHandler.post(new PreviewDragStartRunnable(this, itemInfo, extras));
                }
                return true;
            case "dragging":
                synchronized (this) {
                    // Moves that arrive with no drag held are dropped but still reported as
                    // handled.
                    if (this.dragObject == null) {
                        Log.i(TAG, "METHOD_DRAGGING mDragObject is null");
                        return true;
                    }
                }
                MainThreadHandler.post(new DraggingRunnable(2, this, extras));
                return true;
            default:
                return false;
        }
    }
}
