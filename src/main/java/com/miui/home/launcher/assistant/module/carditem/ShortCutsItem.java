/*
 * Builds and acts on a quick-launch shortcut card. It reads the user's pinned shortcuts and pads
 * them to five slots. It also builds a five-slot suggestion row by merging the recently installed
 * package, a server-fetched suggestion list (or the last saved one) and AppBean.DEFAULT, filtering
 * each candidate and recording why rejected ones were dropped. Clicks are debounced to one per
 * second, then sent to a keyguard-checked special action, a preloaded install, a download dialog,
 * or a launch request through TransmissionProvider. A single instance per process holds the
 * application context, the two icon alphas and the last click time.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.model.SuggestResponse.AppBean;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.request.ShortCutsRequest;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseItem;
import com.miui.home.launcher.assistant.ui.widget.GadgetClearView;
import com.miui.home.launcher.assistant.util.InstallUtil;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;
import com.miui.personalassistant.ui.ShortCutsDownloadDialogActivity;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.ShortCutsHelper;
import com.miui.personalassistant.util.Util;

import miui.security.SecurityManager;

import java.util.ArrayList;
import java.util.List;

public class ShortCutsItem implements BaseItem {

    public static final String TAG = "ShortCutsItem";
    private Context mContext;
    private float mIconAlpha;
    private float mIconUnAlpha;
    /**
     * Slot count shared by the user shortcut row and the suggestion row; both padding loops fill
     * with null up to this size.
     */
    private static final int MAX_NUM = 5;
    /**
     * Time in milliseconds of the last accepted click. It is shared by every item because the
     * class is a singleton.
     */
    private long mLastClickTime = 0;
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Checked before the increment in queryAppSuggest, so a stored usage of 6 still passes and is
     * saved as 7; the next query then clears the package.
     */
    private static final int MAX_LAST_INSTALL_USAGE = 6;
    /**
     * Caps dropList across every reason, including the trailing "remain" records.
     */
    private static final int MAX_DROP_NUM = 10;

    private static volatile ShortCutsItem sInstance;

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads. Only the context from the first call is used, and later contexts are ignored.
     */
    public static ShortCutsItem getInstance(Context context) {

        if (sInstance == null) {
            synchronized (ShortCutsItem.class) {
                if (sInstance == null) {
                    sInstance = new ShortCutsItem(context);
                }
            }
        }
        return sInstance;
    }

    private ShortCutsItem(Context context) {
        // Keeps the application context so the singleton does not hold on to whatever context the
        // first caller passed.
        mContext = context.getApplicationContext();
        Context paContext = AssistantContext.getPaContext();
        // getFraction with base and pbase of 1 returns the resource value unscaled, so it can be
        // used directly as an alpha.
        mIconAlpha = paContext.getResources().getFraction(R.fraction.function_launch_icon_alpha, 1, 1);
        mIconUnAlpha = paContext.getResources().getFraction(R.fraction.function_launch_icon_uninstall_alpha, 1, 1);
    }

    public float getIconAlpha() {
        return mIconAlpha;
    }

    public float getIconUnAlpha() {
        return mIconUnAlpha;
    }

    @Override
    public ArrayList<FunctionLaunch> queryItem(String key, int cardCode) {
        // Returns null for any key and card code.
        return null;
    }

    public List<FunctionLaunch> queryUserShortcuts() {
        return ShortCutsHelper.getInstance().getUserFuncList(mContext);
    }

    /**
     * Null or empty input gives null, not a padded list. Otherwise the first MAX_NUM entries are
     * kept and the rest of the slots are null. For example, three shortcuts give [a, b, c, null,
     * null], and seven give only the first five.
     */
    public List<FunctionLaunch> fillUserShortcuts(List<FunctionLaunch> userShortcuts) {

        List<FunctionLaunch> functionLaunchList = null;

        if (userShortcuts != null && userShortcuts.size() != 0) {

            functionLaunchList = new ArrayList<>();

            for (int i = 0; i < Math.min(MAX_NUM, userShortcuts.size()); i++) {
                functionLaunchList.add(userShortcuts.get(i));
            }

            for (int i = functionLaunchList.size(); i < MAX_NUM; ++i) {
                functionLaunchList.add(null);
            }
            PALog.d(TAG, "fillUserShortcuts size = " + functionLaunchList.size());
        }

        return functionLaunchList;
    }

    public List<QuickStartFunctionGroup> queryAllShortcuts(List<FunctionLaunch> userShortcuts, boolean isInPageEdit) {
        return ShortCutsHelper.getInstance().getAllFuncList(mContext,
            userShortcuts, true, isInPageEdit, true);
    }

    /**
     * One record per rejected candidate. fromAppBean fills it from the candidate, with status
     * holding one of the DROP_REASON values.
     */
    public static class DroppedRecord {
        public static String DROP_REASON_UNINSTALL = "uninstall";
        public static String DROP_REASON_NON_LAUNCH_INTENT = "non_launchIntent";
        public static String DROP_REASON_IN_SHORTCUTS = "in_shortcuts";
        public static String DROP_REASON_IN_DOCK = "in_dock";
        public static String DROP_REASON_PRIVACY = "privacy";
        public static String DROP_REASON_VALID_ACTION = "valid_action";
        public static String DROP_REASON_REMAIN = "remain";
        public String status;
        public String ls;
        public String pg;
        public String cg;
        public String adid;
        public String type;

        public static DroppedRecord fromAppBean(AppBean appBean, String reason) {

            String newCategory;
            String oldCategory = appBean.getCategory();
            if (appBean.isAd()) {
                // For ads, the category is suffixed with the ad type, so category "x" with ad type
                // "y" becomes "x_y"; non-ads keep their category unchanged.
                newCategory = appBean.getCategory() + "_" + appBean.getAdType();
            } else {
                newCategory = oldCategory;
            }

            DroppedRecord droppedRecord = new DroppedRecord();
            droppedRecord.status = reason;
            droppedRecord.ls = String.valueOf(appBean.getOriginPos());
            droppedRecord.pg = appBean.getPackageName();
            droppedRecord.cg = newCategory;
            droppedRecord.adid = appBean.getAdId();
            droppedRecord.type = appBean.getType();

            return droppedRecord;
        }
    }

    /**
     * Produces exactly MAX_NUM suggestion slots plus at most MAX_DROP_NUM drop records. Candidates
     * are checked in order (recent install, suggestion list, defaults) and the loop stops as soon
     * as the slots are full.
     */
    public AppSuggestResult queryAppSuggest(List<FunctionLaunch> userShortcuts) {

        //网络获取数据
        List<AppBean> suggestAppsOnline = ShortCutsRequest.reqAppSuggest(mContext);

        // An empty or null server reply falls back to the last saved list, or to an empty list.
        // Only a non-empty reply is saved, so a failed request never overwrites the saved list.
        if (suggestAppsOnline == null ||  suggestAppsOnline.size() <= 0) {
            PALog.d(TAG, "queryAppSuggest suggestAppsOnline is null or size < 5");
            List<AppBean> lastSuggestApps = ShortCutsHelper.getInstance().getSuggestApps(mContext);
            if (lastSuggestApps == null || lastSuggestApps.size() == 0) {
                PALog.w(TAG, "queryAppSuggest lastSuggestApps is null");
                suggestAppsOnline = new ArrayList<>();
            } else {
                suggestAppsOnline = lastSuggestApps;
            }
        } else {
            ShortCutsHelper.getInstance().saveSuggestApps(mContext, suggestAppsOnline);
        }

        // Origin positions are set after the fallback, so they index the list actually used. The
        // recent-install entry and the defaults are added later and do not receive a position
        // here.
        for (int i = 0; i < suggestAppsOnline.size(); ++i) {
            AppBean appBean = suggestAppsOnline.get(i);
            appBean.setOriginPos(i);
        }

        List<AppBean> suggestList = suggestAppsOnline;
        PALog.i(TAG, "queryAppSuggest suggestList size = " + suggestList.size());

        List<String> launcherDock = ShortCutsHelper.getInstance().getLauncherDock(mContext);

        PALog.d(TAG, "queryAppSuggest launcherDock = " + launcherDock);

        List<String> appInShortctus = null;

        List<String> shortcutIds = null;
        // With null userShortcuts both lists stay null, which disables the "in shortcuts" checks
        // below. Application entries are matched by package name, others by id.
        if (userShortcuts != null) {
            appInShortctus = new ArrayList<>();
            shortcutIds = new ArrayList<>();
            for (FunctionLaunch item : userShortcuts) {
                if (item.isApplication()) {
                    appInShortctus.add(item.getPackageName());
                } else {
                    shortcutIds.add(item.getId());
                }
            }
        }

        PALog.d(TAG, "queryAppSuggest appInShortctus = " + appInShortctus);

        boolean lastInstallIsInResult = false;

        List<AppBean> allSuggestApps = new ArrayList<>();

        List<AppBean> result = new ArrayList<>();

        List<DroppedRecord> dropList = new ArrayList<>();

        int lastAppUsage = PackageInstallReceiver.getInstance(mContext).getLastAddPackageUsage();
        String lastInstallPakcageName = PackageInstallReceiver.getInstance(mContext).getLastAddPackage();

        PALog.d(TAG, "queryAppSuggest lastInstallPakcageName = " + lastInstallPakcageName + " lastAppUsage = " + lastAppUsage);

        // The recent install is offered only while its usage counter is within the limit, and each
        // query that offers it bumps and saves the counter.
        if (!TextUtils.isEmpty(lastInstallPakcageName)) {
            if (lastAppUsage <= MAX_LAST_INSTALL_USAGE) {
                //lastInstallApp最多出现MAX_LAST_INSTALL_USAGE次
                lastAppUsage ++;
                PackageInstallReceiver.getInstance(mContext).setLastAddPackageUsage(lastAppUsage);
                AppBean lastInstallApp = new AppBean(lastInstallPakcageName);
                lastInstallApp.setActionType(Constants.ShortCuts.ACTION_TYPE_NATIVE);
                lastInstallApp.setCategory(Constants.ShortCuts.CATEGORY_RECENT_INSTALLED);
                lastInstallApp.setType("app");

                // Added first so that, if it passes the filters, it takes slot 0, which the ad
                // handling below relies on.
                allSuggestApps.add(lastInstallApp);
            } else {
                //超过最大使用次数，则删除LAST_ADD_PACKAGE
                PackageInstallReceiver.getInstance(mContext).setLastAddPackage("");
            }
        }

        allSuggestApps.addAll(suggestList);

        // Defaults go last and only fill slots that the earlier candidates left empty.
        allSuggestApps.addAll(AppBean.DEFAULT);

        List<String> privacyApps = getAllPrivacyApps();
        PALog.d(TAG, "queryAppSuggest privacyApps" + (privacyApps == null ? " is null!" : (" size = " + privacyApps.size())));

        // Declared outside the loop so that after a break it still points at the candidate that
        // filled the last slot.
        int index = 0;
        for (; index < allSuggestApps.size(); ++index) {
            AppBean item = allSuggestApps.get(index);
            if (item != null) {

                if (TextUtils.equals("app", item.getType())) {
                    String packangeName = item.getPackageName();
                    String actionType = item.getActionType();
                    PALog.d(TAG, "queryAppSuggest packageName = " + packangeName + " actionType = " + actionType
                            + " category = " + item.getCategory());
                    // App entries without a package or action type are skipped without a drop
                    // record.
                    if (TextUtils.isEmpty(packangeName) || TextUtils.isEmpty(actionType)) {
                        continue;
                    }

                    // The checks run in order and the first match decides the drop reason. The
                    // install, launch, shortcut, dock and privacy checks apply only to native
                    // items, while non-native items are judged only by action validity.
                    if (item.isNative() && !Util.isInstalled(mContext, packangeName)) {
                        //非广告,本地应用位未安装,丢弃
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_UNINSTALL));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is not installed!");
                    } else if (item.isNative() && !Util.hasLaunchIntent(mContext, packangeName)) {
                        //非广告,本地应用没有启动入口,丢弃
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_NON_LAUNCH_INTENT));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") has not launchIntent!");
                    } else if (item.isNative() && appInShortctus != null && appInShortctus.contains(packangeName)) {
                        //非广告,应用位已存在快捷指令,丢弃
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_IN_SHORTCUTS));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is in shortcuts!");
                    } else if (item.isNative() && launcherDock != null && launcherDock.contains(packangeName)) {
                        //非广告,应用位已在Dock上
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_IN_DOCK));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is in dock!");
                    } else if (item.isNative() && privacyApps != null && privacyApps.contains(packangeName)) {
                        //非广告，应用已被设置为私密应用
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_PRIVACY));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is privacy app!");
                    } else if (!item.isNative() && !item.isActionValid(mContext)) {
                        //广告，判断广告动作是否有效
                        if (dropList.size() < MAX_DROP_NUM) {
                            // An invalid ad action is recorded as "valid_action" when the package
                            // is installed and as "uninstall" otherwise.
                            dropList.add(DroppedRecord.fromAppBean(item,
                                    Util.isInstalled(mContext, packangeName)
                                            ? DroppedRecord.DROP_REASON_VALID_ACTION
                                            : DroppedRecord.DROP_REASON_UNINSTALL));
                        }
                        PALog.d(TAG, "queryAppSuggest action(url = " + item.getActionUrl() + ", packangeName = "
                                + packangeName + ") is invalid!");
                    } else {

                        // When an ad for the same package as the recent install passes, the
                        // recent-install entry is removed from slot 0 so the package is not shown
                        // twice. The category check guards against removing a different item.
                        if (item.isAd() && lastInstallIsInResult && TextUtils.equals(lastInstallPakcageName, item.getPackageName()) && result.size() > 0) {
                            //广告应用已存在，将lastInstall移除
                            AppBean recentInstall = result.get(0);
                            if (Constants.ShortCuts.CATEGORY_RECENT_INSTALLED.equals(recentInstall.getCategory())) {
                                result.remove(0);
                            }
                            lastInstallIsInResult = false;
                        }

                        // Duplicates, as judged by AppBean's equals, are logged rather than added.
                        // Only an added recent-install entry sets the flag used above.
                        if (!result.contains(item)) {
                            result.add(item);
                            if (Constants.ShortCuts.CATEGORY_RECENT_INSTALLED.equals(item.getCategory())) {
                                lastInstallIsInResult = true;
                            }
                        } else {
                            PALog.d(TAG, "queryAppSuggest action(url = " + item.getActionUrl()
                                    + ", packangeName = " + packangeName + ") is exist!");
                        }
                    }

                    // Checked after every app candidate, accepted or not, so the loop stops as
                    // soon as the fifth slot is filled.
                    if (result.size() == MAX_NUM) {
                        //满足展示条件，即退出
                        break;
                    }

                } else if (TextUtils.equals("shortcut", item.getType())) {

                    // Shortcut candidates are resolved to a FunctionLaunch by their shortcut id.
                    // An unknown id is skipped without a drop record.
                    FunctionLaunch functionLaunch = ShortCutsHelper.getInstance().findFunctionById(mContext, String.valueOf(item.getShortcutId()));

                    if (functionLaunch == null) {
                        continue;
                    }
                    String packangeName = functionLaunch.getPackageName();
                    String actionType = functionLaunch.getActionType();
                    if (!Util.isInstalled(mContext, packangeName)) {
                        //未安装则丢弃
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_UNINSTALL));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is not installed!");
                    } else if (!Util.hasLaunchIntent(mContext, packangeName)) {
                        //应用没有启动入口,丢弃
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_NON_LAUNCH_INTENT));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") has not launchIntent!");
                    } else if (shortcutIds != null && shortcutIds.contains(functionLaunch.getId())) {
                        //应用位已存在快捷指令,丢弃
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_IN_SHORTCUTS));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is in shortcuts!");
                    } else if (privacyApps != null && privacyApps.contains(packangeName)) {
                        //应用已被设置为私密应用
                        if (dropList.size() < MAX_DROP_NUM) {
                            dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_PRIVACY));
                        }
                        PALog.d(TAG, "queryAppSuggest packageName(" + packangeName + ") is privacy app!");
                    } else {

                        // Attaches the resolved function so later consumers have the launch
                        // details alongside the suggestion.
                        item.setFunctionLaunch(functionLaunch);

                        // Shortcuts are de-duplicated by shortcut id through checkShortcutExist,
                        // not by equals.
                        if (!checkShortcutExist(result, item)) {
                            result.add(item);
                        }

                        if (result.size() == MAX_NUM) {
                            //满足展示条件，即退出
                            break;
                        }
                    }
                }
            }
        }

        //剩余未处理的条目记为丢弃，最多记录MAX_DROP_NUM条
        for (int i = index + 1; i < allSuggestApps.size() && dropList.size() < MAX_DROP_NUM; ++i) {
            AppBean item = allSuggestApps.get(i);
            if (item != null) {
                dropList.add(DroppedRecord.fromAppBean(item, DroppedRecord.DROP_REASON_REMAIN));
            }
        }

        PALog.i(TAG, "queryAppSuggest drop size = " + dropList.size() + " result = " + JSON.toJSONString(result));

        // Padding keeps the result at exactly MAX_NUM entries, with null in the empty slots.
        for (int i = result.size(); i < MAX_NUM; ++i) {
            //还没满足MAX_NUM的数量，就填充null
            result.add(null);
        }

        AppSuggestResult appSuggestResult = new AppSuggestResult();

        appSuggestResult.result = result;
        appSuggestResult.dropList = dropList;

        return appSuggestResult;
    }


    /**
     * Only shortcut-typed entries with a non-null id can match, so an app whose shortcut id is
     * null is never reported as existing.
     */
    private boolean checkShortcutExist(List<AppBean> suggestApps, AppBean app) {
        boolean ret = false;
        for (int i = 0; i < suggestApps.size(); i++) {
            AppBean tmpApp = suggestApps.get(i);
            if (TextUtils.equals("shortcut", tmpApp.getType()) && (tmpApp.getShortcutId() != null) && tmpApp.getShortcutId().equals(app.getShortcutId())) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    private List<String> getAllPrivacyApps() {
        SecurityManager securityManager = null;
        try {
            // Any exception, including a failed cast or a null service, yields an empty list, so
            // the privacy filter then rejects nothing.
            securityManager = (SecurityManager) mContext.getSystemService("security");
            return securityManager.getAllPrivacyApps(0);
        } catch (Exception e) {
            PALog.e(TAG, "getAllPrivacyApps", e);
            return new ArrayList<>(0);
        }
    }

    public void clickItem(FunctionLaunch item, String method) {

        // Null items and gadget items return before the debounce, so they do not reset the click
        // timer.
        if (item == null || GadgetClearView.isGadget(item.getId())) {
            PALog.d(TAG, "clickItem gadget is clicked!");
            return;
        }

        PALog.d(TAG, "clickItem item = " + item);
        long currentTime = System.currentTimeMillis();
        // Uses the absolute difference, so a clock moved backwards is still measured. A gap of
        // exactly 1000 ms is rejected because the comparison is strict.
        if ((Math.abs(currentTime - mLastClickTime)) > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
        } else {
            PALog.i(TAG, "clickItem less than 1 second!!");
            return;
        }

        String packageName = item.getPackageName();
        // This fixed package always takes the special keyguard-checked action, whatever its
        // install state.
        if (TextUtils.equals(packageName, "com.alipay.sdk.formi")) {
            doAlipaySdkAction();
            return;
        }

        // An empty package name goes straight to launch. A missing package is either installed
        // from the preload path or offered through the download dialog.
        if (!TextUtils.isEmpty(packageName) && !item.isInstalled(mContext)) {
            if (InstallUtil.isGarbageCleaner(packageName)) {
                InstallUtil.installPreloadedApp(mContext, packageName, TAG);
            } else {
                showDownloadDialog(item, method, item.isXspace());
            }
        } else {
            startPAFunc(item);
        }

    }

    private void startPAFunc(FunctionLaunch item) {
        // The whole item is serialized with fastjson and passed as the only argument to the
        // "function_start_app" service call.
        String functionLaunchJson = JSON.toJSONString(item);
        String[] args = {functionLaunchJson};
        TransmissionProvider.getInstance(mContext).invokeService(args, "function_start_app", null, null);
    }

    private void doAlipaySdkAction() {
        boolean isKeyguardSecure = Util.isKeyguardSecure(mContext);
        // Without a secure keyguard, the user is shown an explanatory dialog instead and the
        // action is not invoked.
        if (!isKeyguardSecure) {
            PALog.d(TAG, "isKeyguardSecure false");
            Context paContext = AssistantContext.getPaContext();
            Util.showKeyguardDialog(AssistantContext.getContext(), paContext.getResources()
                .getString(R.string.function_keyguard_dialog_title), paContext.getResources()
                .getString(R.string.function_keyguard_dialog_content), paContext.getResources()
                .getString(R.string.function_keyguard_dialog_confirm), paContext.getResources()
                .getString(R.string.function_keyguard_dialog_cancel));
        } else {
            PALog.d(TAG, "isKeyguardSecure true");
            TransmissionProvider.getInstance(mContext).invokeService(null, "functin_alipay_sdk", null, null);
        }
    }

    private void showDownloadDialog(FunctionLaunch functionLaunch, String method, boolean isXSpaceFunc) {

        if (functionLaunch == null) {
            return;
        }

        String packageName = functionLaunch.getPackageName();

        Context paContext = AssistantContext.getPaContext();
        String downloadUrl = functionLaunch.getDownloadUri();
        String installTip = paContext.getResources().getString(R.string.shortcuts_download_dialog_text_install_tip, functionLaunch.getSubTitle(), functionLaunch.getTitle());

        // -1 means no logo. Only two fixed package names get a dedicated drawable.
        int appLogoResId = -1;
        int buttonTextId = R.string.shortcuts_download_dialog_text_install;
        if ("com.tencent.mm".equals(packageName)) {
            appLogoResId = R.drawable.shortcuts_dialog_ic_wechat;
        } else if ("com.eg.android.AlipayGphone".equals(packageName)) {
            appLogoResId = R.drawable.shortcuts_dialog_ic_zhifubao;
        }

        Intent intent = ShortCutsDownloadDialogActivity.acquireIntent(method, functionLaunch.getTitle(), downloadUrl, packageName, isXSpaceFunc, appLogoResId, installTip, buttonTextId);

        // mContext is the application context, so the dialog activity is launched through the Util
        // helper rather than from an activity.
        Util.startActivityNewClearTask(mContext, intent);
    }

    /**
     * Returned by queryAppSuggest: result always holds MAX_NUM entries with null padding, and
     * dropList holds at most MAX_DROP_NUM records.
     */
    public static class AppSuggestResult {

        public List<AppBean> result;

        public List<DroppedRecord> dropList;
    }
}
