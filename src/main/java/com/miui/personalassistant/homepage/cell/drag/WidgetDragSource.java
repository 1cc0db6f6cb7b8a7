/*
 * Serves drag requests that arrive as channel calls. A "drag_start" call turns the request Bundle
 * into an ItemInfo and a DragObject, and a "dragging" call posts its extras to the main thread
 * while a drag object exists. A "drag_end_with_result" call takes the drag object, ends it on the
 * main thread and blocks for the result Bundle. mDragObject is read and replaced under this
 * object's lock, and dragObjectReady controls whether onCall first waits for the drag to become
 * ready.
 */
package com.miui.personalassistant.homepage.cell.drag;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import app.drag.ChannelCallback;
import app.task2.ExecutorHolder;
import widget.StackIdGenerator;
import widget.permission.WidgetBackgroundPermissionInfo;

import com.miui.maml.widget.edit.MamlWidget;
import com.miui.maml.widget.edit.MamlutilKt;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.maml.MaMlWidgetCompat;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.AppWidgetOptionsHelper;
import com.miui.personalassistant.utils.BlockingCallableTask;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WidgetDragSource implements DragSource, ChannelCallback {

    public DragHostCallbacks homeScreenPager;
    /**
     * onCall waits before ending a drag while this is false or mDragObject is null, and resets it
     * to false when it takes the drag object.
     */
    public AtomicBoolean dragObjectReady;
    /**
     * Volatile so the unlocked null check in onCall sees the latest value; both writes happen
     * under this object's lock.
     */
    public volatile DragObject mDragObject;

    /**
     * Accepts only a single path component: empty, ".", ".." and any name with a separator fail,
     * e.g. "a/b" fails because new File("a/b").getName() is "b". It guards productId before it is
     * joined into file paths.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    // Runs the task on the shared pool and waits at most two seconds for its result.
    public static Object getWithTimeout(Callable callable) {
        // Timeout, interruption and exceptions thrown by the task are all printed and turned into
        // null, so every caller must handle a null result.
        try {
            return ExecutorHolder.getInstance().scheduledPool.submit(callable).get(2000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the ItemInfo subclass by "widget_type": 1 AppWidgetItemInfo, 2 MaMlItemInfo, 5
     * ServiceDeliveryItemInfo, 4 StackItemInfo; any other type gives null. Shared fields are
     * filled at the end for every non-null result.
     */
    public static ItemInfo createItemInfo(Bundle widgetData) {
        AppWidgetProviderInfo providerInfo = widgetData.getParcelable("widget_info");
        ComponentName widgetComponent = widgetData.getParcelable("widget_component_name");
        int appWidgetId = widgetData.getInt("widget_id");
        int originId = widgetData.getInt("widget_origin_id", -1);
        // The width is capped at 4, so a requested span of 6 becomes 4; spanY is not capped.
        int spanX = Math.min(4, widgetData.getInt("widget_span_x"));
        ItemInfo itemInfo = null;
        int type = widgetData.getInt("widget_type");
        if (type == 1) {
            AppWidgetItemInfo appWidgetItemInfo = null;
            // Provider info takes precedence over the component name; with neither,
            // appWidgetItemInfo stays null and the method returns null.
            if (providerInfo != null) {
                appWidgetItemInfo = new AppWidgetItemInfo(providerInfo);
                appWidgetItemInfo.title = providerInfo.loadLabel(PAApplication.sInstance.getPackageManager());
            } else if (widgetComponent != null) {
                // A component-only widget gets its app and preview URLs from the bundle and status
                // 0, unlike the provider-info branch.
                appWidgetItemInfo = new AppWidgetItemInfo(widgetComponent);
                appWidgetItemInfo.appPackageName = widgetData.getString("widget_app_package");
                appWidgetItemInfo.appDownloadUrl = widgetData.getString("widget_download_uri");
                appWidgetItemInfo.appIconUrl = widgetData.getString("widget_app_icon_preview_url");
                appWidgetItemInfo.lightPreviewUrl = widgetData.getString("preview_light_url");
                appWidgetItemInfo.darkPreviewUrl = widgetData.getString("preview_dark_url");
                appWidgetItemInfo.status = 0;
            }
            if (appWidgetItemInfo != null) {
                appWidgetItemInfo.appWidgetId = appWidgetId;
                appWidgetItemInfo.appName = widgetData.getString("widget_app_name");
                appWidgetItemInfo.appVersionCode = widgetData.getInt("widget_app_version");
                appWidgetItemInfo.isMIUIWidget = widgetData.getBoolean("widget_miui", true);
                appWidgetItemInfo.miuiWidgetRefresh = widgetData.getString("widget_refresh", "");
                appWidgetItemInfo.miuiWidgetRefreshMinInterval = widgetData.getInt("widget_refresh_min_interval", 0);
                appWidgetItemInfo.spanY = widgetData.getInt("widget_span_y");
                appWidgetItemInfo.spanX = spanX;
                // widgetExtraData is merged with the extras AppWidgetOptionsHelper holds for this
                // id; on a key clash putAll lets the helper's value win, and if the request had
                // none the helper's bundle is used directly.
                Bundle bundle = widgetData.getBundle("widgetExtraData");
                Bundle bundle2 = AppWidgetOptionsHelper.getExtras(appWidgetId);
                if (!bundle2.isEmpty()) {
                    if (bundle != null) {
                        bundle.putAll(bundle2);
                    } else {
                        bundle = bundle2;
                    }
                }
                if (bundle != null) {
                    appWidgetItemInfo.widgetExtras = bundle;
                }
                appWidgetItemInfo.parseDownloadAppInfo(widgetData.getString("widget_download_app_info"));
                itemInfo = appWidgetItemInfo;
            }
        } else if (type == 2) {
            // Each MaML drag gets a new gadget id, which also names the config file further down.
            itemInfo = new MaMlItemInfo();
            ((MaMlItemInfo) itemInfo).gadgetId = MaMlWidgetCompat.nextMamlId();
            ((MaMlItemInfo) itemInfo).productId = widgetData.getString("maml_product_id");
            ((MaMlItemInfo) itemInfo).maMlTag = widgetData.getString("maml_tag");
            ((MaMlItemInfo) itemInfo).type = widgetData.getString("maml_type");
            ((MaMlItemInfo) itemInfo).spanY = widgetData.getInt("widget_span_y");
            ((MaMlItemInfo) itemInfo).spanX = spanX;
            ((MaMlItemInfo) itemInfo).versionCode = widgetData.getInt("maml_version", 0);
            ((MaMlItemInfo) itemInfo).resPath = MaMlWidgetCompat.importAndFindWidget(((MaMlItemInfo) itemInfo).productId, ((MaMlItemInfo) itemInfo).versionCode, ((MaMlItemInfo) itemInfo).spanX, ((MaMlItemInfo) itemInfo).spanY, (Uri) widgetData.getParcelable("maml_uri"));
            ((MaMlItemInfo) itemInfo).maMlDownloadUrl = widgetData.getString("maml_download_url");
            ((MaMlItemInfo) itemInfo).lightPreviewUrl = widgetData.getString("preview_light_url");
            ((MaMlItemInfo) itemInfo).darkPreviewUrl = widgetData.getString("preview_dark_url");
            ((MaMlItemInfo) itemInfo).appName = widgetData.getString("widget_app_name");
            ((MaMlItemInfo) itemInfo).appPackageName = widgetData.getString("widget_app_package");
            ((MaMlItemInfo) itemInfo).appDownloadUrl = widgetData.getString("widget_download_uri");
            ((MaMlItemInfo) itemInfo).appVersionCode = widgetData.getInt("widget_app_version");
            ((MaMlItemInfo) itemInfo).title = widgetData.getString("maml_title");
            ((MaMlItemInfo) itemInfo).clipCorner = widgetData.getBoolean("maml_clip_corner");
            ((MaMlItemInfo) itemInfo).maMlTagId = widgetData.getString("maml_tag_category");
            ((MaMlItemInfo) itemInfo).mamlFlag = widgetData.getInt("maml_flag", 0);
            ((MaMlItemInfo) itemInfo).priceInCent = widgetData.getLong("maml_price_cent", 0L);
            // resPath comes from importAndFindWidget, fed with the product id, version, spans and
            // maml_uri; when it is empty the status is 0 and no rights file is copied.
            if (TextUtils.isEmpty(((MaMlItemInfo) itemInfo).resPath)) {
                ((MaMlItemInfo) itemInfo).status = 0;
            } else {
                Uri rightsUri = widgetData.getParcelable("maml_rights_uri");
                // The rights file is written as productId plus ".right" in the version's resource
                // directory, only when a rights Uri was sent and productId passes isPlainFileName;
                // a failed copy is not logged and does not stop the build.
                if (rightsUri != null && isPlainFileName(((MaMlItemInfo) itemInfo).productId)) {
                    Log.i("LauncherDragSource", "rightsUri : " + rightsUri);
                    PAApplication app = PAApplication.sInstance;
                    MaMlItemInfo mamlItemInfo = (MaMlItemInfo) itemInfo;
                    File file = new File(MaMlWidgetCompat.getVersionResDir(app, mamlItemInfo.productId, mamlItemInfo.versionCode), mamlItemInfo.productId + ".right");
                    if (FileUtil.copyUriToFile(app, rightsUri, file)) {
                        Log.i("MaMlWidgetCompat", "copyRights success " + file.getAbsolutePath());
                    }
                }
            }
            // The config is copied only when createNewFile made a new file, so an existing file at
            // that path is kept. configPath is set only if the file existed or the copy succeeded.
            Uri config = widgetData.getParcelable("maml_config_uri");
            if (config != null) {
                MaMlItemInfo mamlItemInfo1 = (MaMlItemInfo) itemInfo;
                int widgetId = mamlItemInfo1.gadgetId;
                String configPath = MaMlWidgetCompat.getConfigPath(widgetId, PAApplication.sInstance);
                File localFile = new File(MaMlWidgetCompat.getConfigPath(widgetId, PAApplication.sInstance));
                boolean configReady = false;
                try {
                    // createNewFile throws on an I/O failure such as a missing parent directory,
                    // which reaches the catch with configReady still false.
                    if (localFile.createNewFile()) {
                        configReady = FileUtil.copyUriToFile(PAApplication.sInstance, config, localFile);
                    } else {
                        configReady = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (configReady) {
                    mamlItemInfo1.isEditable = true;
                    mamlItemInfo1.configPath = configPath;
                } else {
                    // A failed copy removes the file it created, and the item gets neither
                    // isEditable nor configPath from this step.
                    localFile.delete();
                }
            }
            String customEditUri = widgetData.getString("maml_custom_edit_uri");
            MaMlItemInfo mamlItemInfo2 = (MaMlItemInfo) itemInfo;
            mamlItemInfo2.customEditUri = customEditUri;
            // The item is editable if a custom edit URI is present or the config step already set
            // it; e.g. an empty URI with a ready config stays true.
            mamlItemInfo2.isEditable = !TextUtils.isEmpty(customEditUri) | mamlItemInfo2.isEditable;
            MaMlItemInfo mamlItemInfo3 = (MaMlItemInfo) itemInfo;
            // Permission info comes from the first local MaML entry under
            // files/maml/res/0/productId/versionCode/ and stays null when none is found.
            if (mamlItemInfo3.permissionInfo == null && isPlainFileName(mamlItemInfo3.productId)) {
                PAApplication app = PAApplication.sInstance;
                String path = new File(app.getFilesDir(), "/maml/res/0/" + mamlItemInfo3.productId + "/" + mamlItemInfo3.versionCode + "/").getAbsolutePath();
                List<MamlWidget> info = MamlutilKt.findLocalMamlInfo(app, path, mamlItemInfo3.productId);
                if (!info.isEmpty()) {
                    Log.i("MaMlWidgetCompat", "generateMaMlPermissionInfo: ");
                    mamlItemInfo3.permissionInfo = WidgetBackgroundPermissionInfo.fromResource(info.get(0).getInfo());
                }
            }
        } else if (type == 5) {
            ServiceDeliveryItemInfo deliveryItemInfo = new ServiceDeliveryItemInfo();
            // Service delivery items take a fresh id from StackIdGenerator instead of widget_id,
            // plus a fixed package name and title.
            deliveryItemInfo.appWidgetId = StackIdGenerator.nextStackId();
            deliveryItemInfo.spanX = spanX;
            deliveryItemInfo.spanY = widgetData.getInt("widget_span_y");
            deliveryItemInfo.appName = widgetData.getString("widget_app_name");
            deliveryItemInfo.appPackageName = "com.miui.personalassistant";
            deliveryItemInfo.title = "\u667a\u80fd\u63d0\u9192";
            itemInfo = deliveryItemInfo;
        } else if (type == 4) {
            int spanY = widgetData.getInt("widget_span_y");
            // The stack is built with 0, 0 and the capped spans; its cards are kept only as the
            // raw Parcelable array, which may be null.
            StackItemInfo stackInfo = new StackItemInfo(0, 0, spanX, spanY);
            stackInfo.parcelableState = widgetData.getParcelableArray("stack_cards");
            Log.i("LauncherDragSource", "createItemInfo: STACK deferred, cardCount=" + (stackInfo.parcelableState != null ? stackInfo.parcelableState.length : 0));
            itemInfo = stackInfo;
        }
        if (itemInfo != null) {
            if (type != 4) {
                itemInfo.implUniqueCode = widgetData.getString("picker_id");
            }
            itemInfo.bitmap = (Bitmap) widgetData.getParcelable("preview_content");
            // e.g. widget_origin_id 7 with widget_id 42 gives 7, while a missing origin id (-1)
            // gives 42.
            itemInfo.originWidgetId = originId > 0 ? originId : appWidgetId;
            itemInfo.defaultSource = widgetData.getInt("default_source");
            int addSource = widgetData.getInt("add_source", -1);
            // If add_source is missing, it reads as -1, so addWay falls back to 1004.
            itemInfo.addWay = addSource > 0 ? addSource : 1004;
            // A default source takes precedence over the add source reported by the caller.
            if (itemInfo.defaultSource > 0) {
                itemInfo.addSource = 999;
            } else if (addSource == 1012) {
                itemInfo.addSource = 997;
            } else {
                itemInfo.addSource = 998;
            }
            // The movement always records the bundle's widget_id, which for types 2, 4 and 5 is
            // only read from the bundle and is 0 when absent.
            itemInfo.movement = new ItemInfo.WidgetMovement();
            itemInfo.movement.direction = 2;
            itemInfo.movement.homeWidgetId = appWidgetId;
            itemInfo.movement.screenId = widgetData.getLong("home_screen_id");
            itemInfo.extension = itemInfo.expandJsonToObject(widgetData.getString("component_item_info_expand"));
        }
        return itemInfo;
    }

    @Override
    public final int getSourceId() {
        return 1;
    }

    @Override
    public final Bundle onCall(String method, String arg, Bundle extras) {
        // Only drag_end_with_result is answered; any other method returns null.
        if (!"drag_end_with_result".equals(method)) {
            return null;
        }
        // If drag_start has not yet produced a ready drag object, this waits on a ReadyWaiter
        // through getWithTimeout; the locked check below still covers a wait that timed out.
        if (this.mDragObject == null || !this.dragObjectReady.get()) {
            Log.i("LauncherDragSource", "METHOD_DRAG_END_WITH_RESULT mDragObject is null");
            getWithTimeout(new ReadyWaiter(this));
        }
        BlockingCallableTask<Bundle> task = new BlockingCallableTask<Bundle>();
        // Taking the object and clearing mDragObject and the ready flag under one lock means a
        // second end call, or a later dragging call, finds no active drag.
        synchronized (this) {
            if (this.mDragObject == null) {
                Log.i("LauncherDragSource", "METHOD_DRAG_END_WITH_RESULT return null cause of null mDragObject");
                return null;
            }
            Log.i("LauncherDragSource", "onCall " + method);
            this.mDragObject.dragEvent = (MotionEvent) extras.getParcelable("drag_event");
            this.mDragObject.listener = new DragResultReporter(task);
            this.mDragObject = null;
            this.dragObjectReady.set(false);
        }
        // DragActionRunnable goes to the main thread while this thread blocks on task; null is
        // returned if the task yields nothing in time.
        MainHandler.post(new DragActionRunnable(this, 0));
        return (Bundle) getWithTimeout(task);
    }

    @Override
    public final boolean onInvoke(String method, String arg, Bundle extras) {
        AppLog2.debugLog("LauncherDragSource", "onInvoke " + method);
        if (!method.equals("drag_start")) {
            if (!method.equals("dragging")) {
                return false;
            }
            // A dragging call with no active drag still reports true but dispatches nothing.
            synchronized (this) {
                if (mDragObject == null) {
                    Log.i("LauncherDragSource", "METHOD_DRAGGING mDragObject is null");
                    return true;
                }
            }
            MainHandler.post(new DragDispatchRunnable(0, this, extras));
            return true;
        }
        // Item creation, including MaML file copies, runs under the lock, so onCall's locked
        // section waits for it to finish.
        synchronized (this) {
            ItemInfo itemInfo = createItemInfo(extras);
            // Null here covers unknown widget types and type 1 requests that have neither provider
            // info nor a component name.
            if (itemInfo == null) {
                Log.i("LauncherDragSource", "METHOD_DRAG_START itemInfo is null");
                return false;
            }
            itemInfo.showAddAnimation = true;
            // A new drag_start replaces any drag object still held; the target is whatever
            // DragTarget.getById(-1) returns.
            this.mDragObject = new DragObject(itemInfo);
            this.mDragObject.dragEvent = (MotionEvent) extras.getParcelable("drag_event");
            this.mDragObject.source = this;
            this.mDragObject.target = DragTarget.getById(-1);
            Log.i("LauncherDragSource", "METHOD_DRAG_START " + itemInfo);
            // dragObjectReady is not set in this method, so an onCall that arrives after this
            // returns may still wait.
            MainHandler.post(new DragStartRunnable(this, itemInfo, extras));
        }
        return true;
    }
}
