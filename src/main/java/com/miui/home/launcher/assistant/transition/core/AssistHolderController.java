/*
 * Links the assistant's minus-one page (a content view and a background view) to the host
 * launcher, and decides from broadcasts when the user enters or leaves that page. The update
 * broadcast is filtered, re-posted to the content view's thread, and sorted by its extras into
 * leave, settings or header reload, or entry from home. Entry and leave then run fixed sequences
 * over status-bar mode, page-time tracking, session and gesture-service calls, and view callbacks.
 * The views register themselves through onContentCreate and onBgCreate and are held weakly, so
 * every view call first checks for null. Receivers are registered in two batches, on init and on
 * first visibility, each guarded by flags that unregisterReceiver reads to undo them, while a
 * nested lifecycle callback forwards launcher activity states to the content view.
 */
package com.miui.home.launcher.assistant.transition.core;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.receiver.CalendarReceiver;
import com.miui.home.launcher.assistant.module.receiver.DebugReceiver;
import com.miui.home.launcher.assistant.module.receiver.OpenMinusOneReceiver;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.transition.core.cta.CTADialog;
import com.miui.home.launcher.assistant.transition.core.fsgesture.IFsGestureService;
import com.miui.home.launcher.assistant.transition.core.receiver.ScreenStatusReceiver;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderBgView;
import com.miui.home.launcher.assistant.transition.core.ui.AssistHolderContentView;
import com.miui.home.launcher.assistant.transition.core.ui.AssistRecyclerView;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteReceiver;
import com.miui.home.launcher.assistant.transition.service.display.DisplayCardView;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.WeatherAnimManager;
import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;
import com.miui.home.launcher.assistant.transition.service.display.header.ImageHeaderManager;
import com.miui.home.launcher.assistant.transition.service.display.header.OpeAnalysisUtils;
import com.miui.home.launcher.assistant.transition.service.note.NoteboardCardView;
import com.miui.home.launcher.assistant.ui.GuidingManager;
import com.miui.personalassistant.utils.ActivityResultBridge;
import com.miui.personalassistant.utils.SystemUiManager;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.NavBarHelper;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements the nav-bar listener so NavBarHelper changes reach the content view; the listener is
 * added in initBroadcastOnCreate's background task and removed in unregisterReceiver.
 */
public class AssistHolderController implements NavBarHelper.OnNavBarChangeListener {
    private static final String TAG = "AssistHolderController";
    /**
     * Set once the on-create receiver batch has been registered; it stops initBroadcastOnCreate
     * from registering twice and tells unregisterReceiver which receivers to undo.
     */
    private volatile boolean sInitBroadcastOnCreate = false;
    /**
     * Set by the background task of initBroadcastOnVisible only after its second batch of
     * receivers has been registered.
     */
    private volatile boolean sInitBroadcastOnVisible = false;
    /**
     * True from the start of initBroadcastOnVisible until its background task finishes, so a call
     * in that window does not register mHomeWatcherReceiver again; unregisterReceiver treats it
     * the same as the visible flag.
     */
    private volatile boolean sInitBroadcastOnVisibleProcessing = false;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AssistHolderController sInstance;
    /**
     * One-shot receiver set by startActivityForResult2; the first resume broadcast with a
     * requestCode consumes and clears it, and it takes precedence over mCurrentReceiver.
     */
    private volatile ActivityResultReceiver mActivityResultReceiver;

    /**
     * Views are held weakly, so each accessor may return null after the view is collected, and
     * every caller checks for that.
     */
    private WeakReference<AssistHolderContentView>
            mAssistHolderContentWf;
    private WeakReference<AssistHolderBgView> mAssistHolderBgWf;
    /**
     * Set by startActivityForResult only when a receiver is given; unlike mActivityResultReceiver
     * it is not cleared after a result is delivered.
     */
    private volatile WeakReference<ActivityResultReceiver> mCurrentReceiver = null;
    /**
     * Copied from the launcher's broadcast extras by checkFromHome and restored by
     * changeStatusBarMode when the page is not entered.
     */
    private boolean mStatusBarContentDarkInLauncher = false;
    /**
     * Derived in updateStatusBarContentDarkInMinus: it follows the header background's lightness
     * if a header exists, otherwise the launcher value.
     */
    private boolean mStatusBarContentDarkInMinus = false;
    private boolean mIsLauncherLightBg = false;

    /**
     * Timestamp of the last trackPageStart; trackPageEnd measures the visible span from it, and
     * zero means no start has been recorded yet.
     */
    private long mLastScreenViewTime = 0;
    /**
     * Sessions up to this many milliseconds are reported with an empty card count instead of the
     * real one.
     */
    private final long MIN_SESSION_TIME = 1000;
    /**
     * Written by broadcast handlers and read on the background thread that binds the gesture
     * service, hence volatile.
     */
    private volatile boolean mIsInMinusScreen = false;
    /**
     * Cleared on the first leave, so only the first entry after the process starts forces a source
     * refresh.
     */
    private boolean mIsFirstIntoAfterLaunch = true;

    /**
     * Written to preferences under bg_color in initBroadcastOnCreate's background task; no other
     * use appears here.
     */
    private int mBgColor = 16250871;
    private int mBgColorDarkMode = 0;

    private IFsGestureService mFsGestureService;
    /**
     * Holds the result of bindService, so unbindFsGestureService unbinds only a binding that
     * bindService reported as made.
     */
    private boolean mFsGestureServiceBinded = false;

    /**
     * Within this class mRefreshSource is only ever set to true; needRefreshSource reports it to
     * other code.
     */
    private boolean mRefreshSource;
    private boolean mRefreshList;
    private boolean mSupportNewSlideAnim;
    private boolean mBlurAnimOpen;
    private boolean mBlurAnimSupport;
    private boolean mIsInFloatLayer;

    /**
     * Extras passed to analytics by trackPageStart and trackPageEnd; onLeaveMinus clears them
     * after the end event is sent.
     */
    private Bundle mExtraBundle;
    /**
     * Created once by registerLifecycleCallback; mHomeWatcherReceiver asks it whether the launcher
     * is resumed, and a null callback counts as not resumed.
     */
    private LauncherLifeCycleCallbacks mLifecycleCallback;

    /**
     * Registered in initBroadcastOnCreate for the MINUS_SCREEN_UPDATE action and passes everything
     * to onMinusUpdateReceive.
     */
    private BroadcastReceiver mMinusScreenViewUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onMinusUpdateReceive(context, intent);
        }
    };

    private ServiceConnection mFsGestureServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            PALog.i(TAG, "FsGestureService connected, inMinus = " + mIsInMinusScreen);
            // Binding runs on a background thread, so the user may have left the page by the time
            // the service connects; in that case the connection is released instead of kept.
            if (mIsInMinusScreen) {
                mFsGestureService = IFsGestureService.Stub.asInterface(iBinder);
                AssistHolderContentView view = getAssistHolderView();
                // Back-gesture status is reported at once only when the content view is already
                // expanded; otherwise nothing is sent from here.
                if (view != null && view.isExpanded()) {
                    notifyBackGestureStatus(true);
                }
            } else {
                unbindFsGestureService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the interface is dropped; mFsGestureServiceBinded stays set so a later
            // unbindFsGestureService still releases the binding.
            mFsGestureService = null;
            PALog.i(TAG, "FsGestureService disconnected!");
        }
    };

    private BroadcastReceiver mMinusScreenViewOnResumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Forwards resume and activity-result broadcasts to onMinusOnResumeReceive.
            onMinusOnResumeReceive(context, intent);
        }
    };

    /**
     * Registered on first visibility; a hideCards extra becomes isAlphaShow, with cards animated
     * and no listener, and an intent without that key is ignored.
     */
    private BroadcastReceiver mListViewAnimationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            PALog.i(TAG, "mListViewAnimationReceiver bundle=" + bundle);
            if (bundle != null && bundle.containsKey("hideCards")) {
                boolean hideCards = bundle.getBoolean("hideCards");
                PALog.i(TAG, "hideCards=" + hideCards);
                AssistHolderController.getInstance().playAnimation(hideCards, true, null);
            }
        }
    };

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and reads the press cause from the reason extra,
     * compared against the home and recent-apps constants below.
     */
    private BroadcastReceiver mHomeWatcherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                try {
                    String reason = intent.getStringExtra(KEY_HOME_REASON);
                    boolean isResume = mLifecycleCallback != null && mLifecycleCallback.isResumed();
                    boolean isHomeOrRecent = REASON_HOME.equals(reason)
                            || REASON_RECENT_APPS.equals(reason);
                    // Acts only while the page is entered and the launcher activity is resumed; in
                    // any other case the view is left alone. The CTA dialog is dismissed before
                    // the view leaves so it does not outlive the page.
                    if (isHomeOrRecent && mIsInMinusScreen && isResume) {
                        AssistHolderContentView assistHolderView = getAssistHolderView();
                        if (assistHolderView != null) {
                            CTADialog dialog = assistHolderView.getCtaDialog();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            assistHolderView.onLeaveMinus(true, false);
                        }
                    }
                    // Guiding ends on every close-dialogs broadcast, whether or not the page was
                    // showing or the reason matched.
                    endGuiding();
                } catch (Exception e) {
                    // Exceptions are logged and swallowed so nothing propagates out of onReceive.
                    PALog.e(TAG, "Exception", e);
                }
            }
        }
    };

    public static final String KEY_HOME_REASON = "reason";
    public static final String REASON_HOME = "homekey";
    public static final String REASON_RECENT_APPS = "recentapps";

    /**
     * Callback for activity results; results arrive through the resume broadcast handled in
     * onMinusOnResumeReceive or through ActivityResultBridge.
     */
    public interface ActivityResultReceiver extends ActivityResultBridge.ResultReceiver {
        public void onResult(Bundle bundle);
    }

    private AssistHolderController() {

    }

    /**
     * Lazily creates the single instance; the inner null check stops two threads that both passed
     * the first check from creating two controllers.
     */
    public static AssistHolderController getInstance() {
        if (sInstance == null) {
            synchronized (AssistHolderController.class) {
                if (sInstance == null) {
                    sInstance = new AssistHolderController();
                }
            }
        }
        return sInstance;
    }

    public AssistHolderContentView getAssistHolderView() {
        return mAssistHolderContentWf != null ? mAssistHolderContentWf.get() : null;
    }

    public AssistHolderBgView getAssistHolderBg() {
        return mAssistHolderBgWf != null ? mAssistHolderBgWf.get() : null;
    }

    /**
     * Does nothing once the background view is gone.
     */
    public void showAssistHolderBg() {
        AssistHolderBgView assistHolderBg = getAssistHolderBg();
        if (assistHolderBg != null) {
            assistHolderBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters on the action, then posts the real handling to the content view's message queue, so
     * the three-argument overload runs on the view's thread after the current work.
     */
    public void onMinusUpdateReceive(final Context context, final Intent intent) {

        PALog.i(TAG, " " + intent.toString());
        if(!TextUtils.equals("miui.intent.action.MINUS_SCREEN_UPDATE" ,intent.getAction())){
            return;
        }
        final AssistHolderContentView holderView = getAssistHolderView();
        // Without a content view the broadcast is dropped, not queued for later.
        if (holderView == null) {
            return;
        }

        holderView.post(new Runnable() {
            @Override
            public void run() {
                onMinusUpdateReceive(context, intent, holderView);
            }
        });
    }

    /**
     * When isShow is true and the page is entered, the leave sequence runs; when false, the
     * on-visible receivers are registered and the enter sequence runs without the settings and
     * home checks that the broadcast path applies.
     */
    public void onOverlayStateChanged(boolean isShow){
        PALog.d(TAG, "onOverlayStateChanged : " + isShow);
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView == null) {
            return;
        }
        Intent i = new Intent("miui.intent.action.MINUS_SCREEN_UPDATE");
        i.putExtra("hasLightBgForClock", true);
        i.putExtra("leavePersonalAssistant", false);
        // Sent through LocalBroadcastManager, so only receivers registered with that manager get
        // it; mMinusScreenViewUpdateReceiver is registered on the context and does not.
        LocalBroadcastManager.getInstance(holderView.getContext()).sendBroadcast(i);
        Bundle bundle = new Bundle();
        i.putExtras(bundle);
        if (isShow) {
            // Prevents a second leave when the page is not marked as entered.
            if (!mIsInMinusScreen){
                return;
            }
            onLeaveMinus(holderView);
        } else {
            initBroadcastOnVisible();
            onEnterMinus(holderView);
        }
    }

    public void onMinusUpdateReceive(final Context context, final Intent intent,final AssistHolderContentView holderView) {

        PALog.i(TAG, " "+intent.toString());
        if(!TextUtils.equals("miui.intent.action.MINUS_SCREEN_UPDATE" ,intent.getAction())){
            return;
        }
        // The view is fetched again from the weak reference because it may have been collected
        // between posting and running.
        AssistHolderContentView holderView1 = getAssistHolderView();
        if (holderView1 == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Only a true leavePersonalAssistant extra means leaving; anything else, including a null
        // bundle, goes down the settings-or-enter branch.
        if (bundle != null && bundle.getBoolean("leavePersonalAssistant", false)) {
            if (!mIsInMinusScreen){
                return;
            }
            onLeaveMinus(holderView1);
        } else {
            initBroadcastOnVisible();
            // Checks run in order and the first match wins: settings-style keys, then header
            // settings, then the launcher's keys. Only the last counts as entering; for example, a
            // bundle with both isFromSetting true and hasLightBgForClock set is handled as a
            // settings reload and the page is not entered.
            if (checkFromSetting(bundle)) {
                PALog.i(TAG, "isFromSetting");
            } else if (checkFromHeaderSetting(bundle)) {
                PALog.i(TAG, "isFromHeaderSetting");
            } else if (checkFromHome(bundle)) {
                // Runs before onEnterMinus sets mIsInMinusScreen, so if the page was not already
                // entered this applies the launcher values just read by checkFromHome.
                changeStatusBarMode();
                onEnterMinus(holderView1);
            }
        }
    }

    /**
     * The flag is set first because the background bind task and the service connection both check
     * it; the session start and page-start event follow, and the source refresh is forced only on
     * the first entry since the process started.
     */
    private void onEnterMinus(AssistHolderContentView holderView) {
        // enter
        mIsInMinusScreen = true;
        startSession();
        trackPageStart(true);
        bindFsGestureService();
        if (mIsFirstIntoAfterLaunch) {
            setRefreshSource(true);
        }
        holderView.intoMinus(mStatusBarContentDarkInLauncher, mIsLauncherLightBg);
        PALog.i(TAG, "into minus screen");
    }

    /**
     * Devices with gesture-line support are told through the broadcast in
     * notifyNewBackGestureStatus instead, so no binding is made for them.
     */
    private void bindFsGestureService() {
        final Context context = AssistantContext.getPaContext();
        final boolean isGestureSupport = NavBarHelper.getInstance(context).isGestureLineSupport();
        if(isGestureSupport){
            PALog.i(TAG ,"gestureLineSupport， never bind gesture service");
            return;
        }

        // mIsInMinusScreen is checked again on the background thread because the user may have
        // left before the task runs.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context != null && mIsInMinusScreen) {
                        Intent intent = new Intent("com.android.systemui.fsgesture.FsGestureService");
                        intent.setPackage("com.android.systemui");
                        // The result is stored even when false, so a bind that failed is not
                        // unbound later.
                        mFsGestureServiceBinded = context.bindService(
                                intent, mFsGestureServiceConnection, Context.BIND_AUTO_CREATE);
                        PALog.i(TAG, "bindFsGestureService " + mFsGestureServiceBinded);
                    } else {
                        PALog.w(TAG, "bindFsGestureService isInMinus = " + mIsInMinusScreen
                                + (context == null ? " context is null!" : ""));
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "bindFsGestureService", e);
                }
            }
        });
    }

    /**
     * Skips gesture-line devices to match bindFsGestureService, which never binds on them.
     */
    private void unbindFsGestureService() {
        Context context = AssistantContext.getPaContext();
        boolean isGestureSupport = NavBarHelper.getInstance(context).isGestureLineSupport();
        if(isGestureSupport){
            PALog.i(TAG ,"gestureLineSupport， never unbind gesture service");
            return;
        }
        PALog.i(TAG, "unbindFsGestureService isInMinus = " + mIsInMinusScreen
                + " mFsGestureServiceBinded = " + mFsGestureServiceBinded);
        try {
            if (context != null && mFsGestureServiceBinded) {
                context.unbindService(mFsGestureServiceConnection);
                PALog.i(TAG, "unbindFsGestureService success!");
            }
        } catch (Exception e) {
            PALog.e(TAG, "unbindFsGestureService", e);
        }
        // Fields are reset even if unbindService throws, so the next entry starts a fresh binding.
        mFsGestureService = null;
        mFsGestureServiceBinded = false;
    }

    /**
     * Nothing is sent unless full-screen gestures are on; gesture-line devices get a broadcast,
     * others a call on the bound service, which is skipped while it is not connected. Any failure,
     * including a remote call error, is logged and swallowed.
     */
    public void notifyBackGestureStatus(boolean enable) {
        try {
            Context context = AssistantContext.getPaContext();
            boolean isFsGestureOpen = NavBarHelper.getInstance(context).isFullScreenGestureOpen();
            boolean isGestureLineSupport = NavBarHelper.getInstance(context).isGestureLineSupport();
            PALog.i(TAG, "notifyBackGestureStatus enable = " + enable
                    + " isFsGestureOpen = " + isFsGestureOpen
                    + (mFsGestureService == null ? " fsGestureService is null!" : "")
                    + " isGestureLineSupport = " + isGestureLineSupport);
            if (!isFsGestureOpen) {
                return;
            }
            if (isGestureLineSupport) {
                notifyNewBackGestureStatus(enable);
            } else if (mFsGestureService != null) {
                mFsGestureService.notifyHomeStatus(enable);
            }
        } catch (Exception e) {
            PALog.e(TAG, "notifyBackGestureStatus", e);
        }
    }

    /**
     * Sends the system UI gesture action with typeFrom set to typefrom_home and isEnter carrying
     * the flag, from the launcher's context.
     */
    private void notifyNewBackGestureStatus(boolean enter) {
        final Intent intent = new Intent();
        intent.setAction("com.android.systemui.fsgesture");
        intent.putExtra("typeFrom", "typefrom_home");
        intent.putExtra("isEnter", enter);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AssistantContext.getLauncherContext().sendBroadcast(intent);
    }

    public boolean isLauncherLightBg() {
        return mIsLauncherLightBg;
    }

    public boolean getStatusBarContentDarkInLauncher() {
        return mStatusBarContentDarkInLauncher;
    }

    public boolean getStatusBarContentDarkInMinus() {
        return mStatusBarContentDarkInMinus;
    }

    /**
     * False when no background view was registered or it has been collected.
     */
    public boolean hasAssistHeaderBg() {
        return mAssistHolderBgWf != null &&
                mAssistHolderBgWf.get() != null &&
                mAssistHolderBgWf.get().hasHeaderBg();
    }

    public boolean isAssistHeaderBgLight() {
        return mAssistHolderBgWf != null &&
                mAssistHolderBgWf.get() != null &&
                mAssistHolderBgWf.get().isHeaderBgLight();
    }

    /**
     * Example: a header background that is light yields true, meaning dark status-bar content;
     * with no header at all, the value recorded from the launcher is reused.
     */
    public void updateStatusBarContentDarkInMinus() {
        final boolean hasHeaderBg = hasAssistHeaderBg();
        if (hasHeaderBg) {
            mStatusBarContentDarkInMinus = isAssistHeaderBgLight();
        } else {
            mStatusBarContentDarkInMinus = mStatusBarContentDarkInLauncher;
        }
    }

    /**
     * Inside the page the second argument comes from the system dark mode, not from the launcher
     * background; outside it both recorded launcher values are restored.
     */
    public void changeStatusBarMode() {
        if (mIsInMinusScreen) {
            updateStatusBarContentDarkInMinus();
            SystemUiManager.changeBGMode(mStatusBarContentDarkInMinus, !Device.isDarkMode());
        } else {
            SystemUiManager.changeBGMode(mStatusBarContentDarkInLauncher, mIsLauncherLightBg);
        }
    }

    /**
     * The presence of hasLightBgForClock marks a broadcast from the launcher; both flags fall back
     * to false when their value is missing or not a boolean.
     */
    private boolean checkFromHome(Bundle bundle) {
        if (bundle != null && bundle.containsKey("hasLightBgForClock")) {
            mIsLauncherLightBg = bundle.getBoolean("hasLightBgForClock", false);
            mStatusBarContentDarkInLauncher = bundle.getBoolean("hasLightBgForStatusBar", false);
            return true;
        }
        return false;
    }

    /**
     * Returns true when any recognised key group matched, which tells the caller not to treat the
     * broadcast as entering the page; groups are tested in order and the first one that matches
     * acts.
     */
    private boolean checkFromSetting(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        if ((bundle.containsKey("isFromSetting") && bundle.getBoolean("isFromSetting", false))
                || (bundle.containsKey("isFromBackup") && bundle.getBoolean("isFromBackup", false))) {
            // While the page is showing the list reloads now; otherwise only the refresh flag is
            // set for the next entry.
            if (isInMinusScreen()) {
                reLoadMinusScreen();
            } else {
                setRefreshSource(true);
            }
            return true;
        }
        // Example: isFromShortCutSetting true with isFromQuickAppSetting true calls
        // reLoadShortCuts(false, true, false), which calls updateMRU on the shortcuts card and
        // nothing else.
        if (bundle.containsKey("isFromShortCutSetting") && bundle.getBoolean("isFromShortCutSetting", false)) {
            if (bundle.containsKey("isFromAppSuggestSetting") && bundle.getBoolean("isFromAppSuggestSetting", false)) {
                reLoadShortCuts(true, false, false);
            } else if (bundle.containsKey("isFromQuickAppSetting") && bundle.getBoolean("isFromQuickAppSetting")) {
                reLoadShortCuts(false, true, false);
            } else if (bundle.containsKey("isFromShortCutCloudControl")
                    && bundle.getBoolean("isFromShortCutCloudControl", false)) {
                reLoadShortCuts(false, false, true);
            } else {
                reLoadShortCuts(false, false, false);
            }
            return true;
        }
        // Only the key's presence matters here, not its value; the list is rebuilt immediately
        // only when isRefreshCards is also true.
        if (bundle.containsKey("isFromCardConfig")) {
            setRefreshSource(true);
            if (bundle.getBoolean("isRefreshCards", false)) {
                refreshListView();
            }
            return true;
        }
        // Returns true even when no display card exists, so the broadcast is still treated as
        // handled.
        if (bundle.containsKey("isFromDisplay") && bundle.getBoolean("isFromDisplay", false)) {
            AssistHolderContentView assistHolderView = getAssistHolderView();
            if (assistHolderView != null && assistHolderView.getDisplayCard() != null) {
                assistHolderView.getDisplayCard().onRecieveBroadcastFromPA(bundle);
            }
            return true;
        }
        // The presence of shoppingUpdateData alone triggers a local action_update_data broadcast
        // through the assistant's context.
        if(bundle.containsKey("shoppingUpdateData")) {
            LocalBroadcastManager.getInstance(AssistantContext.getPaContext())
                    .sendBroadcast(new Intent("action_update_data"));
            return true;
        }
        return false;
    }

    /**
     * Returns false without a content view even when header extras are present, which lets the
     * caller go on to checkFromHome. Sub-keys are tested in order, only the first one present
     * acts, and any bundle holding _sendHeaderSetting returns true.
     */
    private boolean checkFromHeaderSetting(Bundle bundle) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView == null) {
            return false;
        }
        if (bundle != null && bundle.containsKey("_sendHeaderSetting")) {
            Bundle bundleHeaderSetting = bundle.getBundle("_sendHeaderSetting");
            if (bundleHeaderSetting.containsKey("_changeBg")) {
                ImageHeaderManager.getInstance(assistHolderView.getContext())
                        .showImage((byte) 1);
                // Scrolls the list back to its first item after the header image changes.
                scrollAssistListToPos(0);
            } else if (bundleHeaderSetting.containsKey("_cleanBg")) {
                ImageHeaderManager.getInstance(assistHolderView.getContext())
                        .cleanImage((byte) 1);
                scrollAssistListToPos(0);
            } else if (bundleHeaderSetting.containsKey("_track_pref_click")) {
                String[] params = bundleHeaderSetting.getStringArray("_track_param");
                OpeAnalysisUtils.trackSettingHeaderPerfClick(assistHolderView.getContext(), params);
            } else if (bundleHeaderSetting.containsKey("_track_show_edit_dialog")) {
                OpeAnalysisUtils.trackHeaderDialogShow(assistHolderView.getContext(),
                        (byte) 1);
            } else if (bundleHeaderSetting.containsKey("_track_dialog_edit_button_click")) {
                OpeAnalysisUtils.trackDialogEditButtonClick(assistHolderView.getContext(),
                        (byte) 1);
            } else if (bundleHeaderSetting.containsKey("_track_dialog_clean_button_click")) {
                OpeAnalysisUtils.trackDialogCleanButtonClick(assistHolderView.getContext(),
                        (byte) 1);
            } else if (bundleHeaderSetting.containsKey("_setSearchVisible")) {
                assistHolderView.updateBottomSearch();
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the refresh flag before rebuilding the list so the rebuild reads it as set.
     */
    public void reLoadMinusScreen() {
        PALog.i(TAG, "reLoadMinusScreen");
        setRefreshSource(true);
        refreshListView();
    }

    public void refreshListView() {
        AssistHolderContentView contentView = getAssistHolderView();
        if (contentView != null) {
            contentView.refreshListView();
        }
    }

    /**
     * Pushes the destroy state through the lifecycle callback; does nothing before init has
     * registered the callback.
     */
    public void destroyMinusScreen(Context context) {
        PALog.i(TAG, "destroyMinusScreen");
        if(mLifecycleCallback != null) {
            mLifecycleCallback.destroyMinus(context);
        }
    }

    public void setRefreshList(boolean refreshList) {
        mRefreshList = refreshList;
    }

    public boolean needRefreshList() {
        return mRefreshList;
    }

    public void setRefreshSource(boolean refreshSource) {
        mRefreshSource = refreshSource;
    }

    public boolean needRefreshSource() {
        return mRefreshSource;
    }

    /**
     * A requestCode extra marks an activity result: the one-shot receiver from
     * startActivityForResult2 wins and is cleared, otherwise the weak receiver from
     * startActivityForResult is used if still alive. Without requestCode the broadcast is a plain
     * resume forwarded to the content view.
     */
    public void onMinusOnResumeReceive(Context context, Intent message) {
        try {
            if ("miui.intent.action.MINUS_SCREEN_ONRESUME".equals(message.getAction())) {
                if (message.getExtras() != null
                        && message.getExtras().containsKey("requestCode")) {
                    if (mActivityResultReceiver != null) {
                        mActivityResultReceiver.onResult(message.getExtras());
                        mActivityResultReceiver = null;
                        return;
                    }

                    if (mCurrentReceiver == null) {
                        return;
                    }
                    ActivityResultReceiver receiver = mCurrentReceiver.get();
                    if (receiver != null) {
                        receiver.onResult(message.getExtras());
                    }
                } else {
                    if (getAssistHolderView() == null) {
                        return;
                    }
                    getAssistHolderView().onResume();
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "onReceive", e);
        }
    }

    /**
     * A null receiver leaves the previous mCurrentReceiver in place. When decoupled,
     * ActivityResultBridge starts the activity and gets the receiver; otherwise the launcher
     * activity starts it.
     */
    public synchronized void startActivityForResult(Intent intent, int requestCode,
                                                    Bundle options, ActivityResultReceiver receiver) {
        if (receiver != null) {
            mCurrentReceiver = new WeakReference<ActivityResultReceiver>(receiver);
        }
        if (AssistantContext.decoupled()) {
            ActivityResultBridge bridge = new ActivityResultBridge(AssistantContext.getContext());
            bridge.startActivityForResult(intent, requestCode, options, receiver);
            return;
        }
        startActivityForResultByLauncher(intent, requestCode, options);
    }

    public synchronized void startActivityForResult2(Intent intent, int requestCode,
                                                     Bundle options, ActivityResultReceiver receiver) {
        // Same as the five-argument overload with if_start false.
        startActivityForResult2(intent, requestCode, options, receiver, false);
    }

    public synchronized void startActivityForResult2(Intent intent, int requestCode,
                                                     Bundle options, ActivityResultReceiver receiver, boolean if_start) {
        // Stored as a strong one-shot reference even on the decoupled path, where the bridge gets
        // the receiver as well.
        mActivityResultReceiver = receiver;
        if (AssistantContext.decoupled()) {
            ActivityResultBridge bridge = new ActivityResultBridge(AssistantContext.getContext());
            bridge.startActivityForResult(intent, requestCode, options, receiver, if_start);
            return;
        }
        startActivityForResultByLauncher(intent, requestCode, options);
    }

    private void startActivityForResultByLauncher(Intent intent, int requestCode, Bundle options) {
        // Any failure, including a missing launcher activity, is logged and the request is
        // dropped.
        try {
            Activity activity = AssistantContext.getLauncherActivity();
            activity.startActivityForResult(intent, requestCode, options);
        } catch (Exception e) {
            PALog.e(TAG, " startActivityForResult " + e.getMessage());
        }
    }

    public boolean isInMinusScreen() {
        return mIsInMinusScreen;
    }

    public boolean setInMinusScreen(boolean isInMinus) {
        // Returns the value just assigned.
        return mIsInMinusScreen = isInMinus;
    }

    /**
     * The timestamp is recorded before the view check, so a later trackPageEnd measures from here
     * even if no start event was sent. isRealStart is true on entering the page and false for the
     * launcher's onStart while on the page.
     */
    public void trackPageStart(boolean isRealStart) {
        PALog.i(TAG, "trackPageStart");
        mLastScreenViewTime = System.currentTimeMillis();
        AssistHolderContentView holderView = getAssistHolderView();
        if (holderView == null) {
            return;
        }
        Analysis.trackPageStart(AssistantContext.getPaContext(),
                holderView.getCardViewCount(),
                getMinusExtras(),
                isRealStart);
        TrackUtil.trackPageStart(AssistantContext.getPaContext(),
                holderView.getCardViewCount(),
                isRealStart);
    }

    /**
     * Reports only when a start time exists and the view is focusable in touch mode. Example:
     * started 1500 ms ago gives duration 1500, above MIN_SESSION_TIME, so the card count is sent;
     * at 800 ms an empty string is sent instead.
     */
    public void trackPageEnd(boolean isRealEnd) {
        PALog.i(TAG, "trackPageEnd");
        AssistHolderContentView holderView = getAssistHolderView();
        Context context = AssistantContext.getPaContext();
        if (mLastScreenViewTime != 0 && holderView != null && holderView.isFocusableInTouchMode()) {
            long duration = System.currentTimeMillis() - mLastScreenViewTime;
            Analysis.trackPageEnd(context,
                    duration > MIN_SESSION_TIME ? String.valueOf(holderView.getCardViewCount()) : "",
                    duration,
                    getMinusExtras(),
                    isRealEnd);
            TrackUtil.trackPageEnd(context, duration, isRealEnd);
        }
    }

    /**
     * trackPageEnd runs while the page flag and extras are still set; the flag is then cleared so
     * changeStatusBarMode restores the launcher status bar, and the extras are dropped only after
     * tracking has used them.
     */
    public void onLeaveMinus(AssistHolderContentView holderView) {
        trackPageEnd(true);
        mIsInMinusScreen = false;
        mIsFirstIntoAfterLaunch = false;
        Context context = AssistantContext.getPaContext();

        TransmissionProvider.getInstance(context).invokeService(null,
                "leave_minus",null,null);

        unbindFsGestureService();
        changeStatusBarMode();
        endGuiding();
        ImageHeaderManager.getInstance(context).onLeaveMinus();
        setMinusExtras(null);
        holderView.onLeaveMinus(false, true);
        WeatherAnimManager.getInstance().onLeaveMinus();
        PALog.i(TAG, "leavePersonalAssistant");
    }

    /**
     * Registers the on-create receivers and then the lifecycle callback on the application
     * context; the callback is only created when that context is an Application.
     */
    public void init(Context context) {
        initBroadcastOnCreate();
        Analysis.trackAutoUpgrade(context);
        registerLifecycleCallback(context.getApplicationContext());
    }

    /**
     * Replaces any earlier content view reference; the controller never holds the view strongly.
     */
    public void onContentCreate(AssistHolderContentView assistHolderView) {
        PALog.i(TAG, "AssistHolderContentView onCreate");
        mAssistHolderContentWf = new WeakReference<>(assistHolderView);
    }

    /**
     * Replaces any earlier background view reference.
     */
    public void onBgCreate(AssistHolderBgView assistHolderView) {
        PALog.i(TAG, "AssistHolderBgView onCreate");
        mAssistHolderBgWf = new WeakReference<>(assistHolderView);
    }

    public boolean isShortCutsExpanded() {
        // False when no content view is registered.
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView == null) {
            return false;
        }
        return assistHolderView.isExpanded();
    }

    public boolean isShortCutsExpanding() {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView == null) {
            return false;
        }
        return assistHolderView.isExpanding();
    }

    /**
     * Flags are tested in order, so exactly one update runs, and none without a shortcuts card.
     */
    private void reLoadShortCuts(boolean isFromAppSuggest, boolean isFromQuickApp, boolean isShortCutCloudControl) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView != null && assistHolderView.getShortCutsCard() != null) {
            if (isFromAppSuggest) {
                assistHolderView.getShortCutsCard().updateAppSuggest();
            } else if (isFromQuickApp) {
                assistHolderView.getShortCutsCard().updateMRU();
            } else {
                assistHolderView.getShortCutsCard().updateCard(true, isShortCutCloudControl);
            }
        }
    }

    /**
     * Moves to the main thread and drops the response if the view or its display card is gone by
     * then.
     */
    public void updateDisplayLinkage(DisplayServiceResponse response) {
        ThreadDispatcher.postToMainThread(new Runnable() {
            @Override
            public void run() {
                AssistHolderContentView view = getAssistHolderView();
                if (view == null) {
                    return;
                }
                final DisplayCardView displayCard = view.getDisplayCard();
                if (displayCard == null) {
                    return;
                }
                displayCard.updateLinkage(response);
            }
        });
    }

    public void playAnimation(boolean isAlphaShow, boolean animCards, Animator.AnimatorListener listener) {
        AssistHolderContentView holder = getAssistHolderView();
        if (holder != null) {
            holder.playAnimation(isAlphaShow, animCards, listener);
        }
    }

    public void expandNoteBoardCardView(NoteboardCardView noteboardCardView) {
        AssistHolderContentView holder = getAssistHolderView();
        // inflateExpandNoteCard must return non-null before getExpandNoteCard is used, and
        // expansion happens only while the page is entered.
        if (holder != null && holder.inflateExpandNoteCard() != null && mIsInMinusScreen) {
            holder.getExpandNoteCard().expandNoteBoardCardView(noteboardCardView);
        }
    }

    /**
     * Does nothing until a launcher context exists, and only once per registration cycle. The
     * update, commute and open receivers register on the calling thread; package, nav-bar,
     * preference and screen-status work goes to a background task, and the flag is set at once,
     * before that task finishes.
     */
    public void initBroadcastOnCreate() {
        if (AssistantContext.getLauncherContext() != null && !sInitBroadcastOnCreate) {
            PALog.d(TAG, "initBroadcastOnCreate");
            final Context context = AssistantContext.getLauncherContext().getApplicationContext();
            context.registerReceiver(mMinusScreenViewUpdateReceiver, new IntentFilter("miui.intent.action.MINUS_SCREEN_UPDATE"));
            CommuteReceiver.getInstance(context).registerReceiver();
            OpenMinusOneReceiver.getInstance(context).registerReceiver();
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PackageInstallReceiver.getInstance(context).registerInstallReceiver();
                    NavBarHelper.getInstance(context).registerObserver();
                    NavBarHelper.getInstance(context).addOnNavChangeListener(AssistHolderController.this);
                    PAPreference.setInt(context, "bg_color", mBgColor);
                    PAPreference.setInt(context, "dark_bg_color", mBgColorDarkMode);
                    ScreenStatusReceiver.get(context).register();
                }
            });
            DebugReceiver.register(context);
            sInitBroadcastOnCreate = true;
        }
    }

    /**
     * The processing flag is raised before anything is registered, so a second call before the
     * background task finishes is ignored. The home watcher registers on the calling thread, while
     * the animation and card receivers register in the background.
     */
    private void initBroadcastOnVisible() {
        if (AssistantContext.getLauncherContext() != null && !sInitBroadcastOnVisible && !sInitBroadcastOnVisibleProcessing) {
            PALog.i(TAG, "initBroadcastOnVisible: ");

            sInitBroadcastOnVisibleProcessing = true;
            final Context context = AssistantContext.getLauncherContext().getApplicationContext();
            context.registerReceiver(mHomeWatcherReceiver,
                    new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    context.registerReceiver(mListViewAnimationReceiver,
                            new IntentFilter("miui.intent.action.MINUS_SCREEN_PLAY_ANIMATION"));
                    CardManager.registerCardReceiver(context);
                    sInitBroadcastOnVisible = true;
                    sInitBroadcastOnVisibleProcessing = false;
                }
            });
        }
    }

    /**
     * Each batch is undone only if its flag shows it was registered, and each direct
     * unregisterReceiver call has its own catch so one failure does not stop the rest. If anything
     * else throws, all flags are reset so a later init registers again.
     */
    public void unregisterReceiver() {
        try {
            if (AssistantContext.getLauncherContext() != null) {
                Context context = AssistantContext.getLauncherContext();

                if (sInitBroadcastOnCreate) {
                    PALog.i(TAG, "unregisterReceiver: registered on create");
                    try {
                        context.unregisterReceiver(mMinusScreenViewUpdateReceiver);
                    } catch (Exception e) {
                        PALog.e(TAG, "unregisterReceiver: " + e.getMessage());
                    }
                    CommuteReceiver.getInstance(context).unRegisterReceiver();
                    OpenMinusOneReceiver.getInstance(context).unRegisterReceiver();
                    PackageInstallReceiver.getInstance(context).unRegisterInstallReceiver();
                    NavBarHelper.getInstance(context).unregisterObserver();
                    NavBarHelper.getInstance(context).removeOnNavChangeListener(this);
                    DebugReceiver.unregister(context.getApplicationContext());
                    ScreenStatusReceiver.get(context).unregister();
                    sInitBroadcastOnCreate = false;
                }

                if (sInitBroadcastOnVisible || sInitBroadcastOnVisibleProcessing ) {
                    PALog.i(TAG, "unregisterReceiver: registered on visible");
                    try {
                        context.unregisterReceiver(mHomeWatcherReceiver);
                    } catch (Exception e) {
                        PALog.e(TAG, "unregisterReceiver: " + e.getMessage());
                    }
                    try {
                        context.unregisterReceiver(mListViewAnimationReceiver);
                    } catch (Exception e) {
                        PALog.e(TAG, "unregisterReceiver: " + e.getMessage());
                    }

                    CardManager.unRegisterCardReceiver(context);
                    sInitBroadcastOnVisible = false;
                    sInitBroadcastOnVisibleProcessing = false;
                }

                // The calendar receiver is unregistered whenever a launcher context exists,
                // whatever the flags say.
                CalendarReceiver.getInstance(context).unRegisterReceiver();
            }
        } catch (Exception e) {
            PALog.e(TAG, "unregisterReceiver: " + e.getMessage());
            sInitBroadcastOnCreate = false;
            sInitBroadcastOnVisible = false;
            sInitBroadcastOnVisibleProcessing = false;
        }
    }

    public void updateBottomSearch(boolean isShow) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView != null && assistHolderView.getBottomSearch() != null) {
            assistHolderView.getBottomSearch().startAlphaAnim(isShow);
        }
    }

    /**
     * Returns whether the padding could be applied, false when the view or display card is
     * missing.
     */
    public boolean setDisplayCardPadding(int paddingTop) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView != null && assistHolderView.getDisplayCard() != null) {
            assistHolderView.getDisplayCard().setPaddingTop(paddingTop);
            return true;
        }
        return false;
    }

    /**
     * Moves the background along with the list by the same dy.
     */
    public void scrollAssistBg(int dy) {
        AssistHolderBgView assistHolderBgView = getAssistHolderBg();
        if (assistHolderBgView != null) {
            assistHolderBgView.scrollWithAssistList(dy);
        }
    }

    /**
     * Returns false when there is no content view or list to scroll.
     */
    public boolean scrollAssistListBy(int dy) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView != null && assistHolderView.getRecyclerView() != null) {
            assistHolderView.getRecyclerView().scrollBy(0, dy);
            return true;
        }
        return false;
    }

    public void scrollAssistListToPos(int position) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView != null && assistHolderView.getRecyclerView() != null) {
            assistHolderView.getRecyclerView().scrollToPosition(position);
        }
    }

    /**
     * Ends guiding only while it is active.
     */
    private void endGuiding() {
        if (GuidingManager.getInstance().isGuiding()) {
            GuidingManager.getInstance().endGuiding();
        }
    }

    /**
     * Walks up the content view's parents to the first one whose class simple name is
     * MinusOneScreenView, then calls its public openMinusOne by reflection; if that call fails, it
     * falls back to openOrCloseMinusOne. Returns false when no such parent exists.
     */
    public boolean openMinusOne() {
        Class<?> launcherClass = null;
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView == null) {
            return false;
        }
        ViewParent temp = assistHolderView.getParent();
        while (temp != null) {
            if (temp.getClass().getSimpleName().equals("MinusOneScreenView")) {
                launcherClass = temp.getClass();
                break;
            }
            temp = temp.getParent();
        }
        // temp is null here only when the walk ran out of parents without a match.
        if (temp == null) {
            return false;
        }
        try {
            Method openMinusOneMethod = launcherClass.getMethod("openMinusOne");
            openMinusOneMethod.setAccessible(true);
            openMinusOneMethod.invoke(temp);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            PALog.e(TAG, "openMinusOneForGuiding", e);
            return openOrCloseMinusOne(temp, launcherClass, true);
        }
    }

    /**
     * When decoupled, hides the overlay window instead of walking the view tree.
     */
    public boolean closeMinusOne() {
        if (AssistantContext.decoupled()) {
            AssistantOverlayWindow.getOverlay().hideOverlay(1);
            return true;
        }
        Class<?> launcherClass = null;
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView == null) {
            return false;
        }
        ViewParent temp = assistHolderView.getParent();
        while (temp != null) {
            if (temp.getClass().getSimpleName().equals("MinusOneScreenView")) {
                launcherClass = temp.getClass();
                break;
            }
            temp = temp.getParent();
        }
        if (temp == null) {
            return false;
        }
        return openOrCloseMinusOne(temp, launcherClass, false);
    }

    /**
     * Reads mLauncher from the view, then mWorkspace from that object, and looks up a public
     * snapToScreen(int) on the workspace's class. getDeclaredField finds only fields declared on
     * the exact class. Opening snaps the workspace to screen 0 first; the same Method is then
     * invoked on the minus-one view with 0 to open or 1 to close.
     */
    private boolean openOrCloseMinusOne(Object minusOneView, Class<?> launcherClass, boolean open) {
        try {
            Field Launcher = launcherClass.getDeclaredField("mLauncher");
            Launcher.setAccessible(true);
            Object LauncherValue = Launcher.get(minusOneView);
            Field mWorkspace = LauncherValue.getClass().getDeclaredField("mWorkspace");
            mWorkspace.setAccessible(true);
            Object workspaceValue = mWorkspace.get(LauncherValue);
            Method snapToScreenMethod = workspaceValue.getClass().getMethod("snapToScreen", int.class);
            snapToScreenMethod.setAccessible(true);
            if (open) {
                snapToScreenMethod.invoke(workspaceValue, 0);
            }
            snapToScreenMethod.invoke(minusOneView, open ? 0 : 1);
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "openMinusOneForGuiding", e);
        }
        return false;
    }

    /**
     * Does nothing when the view or its list is missing.
     */
    public void updateStickyStatus(String tag, boolean isSticking) {
        AssistHolderContentView assistHolderView = getAssistHolderView();
        if (assistHolderView == null) {
            return;
        }
        AssistRecyclerView recyclerView = assistHolderView.getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        recyclerView.updateStickyStatus(tag, isSticking);
    }

    public void onDisplayFlipperStop() {
        AssistHolderContentView holder = getAssistHolderView();
        if (holder != null && holder.getDisplayCard() != null) {
            holder.getDisplayCard().onDisplayFlipperStop();
        }
    }

    public void onDisplayFlipperStart() {
        AssistHolderContentView holder = getAssistHolderView();
        if (holder != null && holder.getDisplayCard() != null) {
            holder.getDisplayCard().onDisplayFlipperStart();
        }
    }

    /**
     * Restarts the display flipper, then gives focus back to the content view.
     */
    public void onNoteBoardCardShrink() {
        onDisplayFlipperStart();
        AssistHolderContentView assistHolder = getAssistHolderView();
        if (assistHolder != null) {
            assistHolder.focus();
        }
    }

    /**
     * Submitted through ThreadDispatcher so the provider call stays off the calling thread;
     * failures are logged.
     */
    private void startSession() {
        ThreadDispatcher.submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    TransmissionProvider.getInstance(AssistantContext.getPaContext()).invokeService(null,
                            "start_session", null, null);
                } catch (Exception e) {
                    PALog.e(TAG, "startSession", e);
                }
            }
        });
    }

    @Override
    public void onNavBarChanged() {
        AssistHolderContentView holder = getAssistHolderView();
        if (holder != null) {
            holder.onNavBarChanged();
        }
    }

    /**
     * Same reload-now-or-defer choice as the settings broadcasts; the display card is also told
     * whether the page was showing.
     */
    public void onPADataCleared() {
        boolean isInMinus = isInMinusScreen();
        if (isInMinus) {
            PALog.i(TAG, "onPADataCleared isInMinusScreen");
            reLoadMinusScreen();
        } else {
            PALog.i(TAG, "onPADataCleared isNotInMinusScreen");
            setRefreshSource(true);
        }
        AssistHolderContentView holder = getAssistHolderView();
        if (holder != null && holder.getDisplayCard() != null) {
            holder.getDisplayCard().onPADataCleared(isInMinus);
        }
    }

    /**
     * A second call keeps the existing callback instead of registering another.
     */
    private void registerLifecycleCallback(Context context) {
        if (!(context instanceof Application)) {
            PALog.w(TAG, "registerLifecycleCallback: context not instance of Application");
            return;
        }

        if (mLifecycleCallback != null) {
            PALog.i(TAG, "registerLifecycleCallback: callback has been already registered");
            return;
        }

        mLifecycleCallback = new LauncherLifeCycleCallbacks();
        ((Application) context).registerActivityLifecycleCallbacks(mLifecycleCallback);
    }

    /**
     * Reverses registerLifecycleCallback; afterwards mHomeWatcherReceiver treats the launcher as
     * not resumed.
     */
    private void unregisterLifecycleCallback(Context context) {
        if (!(context instanceof Application)) {
            PALog.w(TAG, "registerLifecycleCallback: context not instance of Application");
            return;
        }

        if (mLifecycleCallback == null) {
            return;
        }

        ((Application)context).unregisterActivityLifecycleCallbacks(mLifecycleCallback);
        mLifecycleCallback = null;
    }

    public void setMinusExtras(Bundle extras) {
        mExtraBundle = extras;
    }

    public Bundle getMinusExtras() {
        return mExtraBundle;
    }

    public void setSupportNewSlideAnim(boolean onoff) {
        mSupportNewSlideAnim = onoff;
    }

    public boolean isSupportNewSlideAnim() {
        return mSupportNewSlideAnim;
    }

    public void setBlurAnimOpen(boolean onoff) {
        mBlurAnimOpen = onoff;
    }

    public boolean isBlurAnimOpen() {
        return mBlurAnimOpen;
    }

    public void setBlurAnimSupport(boolean onoff) {
        mBlurAnimSupport = onoff;
    }

    public boolean isBlurAnimSupport() {
        return mBlurAnimSupport;
    }

    /**
     * Stores the value and forwards it to the content view; isAssistRecyclerViewShow reads the
     * stored value.
     */
    public void setInFloatLayer(boolean isInFloatLayer) {
        mIsInFloatLayer = isInFloatLayer;
        AssistHolderContentView holder = getAssistHolderView();
        if (holder != null) {
            holder.onFloatLayerChanged(mIsInFloatLayer);
        }
    }

    public boolean isInFloatLayer() {
        return mIsInFloatLayer;
    }

    /**
     * Example: shortcuts collapsed and not in the float layer gives true; either condition alone
     * turns it false.
     */
    public boolean isAssistRecyclerViewShow() {
        return !isShortCutsExpanded() && !mIsInFloatLayer ;
    }

    /**
     * 本类用于描述miui Launcher的生命周期状态
     *
     * @see Application.ActivityLifecycleCallbacks
     */
    public static class LauncherLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private static final String CB_TAG = "LauncherLifeCycleCallbacks";
        /**
         * State codes kept in mStates; only TYPE_RESUMED is tested by isResumed, and the rest
         * choose a branch in updateCardLifecycle.
         */
        public static final int TYPE_RESUMED = 3;
        public static final int TYPE_START = 2;
        public static final int TYPE_PAUSED = 4;
        public static final int TYPE_STOP = 5;
        public static final int TYPE_DESTROY = 6;

        /**
         * Last launcher lifecycle state seen; it starts as resumed.
         */
        private int mStates;

        public LauncherLifeCycleCallbacks() {
            // 进程起来后，Launcher肯定是onResume
            mStates = TYPE_RESUMED;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each hook ignores activities other than the launcher class, records the new state
            // and forwards it.
            if (!isLauncher(activity)) {
                return;
            }
            mStates = TYPE_RESUMED;
            updateCardLifecycle(mStates, activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!isLauncher(activity)) {
                return;
            }
            mStates = TYPE_PAUSED;
            updateCardLifecycle(mStates, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!isLauncher(activity)) {
                return;
            }
            mStates = TYPE_START;
            updateCardLifecycle(mStates, activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!isLauncher(activity)) {
                return;
            }
            mStates = TYPE_STOP;
            updateCardLifecycle(mStates, activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (!isLauncher(activity)) {
                return;
            }
            // Destroy goes through destroyMinus, the same path destroyMinusScreen uses.
            destroyMinus(activity);
        }

        private boolean isLauncher(Activity activity) {
            // Matches the exact class name, case-insensitively; a subclass with a different name
            // does not match.
            return activity != null
                    && "com.miui.home.launcher.Launcher".equalsIgnoreCase(activity.getClass().getName());
        }

        public void destroyMinus(Context context){
            mStates = TYPE_DESTROY;
            updateCardLifecycle(mStates, context);
        }

        /**
         * Resume, start, pause and stop act only while the page is entered; destroy always reaches
         * the view. Start and stop map to page-time tracking with isReal false, so a stop ends the
         * measured span and the next start begins a new one. A missing view drops the event, and
         * exceptions are logged with the lifecycle code.
         */
        public void updateCardLifecycle(int lifeCycle, Context context) {
            AssistHolderContentView holderView = AssistHolderController.getInstance().getAssistHolderView();
            if (holderView == null) {
                PALog.w(CB_TAG, "updateCardLifecycle: holderView null");
                return;
            }

            boolean isInMinus = AssistHolderController.getInstance().isInMinusScreen();
            try {
                switch (lifeCycle) {
                    case TYPE_RESUMED:
                        if (isInMinus) {
                            PALog.d(CB_TAG, "updateCardLifecycle: onResume");
                            holderView.onResumeFromLifecycle();
                            if (!AssistantContext.decoupled()) {
                                SystemUiManager.resetFlag();
                            }
                        }
                        break;

                    case TYPE_START:
                        if (isInMinus) {
                            AssistHolderController.getInstance().trackPageStart(false);
                        }
                        break;

                    case TYPE_PAUSED:
                        if (isInMinus) {
                            PALog.d(CB_TAG, "updateCardLifecycle: onPause");
                            holderView.onPause();
                        }
                        break;

                    case TYPE_STOP:
                        if (isInMinus) {
                            AssistHolderController.getInstance().trackPageEnd(false);
                        }
                        break;

                    case TYPE_DESTROY:
                        PALog.d(CB_TAG, "updateCardLifecycle: onDestroy");
                        holderView.onDestroy();
                        WeatherAnimManager.getInstance().onDestroy();
                        break;
                }
            } catch (Exception e) {
                PALog.e(CB_TAG, "updateCardLifecycle: failed, lifeCycle " + lifeCycle + ", " + e.getMessage());
            }
        }
        /**
         * Like the resumed branch of updateCardLifecycle but calls the view's onResume instead of
         * onResumeFromLifecycle, and leaves mStates unchanged.
         */
        public void onResume() {
            AssistHolderContentView holderView = AssistHolderController.getInstance().getAssistHolderView();
            if (holderView == null) {
                PALog.w(CB_TAG, "onResume: holderView null");
                return;
            }
            boolean isInMinus = AssistHolderController.getInstance().isInMinusScreen();
            if (isInMinus) {
                PALog.d(CB_TAG, "onResume: onResume");
                holderView.onResume();
                if (!AssistantContext.decoupled()) {
                    SystemUiManager.resetFlag();
                }
            }
        }

        /**
         * True only when the last recorded state was resumed, which includes the state before any
         * callback has fired.
         */
        public boolean isResumed() {
            return mStates == TYPE_RESUMED;
        }
    }
}
