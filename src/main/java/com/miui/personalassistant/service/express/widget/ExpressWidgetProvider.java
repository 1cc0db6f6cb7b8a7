/*
 * Keeps an express-delivery home-screen widget up to date and turns its taps into screens of the
 * express activity. System and MIUI update broadcasts both lead to update, which checks each
 * widget id in turn. For each id it picks a logout, empty or list state from CTA consent, preset
 * mode and authorisation, then pushes the RemoteViews through AppWidgetManager. Button broadcasts
 * go through onReceive to handleAction, and row taps go to onClickItem; both build intents that
 * carry the widget's screen bounds. The fields are shared by the update and click paths:
 * displayList is rewritten on each render and read by refreshWidgetList, so it must be set before
 * showListState runs.
 */
package com.miui.personalassistant.service.express.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import com.miui.miuiwidget.servicedelivery.animation.AnimationLog;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.database.oldsettings.SettingLogHelper;
import com.miui.personalassistant.service.base.AbsWidgetProvider;
import com.miui.personalassistant.service.base.LargeScreenPreviewUtils;
import com.miui.personalassistant.service.express.bean.EmphasizeInfo;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.route.ExpressRouter;
import com.miui.personalassistant.service.express.util.ExpressDataStorage;
import com.miui.personalassistant.service.express.util.ExpressTracker;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.service.express.widget.model.ExpressItem;
import com.miui.personalassistant.service.express.widget.model.ExpressWidgetClickHandler;
import com.miui.personalassistant.service.express.widget.model.ExpressWidgetViewBinder;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.PendingIntentUtils;
import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.utils.ToastUtils;

import app.preset.PresetData;
import app.preset.PresetUtil;
import app.task2.TaskScheduler;
import prefs.DataStoreWriter;

import java.util.List;

/**
 * widgetStyle, widgetLayoutRes and getMaxLine are public, non-final methods that the rest of the
 * class reads instead of constants, so a subclass can change the style code, the layout and the
 * row count by overriding them.
 */
public class ExpressWidgetProvider extends AbsWidgetProvider {
    private static final String TAG = "ExpressWidgetProvider";
    /**
     * Last list chosen for rendering. updateWidget, updateExpressView and the preset branch of
     * onClickItem assign it, and refreshWidgetList reads it; the non-preset branch of onClickItem
     * uses a local of the same name instead.
     */
    private List<ExpressEntry> displayList;
    /**
     * Created lazily by getExpressItem from the first context it receives, then reused for every
     * later update and click on this instance.
     */
    private ExpressItem expressItem;
    /**
     * Built on the first list refresh with that call's widgetStyle() and reused after that.
     */
    private ExpressWidgetViewBinder expressWidgetViewBinder;
    /**
     * Replaced on every updateWidget call, so it always matches the widget id most recently drawn.
     */
    private ExpressWidgetClickHandler expressClickHandler;

    /**
     * Values for the EXTRA_EXPRESS_START extra, which tell the express activity which screen to
     * open: main, search, send or detail.
     */
    public static final String EXPRESS_START_MAIN = "express_main";
    public static final String EXPRESS_START_SEARCH = "express_search";
    public static final String EXPRESS_START_SEND = "express_send";
    public static final String EXPRESS_START_DETAIL = "express_detail";
    private static final String EXTRA_EXPRESS_START = "express_start";

    /**
     * Every provider class that notifyMiuiWidgetUpdate sends a refresh broadcast to.
     */
    private static final Class<?>[] widgetProviders = {SmallExpressWidgetProvider.class, ExpressWidgetProvider.class};

    /**
     * Row view ids indexed by position; initItemClick reads EXPRESS_ITEM[position], so any
     * position of 2 or more would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] EXPRESS_ITEM = new int[]{R.id.express_item_1, R.id.express_item_2};

    /**
     * Style code passed to the layout manager, the click handler, the view binder and the title
     * lookup.
     */
    public int widgetStyle() {
        return 2;
    }

    public int widgetLayoutRes() {
        return R.layout.pa_app_widget_express_42;
    }

    /**
     * Upper bound on rendered rows; refreshWidgetList draws min(list size, this value).
     */
    public int getMaxLine() {
        return 2;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, "ExpressWidgetProvider onUpdate");
        TaskScheduler.post(() -> updateForUpdate(context, appWidgetIds));
    }

    @Override
    public void onMiuiUpdate(@NonNull Context context, @NonNull Intent intent) {
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, "ExpressWidgetProvider onMiuiUpdate");
        // Widget ids come from the "appWidgetIds" extra of the MIUI update intent rather than from
        // a method parameter.
        int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
        TaskScheduler.post(() -> updateForMiuiUpdate(context, appWidgetIds));
    }

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        super.onReceive(context, intent);
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, "onReceive, intent: " + intent);
        // Falls back to INVALID_APPWIDGET_ID when the broadcast carries no widget id.
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        final String action = intent.getAction();
        // The base class has already seen the intent, so a null action is only logged and dropped
        // here.
        if (action == null) {
            Log.w(TAG, "onReceive, intent action is null ");
            return;
        }

        // In preset mode the send, search and main buttons show the preset toast and stop. The
        // phone action is not in this list; it checks CTA consent first and then preset mode
        // itself.
        if (action.equals("com.miui.personalassistant.EXPRESS_SEND_DIALOG") ||
                action.equals("com.miui.personalassistant.action.EXPRESS_SEARCH") ||
                action.equals("com.miui.personalassistant.action.EXPRESS_MAIN")) {
            if (PresetUtil.isPresetReady()) {
                PresetUtil.showPresetToast(context);
                return;
            }
        }
        handleAction(context, intent, action, appWidgetId);
    }

    @Override
    public void onClickItem(@NonNull Context context, @NonNull Intent intent) {
        // In preset mode the tapped position is ignored and the first preset entry always opens,
        // through the preset-specific router call.
        if (PresetUtil.isPresetReady()) {
            displayList = PresetData.sExpressEntryList;
            if (!CommonUtils.isListEmpty(displayList)) {
                ExpressRouter.gotoExpressDetailWhenPreset(context, buildJumpDetailIntent(intent, displayList.get(0)));
            }
        } else {
            // -1 means the intent has no position extra; rows wired by initItemClick always carry
            // 0 or 1.
            final int position = intent.getIntExtra("position", -1);
            SettingLogHelper.logWithCount(position, "onClickItem(), position = ", TAG);
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (position == -1) {
                return;
            }

            // The list is read again from ExpressItem, not from the displayList field, so the tap
            // resolves against current data. A position beyond the list, for example when the list
            // shrank after the widget was drawn, is ignored.
            List<ExpressEntry> displayList = getExpressItem(context).getDisplayList();
            if (position >= displayList.size()) {
                Log.w(TAG, "onClickItem, position >= displayList.size");
                return;
            }

            final ExpressEntry expressEntry = displayList.get(position);
            ExpressRouter.routeWhenFromWidget(context, buildJumpDetailIntent(intent, expressEntry), expressEntry);
            ExpressTracker.INSTANCE.clickWidget(appWidgetId, position, "\u5feb\u9012");
        }
    }

    /**
     * Packs the entry as Gson JSON under "express", marks the start screen as detail, nests the
     * original click intent and copies the screen bounds.
     */
    private Intent buildJumpDetailIntent(Intent srcIntent, ExpressEntry expressEntry) {
        Intent intent = new Intent("com.miui.personalassistant.service.express");
        String expressJson = JsonUtils.gson.toJson(expressEntry);
        intent.putExtra("express", expressJson);
        intent.putExtra(EXTRA_EXPRESS_START, EXPRESS_START_DETAIL);
        intent.putExtra("extra_intent_express", srcIntent);
        putCommonParams(intent, srcIntent);
        return intent;
    }

    @Override
    public void onTrackExposure(@NonNull Context context, @NonNull Intent intent) {
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Exposure is reported only when the intent names a real widget.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            ExpressTracker.INSTANCE.exposeWidget(appWidgetId);
        }
    }

    private void handleAction(Context context, Intent intent, String action, int appWidgetId) {
        // Actions not listed here fall through with no effect, since the switch has no default.
        switch (action) {
            case "com.miui.personalassistant.action.EXPRESS_SEARCH":
                handleSearchAction(context, intent, appWidgetId);
                break;
            case "com.miui.personalassistant.action.EXPRESS_MAIN":
                handleMainAction(context, intent, appWidgetId);
                break;
            case "com.miui.personalassistant.EXPRESS_SEND_DIALOG":
                // Send is routed with the widget id and a true flag directly, without building a
                // local intent, and is tracked with the post label.
                ExpressRouter.gotoSend(context, appWidgetId, true);
                trackBtnClick(context, appWidgetId, R.string.pa_express_widget_post);
                break;
            case "com.miui.personalassistant.action.EXPRESS_PHONE":
                handlePhoneAction(context, intent, appWidgetId);
                break;
        }
    }

    /**
     * Button clicks are tracked with position -1, which keeps them apart from row clicks at
     * positions 0 and 1.
     */
    private void trackBtnClick(Context context, int appWidgetId, int resId) {
        final String widgetBtn = context.getString(resId);
        ExpressTracker.INSTANCE.clickWidget(appWidgetId, -1, widgetBtn);
    }

    private void handlePhoneAction(Context context, Intent intent, int appWidgetId) {
        // The target is the widget's settings URI. The CTA dialog receives this same URI and
        // bounds so it can continue to that screen.
        final Uri data = ExpressUtils.getWidgetSettingUri(appWidgetId);
        final Rect srcBounds = intent.getParcelableExtra("miuiWidgetScreenBound");
        if (!CtaDialogManager.CtaStatusUtil.isCtaAgreed(context)) {
            AbsWidgetProvider.showCtaDialog(context, data, srcBounds);
            return;
        }

        // This preset check runs only after consent, because onReceive does not filter the phone
        // action in preset mode.
        if (PresetUtil.isPresetReady()) {
            ToastUtils.showToast(context, context.getString(R.string.pa_preset_toast));
            return;
        }

        Intent clickIntent = new Intent(Intent.ACTION_VIEW);
        clickIntent.setData(data);
        putCommonParams(clickIntent, intent);
        clickIntent.putExtra("extra_intent_express", intent);
        IntentUtils2.startActivity(context, clickIntent);
        // Tracked with the logout string label, matching the logout state in which this button is
        // shown.
        trackBtnClick(context, appWidgetId, R.string.pa_express_widget_logout);
    }

    /**
     * Opens the express activity on its search screen for this widget and tracks the order label.
     */
    private void handleSearchAction(Context context, Intent intent, int appWidgetId) {
        Intent searchIntent = new Intent("com.miui.personalassistant.service.express");
        putCommonParams(searchIntent, intent);
        searchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        searchIntent.putExtra(EXTRA_EXPRESS_START, EXPRESS_START_SEARCH);
        searchIntent.putExtra("extra_intent_express", intent);
        IntentUtils2.startActivity(context, searchIntent);
        trackBtnClick(context, appWidgetId, R.string.pa_express_widget_order_42);
    }

    private void handleMainAction(Context context, Intent intent, int appWidgetId) {
        Intent mainIntent = new Intent("com.miui.personalassistant.service.express");
        putCommonParams(mainIntent, intent);
        // Unlike search, the main screen is told not to invoke input.
        mainIntent.putExtra("invoke_input", false);
        mainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        mainIntent.putExtra(EXTRA_EXPRESS_START, EXPRESS_START_MAIN);
        mainIntent.putExtra("extra_intent_express", intent);
        IntentUtils2.startActivity(context, mainIntent);
        trackBtnClick(context, appWidgetId, R.string.pa_express_all);
    }

    /**
     * Copies the widget's on-screen bounds from the source intent; if the source has no bounds,
     * null is stored.
     */
    private void putCommonParams(Intent destIntent, Intent srcIntent) {
        final Rect rect = (Rect) srcIntent.getParcelableExtra("miuiWidgetScreenBound");
        destIntent.putExtra("miuiWidgetScreenBound", rect);
    }

    /**
     * In preset mode a fixed state 107 with the sign text is used, which getBackgroundResId maps
     * to green. Otherwise the stored info is used, falling back to "---" with state 0, which maps
     * to grey.
     */
    private EmphasizeInfo getEmphasizeInfo(Context context) {
        EmphasizeInfo emphasizeInfo;
        if (PresetUtil.isPresetReady()) {
            emphasizeInfo = new EmphasizeInfo();
            emphasizeInfo.setStateDesc(context.getResources().getString(R.string.pa_express_state_sign));
            emphasizeInfo.setStateNum(107);
        } else {
            emphasizeInfo = ExpressDataStorage.getEmphasizeInfo();
            if (emphasizeInfo == null) {
                emphasizeInfo = new EmphasizeInfo();
                emphasizeInfo.setStateDesc("---");
                emphasizeInfo.setStateNum(0);
            }
        }
        return emphasizeInfo;
    }

    private void refreshTitlePanel(Context context, RemoteViews rv) {
        DebugLog.logDebug(TAG, "refresh title text.");
        EmphasizeInfo emphasizeInfo = getEmphasizeInfo(context);
        // The title text depends on both the state number and the widget style. A null result
        // leaves the title, colour and background as they were.
        ExpressItem.WidgetListTitle widgetTitles = getExpressItem(context).getExpressWidgetListTitle(context, emphasizeInfo.getStateNum(), widgetStyle());
        if (widgetTitles == null) {
            return;
        }
        Log.i(TAG, "widget title text: " + widgetTitles);

        final String combinedLabel = widgetTitles.combinedLabel;
        // A combined label fills the title alone. Otherwise the title shows the state description
        // and all_express shows the count label.
        if (combinedLabel != null) {
            rv.setTextViewText(R.id.express_title, combinedLabel);
            Log.d(TAG, "combinedLabel: " + widgetTitles.combinedLabel);
            rv.setContentDescription(R.id.express_title, widgetTitles.combinedLabel);
        } else {
            rv.setTextViewText(R.id.express_title, emphasizeInfo.getStateDesc());
            rv.setTextViewText(R.id.all_express, widgetTitles.countLabel);
            rv.setContentDescription(R.id.all_express, widgetTitles.countLabel);
        }
        int expressColor = ExpressUtils.getExpressColor(context, emphasizeInfo.getStateNum(), ExpressUtils.EXPRESS_WIDGET_TITLE);
        // -1 means no colour applies, so the layout's default title colour stays.
        if (expressColor != -1) {
            rv.setTextColor(R.id.express_title, expressColor);
        }

        rv.setImageViewResource(R.id.express_image_view_bg, getBackgroundResId(emphasizeInfo.getStateNum()));
    }

    /**
     * Maps a state number to a background, for example 103 to blue, 106 to green, 108 to orange,
     * and 0 or any unlisted value to grey.
     */
    public int getBackgroundResId(int state) {
        switch (state) {
            case 101:
            case 102:
            case 103:
            case 104:
                return R.drawable.pa_express_widget_blue_bg;
            case 105:
            case 106:
            case 107:
                return R.drawable.pa_express_widget_green_bg;
            case 108:
                return R.drawable.pa_express_widget_orange_bg;
            default:
                return R.drawable.pa_express_widget_grey_bg;
        }
    }

    /**
     * Returns null when there is no context or application context. Otherwise it returns
     * AppWidgetManager's info, which is null for an id that is not bound or not accessible.
     */
    private AppWidgetProviderInfo createProviderInfo(Context context, int appWidgetId) {
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        if (context == null) {
            return null;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        return appWidgetManager.getAppWidgetInfo(appWidgetId);
    }

    private ExpressItem getExpressItem(Context context) {
        if (expressItem == null) {
            expressItem = new ExpressItem(context);
        }
        return expressItem;
    }

    /**
     * Sends row clicks to the provider class that actually owns this widget id, read from its
     * provider info, so one code path serves each class in widgetProviders. If that info is null,
     * the row gets no click handler.
     */
    private void initItemClick(Context context, RemoteViews rv, int position, int appWidgetId) {
        SettingLogHelper.logWithCount(position, "initItemClick, position = ", TAG);

        int clickViewId = EXPRESS_ITEM[position];
        Intent intent = new Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM");
        AppWidgetProviderInfo mRepairWidgetProviderInfo = createProviderInfo(context, appWidgetId);
        if (mRepairWidgetProviderInfo == null) {
            return;
        }
        intent.setComponent(new ComponentName(context, mRepairWidgetProviderInfo.provider.getClassName()));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("position", position);
        // Sets the data to the intent's own URI, which includes the position. Both rows use
        // appWidgetId as the request code and extras do not count in PendingIntent matching, so
        // without this step FLAG_UPDATE_CURRENT would give both rows one PendingIntent carrying
        // the last position.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        rv.setOnClickPendingIntent(clickViewId, PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)));
        LargeScreenPreviewUtils.applyPreviewMode(context, rv, clickViewId, appWidgetId, false);
    }

    public static void notifyMiuiWidgetUpdate(Context context) {
        if (context == null) {
            return;
        }
        // One intent is reused across the loop. Each pass overwrites its ids and component before
        // sending, so each provider class gets one broadcast with all of its ids, which may be an
        // empty array.
        TaskScheduler.post(() -> {
            Intent intent = new Intent("miui.appwidget.action.APPWIDGET_UPDATE");
            Context app = context.getApplicationContext();
            for (Class<?> widgetProvider : widgetProviders) {
                ComponentName thisWidget = new ComponentName(app, widgetProvider);
                int[] allWidgetIds = AppWidgetManager.getInstance(app).getAppWidgetIds(thisWidget);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                intent.setComponent(thisWidget);
                context.sendBroadcast(intent);
            }
        });
    }

    private void updateForUpdate(Context context, int[] appWidgetIds) {
        update(context, appWidgetIds);
    }

    private void updateForMiuiUpdate(Context context, int[] appWidgetIds) {
        update(context, appWidgetIds);
    }

    /** Updates the given widgets of {@code provider}, as its own update does. */
    public static void updateWidgets(ExpressWidgetProvider provider, Context context, int[] appWidgetIds) {
        provider.update(context, appWidgetIds);
    }

    private void update(Context context, int[] appWidgetIds) {
        // Upgrade the cache once, on the first update
        if (PreferenceUtils.preferences.getBoolean("key_express_first_universal_redirects", true)) {
            Cache.upgrade(context);
            // The flag is written only after Cache.upgrade returns, so later updates skip the
            // upgrade.
            DataStoreWriter.putBoolean("key_express_first_universal_redirects", false);
        }

        for (final int appWidgetId : appWidgetIds) {
            String msg = "update, appWidgetId: " + appWidgetId;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, msg);
            updateWidget(context, appWidgetId);
        }
    }

    /**
     * Click handlers are set up before the state is chosen, so every state's RemoteViews carries
     * them. The checks run in order: no CTA consent, then preset mode, then authorisation.
     */
    private void updateWidget(Context context, int appWidgetId) {
    	RemoteViews rv = new RemoteViews(context.getPackageName(), widgetLayoutRes());
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        expressClickHandler = new ExpressWidgetClickHandler(context, appWidgetId, widgetStyle());
        expressClickHandler.setupAllClicks(rv);
        if (!CtaDialogManager.CtaStatusUtil.isCtaAgreed(context)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, "card do not grant cta.");
            showLogoutState(rv, appWidgetManager, appWidgetId);
        } else if(PresetUtil.isPresetReady()) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, "load preset data.");
            displayList = PresetData.sExpressEntryList;
            if (CommonUtils.isListEmpty(displayList)) {
                showEmptyState(rv, appWidgetManager, appWidgetId);
            } else {
                showListState(context, rv, appWidgetManager, appWidgetId);
            }
        } else {
        	// Outside preset mode, an unauthorised user gets the same logout card as one without
        	// consent.
        	boolean isAuth = getExpressItem(context).isAuth();
            String msg = "isAuth = " + isAuth;
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, msg);
            if (!isAuth) {
                Log.i(TAG, "show login card.");
                showLogoutState(rv, appWidgetManager, appWidgetId);
            } else {
                updateExpressData(context, appWidgetId, rv, appWidgetManager);
    	    }
        }
    }

    /**
     * Pushes the list ExpressItem already holds, then runs its sync and update calls and pushes
     * again from the list as it stands afterwards. The widget shows earlier data while those calls
     * run, and the same RemoteViews is drawn both times.
     */
    private void updateExpressData(Context context, int appWidgetId, RemoteViews rv, AppWidgetManager appWidgetManager) {
        ExpressItem expressItem = getExpressItem(context);
        updateExpressView(context, appWidgetId, rv, appWidgetManager, expressItem);

        expressItem.tryExecuteBoundsInDeviceSync();

        expressItem.updateExpress(appWidgetId);

        updateExpressView(context, appWidgetId, rv, appWidgetManager, expressItem);
    }

    private void updateExpressView(Context context, int appWidgetId, RemoteViews rv, AppWidgetManager appWidgetManager, ExpressItem expressItem) {
		// Each render assigns displayList here, which refreshWidgetList depends on.
		displayList = expressItem.getDisplayList();
        if (CommonUtils.isListEmpty(displayList)) {
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.i(TAG, "show empty card.");
            showEmptyState(rv, appWidgetManager, appWidgetId);
        } else {
            boolean debugEnabled2 = DebugLog.debugEnabled;
            Log.i(TAG, "show list card.");
            showListState(context, rv, appWidgetManager, appWidgetId);
        }
	}

    /**
     * Switches the layout to list mode, fills the title and rows, and only then pushes the
     * RemoteViews.
     */
    private void showListState(Context context, RemoteViews rv, AppWidgetManager appWidgetManager, int appWidgetId) {
        ExpressWidgetLayoutManager.INSTANCE.showList(rv, widgetStyle());
        refreshWidgetList(context, appWidgetId, rv);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    private void showEmptyState(RemoteViews rv, AppWidgetManager appWidgetManager, int appWidgetId) {
        ExpressWidgetLayoutManager.INSTANCE.showEmpty(rv, widgetStyle());
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    private void showLogoutState(RemoteViews rv, AppWidgetManager appWidgetManager, int appWidgetId) {
        ExpressWidgetLayoutManager.INSTANCE.showLogout(rv, widgetStyle());
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Renders at most getMaxLine() rows. For example, 5 entries with maxLine 2 draw rows 0 and 1,
     * while a single entry draws row 0 and hides row 1.
     */
    private void refreshWidgetList(Context context, int appWidgetId, RemoteViews rv) {
        if (CommonUtils.isListEmpty(displayList)) {
            boolean debugEnabled2 = DebugLog.debugEnabled;
            Log.i(TAG, "displayList is null.");
            return;
        }

        int widgetStyle = widgetStyle();
        int maxLine = getMaxLine();
        int items = Math.min(displayList.size(), maxLine);
        String msg = "refreshWidgetList: cardCandidates=" + displayList.size() + ", rendered=" + items + ", maxLine=" + maxLine;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i(TAG, msg);

        // The title is refreshed only when there is a list to show.
        refreshTitlePanel(context, rv);

        for (int i = 0; i < items; i++) {
            final ExpressEntry expressEntry = displayList.get(i);
            AnimationLog.appendAndLog(new StringBuilder("refresh express item =  ").append(i).append(", CompanyName = "),
                    expressEntry.companyName, TAG);

            if (expressWidgetViewBinder == null) {
                expressWidgetViewBinder = new ExpressWidgetViewBinder(widgetStyle);
            }
            expressWidgetViewBinder.bindRemoteViews(context, rv, expressEntry, i);
            // Each rendered row gets its own click handler at the same index it was bound with.
            initItemClick(context, rv, i, appWidgetId);
        }

        // INVISIBLE keeps the second row's space in the layout. It is set back to VISIBLE
        // explicitly because the same RemoteViews can be drawn more than once, as in
        // updateExpressData.
        if (items == 1) {
            rv.setViewVisibility(R.id.express_item_2, View.INVISIBLE);
        } else {
            rv.setViewVisibility(R.id.express_item_2, View.VISIBLE);
        }
    }
}
