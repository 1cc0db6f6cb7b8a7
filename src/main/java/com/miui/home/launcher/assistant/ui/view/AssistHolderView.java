/*
 * Hosts a view that is built from another package's code inside the launcher window, and rebuilds
 * it as the window attaches, detaches or changes configuration. On attach it registers static
 * broadcast receivers once per process, checks the enclosing MinusOneScreenView for launcher
 * resource flags unless decoupled() is true, and then posts onCreate. onCreate builds a themed
 * package context and starts an InitTask off the main thread. The task's result leads to
 * createMinus, which inflates the inner view and calls its onMinusCreate by reflection. The
 * receivers forward broadcasts to the most recently built inner view, and an update that arrives
 * before the first build is held and resent afterwards.
 */
package com.miui.home.launcher.assistant.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.MiuiResources;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.util.CrashGuarder;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.Manifest;
import com.miui.personalassistant.utils.Device;
import com.miui.personalassistant.utils.ReflectUtil;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 运行于launcher进程，动态加载pa包用于构建minusone页面
 */
public class AssistHolderView extends FrameLayout {
    private static final String TAG = "AssistHolderView";

    /**
     * The context this view was constructed with; it supplies the application context for the
     * receivers and is passed to onMinusCreate and CrashGuarder.
     */
    private Context mLauncherContext;
    /**
     * Created lazily by doCodeResSegregation and then rewrapped in a theme on each onCreate;
     * inflation, dark mode checks and InitTask all read it.
     */
    private Context mPaContext;
    /**
     * Root of the inflated layout and the target of every reflective lifecycle call; it is null
     * until the first createMinus.
     */
    private View mInnerView;

    /**
     * Set by either initContentView or setupMinusScreenView, cleared by resetMinusScreenView, and
     * passed unchanged to onMinusCreate.
     */
    private ViewGroup mMinusOneScreenView;
    private ViewGroup mMinusContainerView;

    private boolean mSupportAlphaAnim;
    private boolean mHomeSupportBlurAnim;
    /**
     * Resource ids are resolved from com.miui.home at runtime; 0 means the resource was not found,
     * and each id is forwarded as it is to onMinusCreate.
     */
    private int mMinusContainerResId;
    private int mSupportAlphaResId;
    private int mSupportListenerResId;
    private int mSupportBlurResId;

    /**
     * Pending background load; createMinusAsync replaces it, and onPostExecute clears it once it
     * has handed over its result.
     */
    private InitTask mInitTask;

    /**
     * True from an attach until handleFirstMissedUpdateBroadCast runs after a build; while it is
     * true, update broadcasts are stored instead of delivered.
     */
    private static boolean sMinusFirstCreated = false;
    /**
     * Only the latest update intent received while sMinusFirstCreated is true is kept; a newer one
     * overwrites it.
     */
    private static Intent sFirstMissedIntent;
    /**
     * Static, so registerReceiver registers at most once per process regardless of how many holder
     * instances attach.
     */
    private static boolean sReceiverRegistered = false;
    private static MinusReceiver sMinusUpdateReceiver;
    private static MinusReceiver sMinusResumeReceiver;
    private static ChangeBlurReceiver sChangeBlurReceiver;

    public AssistHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncherContext = context;
        // Excludes this view from its parent's saved and restored instance state.
        setSaveFromParentEnabled(false);
    }

    /**
     * 设置minus容器及监听资源id以支持minusone的特殊处理
     */
    public void initContentView(ViewGroup minusContainerView, int supportListenerResId) {
        // Lets a caller supply the container directly instead of setupMinusScreenView: alpha
        // animation is enabled without any resource check, and the screen view is taken to be the
        // container's root view.
        mSupportAlphaAnim = true;
        mMinusContainerView = minusContainerView;
        mMinusOneScreenView = (ViewGroup) mMinusContainerView.getRootView();
        mSupportListenerResId = supportListenerResId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the build as pending so that update broadcasts arriving before the inner view
        // exists are held.
        sMinusFirstCreated = true;
        registerReceiver();
        if (!AssistantContext.decoupled()) {
            setupMinusScreenView();
        }
        // Posting defers the build until after this attach pass; the flags from
        // setupMinusScreenView are already set by then and are read in onCreate.
        post(new Runnable() {
            @Override
            public void run() {
                onCreate(mLauncherContext);
            }
        });
    }

    private void onCreate(Context context) {
        PALog.i(TAG, "onCreate: ");
        try {
            // If any reflective step throws, the catch below logs it and no InitTask starts, so
            // the holder stays empty.
            doCodeResSegregation(context);
            Device.onInitDarkmode(mPaContext);
            // Blur preference lookup is requested when the launcher allows blur or when
            // decoupled() is true; otherwise the task returns false.
            createMinusAsync(mHomeSupportBlurAnim || AssistantContext.decoupled());
        } catch (Exception e) {
            PALog.e(TAG, "onCreate: failed", e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PALog.i(TAG, "onDetachedFromWindow: " + this);
        if (!AssistantContext.decoupled()) {
            // Clears the container tag before the container references are dropped, then tears
            // down the inner view and cancels any pending task so that no build lands in a
            // detached holder.
            resetMinusScreenView();
        }
        destroyMinus();
        cancelLoadBaseApkIfNeeded();
    }

    private void createMinusAsync(boolean blurOpen) {
        // cancel(false) lets doInBackground finish but drops its result, so only the newest task
        // builds a view.
        if (mInitTask != null) {
            mInitTask.cancel(false);
        }
        mInitTask = new InitTask(this, mPaContext, blurOpen);
        mInitTask.execute();
    }

    private void cancelLoadBaseApkIfNeeded() {
        if (mInitTask != null) {
            mInitTask.cancel(false);
        }
    }

    /**
     * 设置一些必要属性用于minusone的动效等处理
     * 仅在非解耦时使用
     */
    private void setupMinusScreenView() {
        PALog.d(TAG, "setupMinusScreenView");
        // Both flags start false, so every early return below leaves the corresponding animation
        // off.
        mSupportAlphaAnim = false;
        mHomeSupportBlurAnim = false;
        ViewParent parent = getParent();
        // Walks up the ancestors by simple class name; if no match is found, parent ends as null
        // and the instanceof check returns.
        while (parent != null) {
            if (parent.getClass().getSimpleName().equals("MinusOneScreenView")) {
                break;
            }
            parent = parent.getParent();
        }
        if (!(parent instanceof ViewGroup)) {
            PALog.w(TAG, "setupMinusScreenView parent = " + parent);
            return;
        }
        Context context = getContext();
        if (context == null || context.getResources() == null) {
            PALog.w(TAG, "setupMinusScreenView context or resources is null!");
            return;
        }
        Resources resources = context.getResources();
        // getIdentifier returns 0 for a resource that is absent from com.miui.home, hence the <= 0
        // checks.
        mSupportAlphaResId = resources.getIdentifier("support_minus_one_screen_view_tag_alpha", "bool", "com.miui.home");
        mSupportListenerResId = resources.getIdentifier("support_minus_one_screen_view_tag_listener", "bool", "com.miui.home");
        mMinusContainerResId = resources.getIdentifier("minus_container", "id", "com.miui.home");
        if (mSupportAlphaResId <= 0 || mSupportListenerResId <= 0 || mMinusContainerResId <= 0) {
            PALog.w(TAG, "setupMinusScreenView supportAlpha = " + mSupportAlphaResId
                    + " supportListener = " + mSupportListenerResId
                    + " minusContainerResId = " + mMinusContainerResId);
            return;
        }
        mMinusOneScreenView = (ViewGroup) parent;
        // The container is found by id inside the matched ancestor, not inside this view.
        mMinusContainerView = (ViewGroup) mMinusOneScreenView.findViewById(mMinusContainerResId);
        if (mMinusContainerView == null) {
            PALog.w(TAG, "setupMinusScreenView mMinusContainerView is null!");
            return;
        }
        boolean isSupportAlpha = resources.getBoolean(mSupportAlphaResId);
        boolean isSupportListener = resources.getBoolean(mSupportListenerResId);
        if (!isSupportAlpha || !isSupportListener) {
            PALog.w(TAG, "setupMinusScreenView isSupportAlpha = " + isSupportAlpha
                    + " isSupportListener = " + isSupportListener);
            return;
        }
        // Alpha support is confirmed here; the checks below decide only mHomeSupportBlurAnim.
        mSupportAlphaAnim = true;

        //设置blur参数
        mSupportBlurResId = resources.getIdentifier("support_minus_one_screen_view_tag_blur", "bool", "com.miui.home");
        if (mSupportBlurResId <= 0) {
            PALog.w(TAG, "setupMinusScreenView supportBlur = " + mSupportBlurResId);
            return;
        }
        boolean isSupportBlur = resources.getBoolean(mSupportBlurResId);
        if (!isSupportBlur) {
            //如果Launcher未打开blur，则不支持blur动画
            PALog.w(TAG, "setupMinusScreenView isSupportBlur = " + isSupportBlur);
            return;
        }
        boolean isAllowUseBlur = false;
        try {
            // If the method is missing, throws or returns null, the exception is caught and
            // isAllowUseBlur stays false.
            isAllowUseBlur = (Boolean) ReflectUtil.callObjectMethod(mMinusOneScreenView, "isAllowUseBlurAnimation", null);
        } catch (Exception e) {
            PALog.e(TAG, "setupMinusScreenView", e);
        }
        if (!isAllowUseBlur){
            //如果Launcher未允许使用blur，则当前不支持blur动画
            PALog.w(TAG, "setupMinusScreenView isAllowUseBlur = " + isAllowUseBlur);
            return;
        }
        mHomeSupportBlurAnim = true;
    }

    private void resetMinusScreenView() {
        PALog.d(TAG, "resetMinusScreenView");
        // Removes the listener tag keyed by the resolved id; this step is skipped when no
        // container was found or the id was never resolved.
        if (mMinusContainerView != null && mSupportListenerResId > 0) {
            mMinusContainerView.setTag(mSupportListenerResId, null);
        }
        mMinusOneScreenView = null;
        mMinusContainerView = null;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PALog.i(TAG, "onConfigurationChanged ");
        // Only a dark mode switch triggers a rebuild; other configuration changes do nothing here.
        if (Device.isDarkModeChanged(mPaContext)) {
            // After 200 ms the inner view is destroyed and onCreate runs again, which rewraps
            // mPaContext and starts a fresh InitTask.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroyMinus();
                    onCreate(mLauncherContext);
                }
            }, 200);
        }
    }

    /**
     * 强制代码资源分离
     *
     * @throws PackageManager.NameNotFoundException
     */
    private void doCodeResSegregation(Context context)
            throws PackageManager.NameNotFoundException, NoSuchFieldException, IllegalAccessException {
        // The package context is created once per holder; CONTEXT_INCLUDE_CODE gives it a class
        // loader for that package's code, which the inflated layout and InitTask depend on.
        if (mPaContext == null) {
            mPaContext = context.createPackageContext("com.miui.personalassistant",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);

            // The package context's internals are changed only when this view is hosted directly
            // by an Activity.
            if (context instanceof Activity) { // 如果context是当前推荐页所在的Activity
                PALog.i(TAG, "context instanceof Activity!");
                Activity activity = (Activity) context;

                // 首先获取mPackageInfo属性
                Field mPackageInfoField = mPaContext.getClass().getDeclaredField("mPackageInfo");
                // The fields used here are private framework fields reached by reflection; a
                // missing field throws NoSuchFieldException, which onCreate catches and logs.
                mPackageInfoField.setAccessible(true);
                Object mPackageInfo = mPackageInfoField.get(mPaContext);

                // 获取mApplicationField属性
                Class<?> mPackageInfoClazz = mPackageInfo.getClass();
                Field mApplicationField = mPackageInfoClazz.getDeclaredField("mApplication");
                mApplicationField.setAccessible(true);

                // 把PackageInfo对象中的Application对象替换为当前Activity的Application
                mApplicationField.set(mPackageInfo, activity.getApplication());

                // mRegisterPackage is written only when it is currently true, and only ever to
                // false.
                Field mRegisterPackageField = mPackageInfoClazz.getDeclaredField("mRegisterPackage");
                mRegisterPackageField.setAccessible(true);
                Boolean mRegisterPackageValue = (Boolean) mRegisterPackageField.get(mPackageInfo);
                if (mRegisterPackageValue) {
                    mRegisterPackageField.set(mPackageInfo, false);
                }
            }
        }
        // Runs on every call, so a second onCreate wraps the existing ContextThemeWrapper again
        // with AppPaTheme.
        mPaContext = new ContextThemeWrapper(mPaContext, R.style.AppPaTheme);
    }

    private void destroyMinus(){
        // The inner view is removed from this holder before onMinusDestroy is called; the
        // receivers still hold weak references to it.
        removeAllViews();
        try {
            ReflectUtil.callObjectMethod(mInnerView, "onMinusDestroy", null);
        } catch (Exception e) {
            PALog.e(TAG, "onDarkModeChanged", e);
        }
    }

    private void createMinus(boolean blurOpen) {
        // The holder is passed as the parent only for layout params (attachToRoot is false);
        // addView below attaches the view.
        mInnerView = inflateNewVersionMinus();
        try {
            // onMinusCreate is looked up by this exact nine-parameter signature; if the lookup
            // fails or the call throws, tryRecover runs, but the view is still added and wired.
            ReflectUtil.callObjectMethod(mInnerView, "onMinusCreate",
                    new Class<?>[]{
                            Context.class,
                            boolean.class,
                            boolean.class,
                            ViewGroup.class,
                            ViewGroup.class,
                            int.class,
                            int.class,
                            int.class,
                            boolean.class
                    },
                    mLauncherContext,
                    mSupportAlphaAnim,
                    mHomeSupportBlurAnim,
                    mMinusOneScreenView,
                    mMinusContainerView,
                    mSupportAlphaResId,
                    mSupportListenerResId,
                    mSupportBlurResId,
                    blurOpen);
        } catch (Exception e) {
            PALog.e(TAG, "onInitMinus", e);
            tryRecover();
        }

        addView(mInnerView);
        // Points all three static receivers at the new view, so broadcasts reach it from now on.
        updateInnerView(mInnerView);

        // Replays the held update now that a target exists and clears the first-create flag.
        handleFirstMissedUpdateBroadCast();
    }

    private View inflateNewVersionMinus() {
        return LayoutInflater.from(mPaContext).inflate(R.layout.app_screenview_assistant, this, false);
    }

    /**
     * Holds the holder and context through weak references so the task does not keep them alive;
     * the Boolean result is the blur-open flag passed to createMinus.
     */
    private static class InitTask extends AsyncTask<Void, Void, Boolean> {
        private static final String TASK_TAG = TAG + ".loadBaseApkTask";

        private WeakReference<Context> mPaContextRef;
        private boolean mSupportBlur;
        WeakReference<AssistHolderView> mHolderViewRef;

        public InitTask(AssistHolderView holderView, Context paContext, boolean supportBlur) {
            mHolderViewRef = new WeakReference<>(holderView);
            mPaContextRef = new WeakReference<>(paContext);
            mSupportBlur = supportBlur;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Context paContext = mPaContextRef.get();
            if (paContext == null) {
                PALog.w(TASK_TAG, "doInBackground: context null");
                return false;
            }

            // load baseApk;
            try {
                // When decoupled() is false, the context's Resources is replaced by a
                // MiuiResources that is built on the package class loader and shares the existing
                // impl; a failure is only logged, and the blur lookup still runs.
                ClassLoader classLoader = paContext.getClassLoader();
                if (!AssistantContext.decoupled()) {
                    MiuiResources newResource = new MiuiResources(classLoader);
                    newResource.setImpl(paContext.getResources().getImpl());
                    ReflectUtil.setObjectField(paContext, "mResources", newResource);
                }
            } catch (Exception e) {
                PALog.e(TAG, "doInBackground: load base apk failed, " + e.getMessage());
            }

            // get remote pref value
            try {
                // Reads the stored user setting only when blur was requested; for example,
                // createMinusAsync(false) always yields false without reading preferences.
                if (mSupportBlur) {
                    return RemotePrefUtil.getBoolean(paContext, "key_user_blur_opened", false);
                }
            } catch (Exception e) {
                PALog.e(TAG, "doInBackground: getting user blur status failed, " + e.getMessage());
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean blurOpen) {
            AssistHolderView holderView = mHolderViewRef.get();
            // No build happens if the holder has been collected or the task was cancelled.
            if (holderView == null || isCancelled()) {
                PALog.w(TASK_TAG, "onPostExecute: holderView null");
                return;
            }
            // Clears the field before building, so a later createMinusAsync does not try to cancel
            // a task that has already finished.
            holderView.mInitTask = null;
            holderView.createMinus(blurOpen);
        }
    }

    /**
     * A single class serves two roles: the type chosen at construction selects which inner method
     * receives the broadcast's context and intent.
     */
    static class MinusReceiver extends BroadcastReceiver {
        public static int TYPE_UPDATE = 1;
        public static int TYPE_RESUME = 2;

        public static String METHOD_UPDATE = "onMinusUpdateReceive";
        public static String METHOD_RESUME = "onMinusResumeReceive";

        private int mType;
        private WeakReference<View> mInnerViewWf;
        private WeakReference<AssistHolderView> mHolderView;

        public MinusReceiver(AssistHolderView holderView, int type) {
            mType = type;
            mHolderView = new WeakReference<>(holderView);
        }

        public void setInnerView(View innerView) {
            mInnerViewWf = new WeakReference<>(innerView);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.i(TAG, "onReceive type " + mType);
            // While a first build is pending, update intents are parked in sFirstMissedIntent
            // instead of delivered; resume intents are not parked.
            if (sMinusFirstCreated && mType == TYPE_UPDATE) {
                PALog.i(TAG, "onReceive firstCreated " + intent);
                sFirstMissedIntent = intent;
                return;
            }

            // Nothing is delivered until a built view has been set.
            if (mInnerViewWf == null) {
                return;
            }

            View innerView = mInnerViewWf.get();
            String method = null;
            if (mType == TYPE_UPDATE) {
                method = METHOD_UPDATE;
            } else if (mType == TYPE_RESUME) {
                method = METHOD_RESUME;
            }

            if (TextUtils.isEmpty(method)) {
                return;
            }

            try {
                ReflectUtil.callObjectMethod(innerView, method,
                        new Class<?>[]{Context.class, Intent.class}, context, intent);
            } catch (NoSuchMethodException e) {
                PALog.e(TAG, "onInitMinus err = ", e);
                AssistHolderView holderView = mHolderView.get();
                if (holderView != null) {
                    holderView.tryRecover();
                }
            } catch (Exception e) {
                PALog.e(TAG, "onInitMinus", e);
            }
        }
    }

    private static class ChangeBlurReceiver extends BroadcastReceiver {
        private static final String REC_TAG = TAG + ".ChangeBlurReceiver";

        private WeakReference<View> mInnerViewWf;

        public void setInnerView(View innerView) {
            mInnerViewWf = new WeakReference<>(innerView);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.miui.personalassistant.ACTION_BLUR_CHANGED".equals(intent.getAction())) {
                PALog.i(REC_TAG, "blur changed");
                // When decoupled() is true, the new blur value is pushed into the live inner view;
                // otherwise the whole current process is killed.
                if (AssistantContext.decoupled()) {
                    if (mInnerViewWf == null) {
                        return;
                    }

                    View innerView = mInnerViewWf.get();
                    // Defaults to false when the intent lacks the extra.
                    boolean blurOpen = intent.getBooleanExtra("global_display_setting_blur", false);
                    try {
                        ReflectUtil.callObjectMethod(innerView, "onBlurSettingChanged",
                                new Class<?>[]{boolean.class}, blurOpen);
                    } catch (Exception e) {
                        PALog.e(TAG, "onReceive", e);
                    }
                } else {
                    // PA线，kill app让状态生效
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    }

    private void updateInnerView(View innerView) {
        // The receivers are null here only if registerReceiver failed; in that case the new view
        // is never wired to broadcasts.
        if (sMinusUpdateReceiver == null || sMinusResumeReceiver == null || sChangeBlurReceiver == null) {
            PALog.w(TAG, "minus rebuild self without launcher recreation, but receiver null");
            return;
        }

        sMinusUpdateReceiver.setInnerView(innerView);
        sMinusResumeReceiver.setInnerView(innerView);
        sChangeBlurReceiver.setInnerView(innerView);

        PALog.i(TAG, "update view in receivers");
    }

    private void registerReceiver() {
        if (sReceiverRegistered) {
            return;
        }

        try {
            Context appContext = mLauncherContext.getApplicationContext();
            // Update and resume travel through the in-process LocalBroadcastManager, while the
            // blur change uses a system broadcast that only senders holding
            // SEND_ASSISTANT_BROADCAST can deliver.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);

            // Each receiver keeps a weak reference to the first holder that registered, and
            // tryRecover runs through that holder.
            sMinusUpdateReceiver = new MinusReceiver(this, MinusReceiver.TYPE_UPDATE);
            sMinusResumeReceiver = new MinusReceiver(this, MinusReceiver.TYPE_RESUME);
            localBroadcastManager.registerReceiver(sMinusUpdateReceiver,
                    new IntentFilter("miui.intent.action.MINUS_SCREEN_UPDATE"));
            localBroadcastManager.registerReceiver(sMinusResumeReceiver,
                    new IntentFilter("miui.intent.action.MINUS_SCREEN_ONRESUME"));

            sChangeBlurReceiver = new ChangeBlurReceiver();
            appContext.registerReceiver(sChangeBlurReceiver,
                    new IntentFilter("com.miui.personalassistant.ACTION_BLUR_CHANGED"),
                    Manifest.permission.SEND_ASSISTANT_BROADCAST, null);

            sReceiverRegistered = true;
            PALog.i(TAG, "registerReceiver: registered");
        } catch (Exception e) {
            PALog.e(TAG, "registerMinusReceiver", e);
        }
    }

    private void handleFirstMissedUpdateBroadCast() {
        try {
            if (sMinusFirstCreated && sFirstMissedIntent != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mLauncherContext);
                // LocalBroadcastManager.getInstance resolves to the application-wide instance the
                // receivers were registered on; at this point sMinusFirstCreated is still true, so
                // onReceive would park the intent again rather than deliver it.
                localBroadcastManager.sendBroadcast(sFirstMissedIntent);
                sFirstMissedIntent = null;
            }
        } catch (Exception e) {
            PALog.e(TAG, "handleFirstMissedUpdateBroadCast", e);
        }
        // Cleared even when nothing was pending or the send threw, so later updates go straight to
        // the view.
        sMinusFirstCreated = false;
    }

    private void unregisterReceiver() {
        if (!sReceiverRegistered) {
            return;
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(mLauncherContext.getApplicationContext());

        localBroadcastManager.unregisterReceiver(sMinusUpdateReceiver);
        localBroadcastManager.unregisterReceiver(sMinusResumeReceiver);
    }

    private void tryRecover() {
        // Shows a toast, then after 300 ms on a background thread records the crash and kills the
        // current process unless CrashGuarder reports that it always crashes.
        ToastUtil.show(mPaContext, R.string.upgrade_being);
        ThreadDispatcher.runInBackground(() -> {
            CrashGuarder.checkCrash(mLauncherContext);
            if (!CrashGuarder.isAlwaysCrash(mLauncherContext)) {
                PALog.e(TAG, "try to recover minus one screen");
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 300L);
    }
}
