/*
 * Hosts a stack of picker pages from which items can be dragged out or added as widgets, with
 * shared blur, page animations and open/quit tracking. In onCreate each page adds a weak reference
 * to the static stacker and takes its level from the static PICKER_ACTIVITY_COUNT; onDestroy
 * removes it and decrements the count, so a count of 1 marks the first and only page, which alone
 * gets the blur and tip-tracker setup. Subclasses fill mContentContainer through
 * setDragContentView or setDragContentViewAsync. Both startDrag and addWidget check the theme CTA
 * and StartHelper, then send a MamlMessage whose RectCallback finishes every other picker page and
 * either animates the view into the returned rect or closes at once. Closing normally goes through
 * the overridden finish(), which tries the exit animation, while finishWithoutAnimation skips it.
 */
package com.miui.personalassistant.picker.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.n.r;

import com.assistant.core.accessibility.delegate.drag.DragAccessibilityDelegate;
import com.assistant.core.account.cta.AccountUtils;
import com.miui.personalassistant.base.BasicViewModel;
import com.assistant.core.picker.base.DragEndCallback;
import com.assistant.core.picker.base.HideContentTransitionListener;
import com.assistant.core.picker.base.KeyDispatchCallback;
import com.assistant.core.picker.base.WidgetDropCallback;
import com.assistant.core.picker.base.listener.SlideStartListener;
import com.assistant.core.picker.base.stack.PickerStacker;
import com.assistant.core.picker.base.stack.PickerStackerImpl;
import com.assistant.core.picker.feature.anim.BlurAnimController;
import com.assistant.core.picker.feature.blur.BlurController;
import com.assistant.core.picker.feature.blur.BlurControllerFactory;
import com.assistant.core.picker.feature.cta.CtaTipHelper;
import com.assistant.core.picker.feature.drag.DragController;
import com.assistant.core.picker.feature.drag.DragInfo;
import com.assistant.core.picker.track.factory.TrackerFactory;
import com.assistant.core.picker.track.source.PickerTipSourceTracker;
import com.assistant.core.picker.track.tracker.base.PickerTracker;
import com.assistant.core.picker.track.tracker.page.PickerOpenTracker;
import com.assistant.core.picker.track.tracker.page.PickerQuitTracker;
import com.assistant.core.picker.util.ItemInfoTarget;
import com.assistant.core.picker.util.SlideAnimHelper;
import com.assistant.core.picker.util.worker.TargetWorker;
import com.assistant.core.stat.TrackUtils;
import com.assistant.core.utils.ActivityWindowUtils;
import com.assistant.core.utils.CollectionUtils;
import com.assistant.core.utils.DeviceUtils;
import com.assistant.core.utils.Logger;
import com.assistant.core.utils.PerfUtils;
import com.assistant.core.utils.ThreadUtils;
import com.assistant.core.utils.message.MamlMessage;
import com.assistant.core.utils.message.MessageCenter;
import com.assistant.core.utils.message.MessageHandler;
import com.assistant.core.utils.theme.ThemeAppUtils;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.R;
import com.miui.personalassistant.base.BasicMVVMActivity;
import com.miui.personalassistant.picker.base.gesture.GestureSlideUpHelper;
import com.miui.personalassistant.picker.base.gesture.KeyDispatchHelper;
import com.miui.personalassistant.picker.bean.PickerDragTrackBean;
import com.miui.personalassistant.picker.feature.anim.ActivityAnimationController;
import com.miui.personalassistant.picker.feature.anim.PageAnimationListener;
import com.miui.personalassistant.picker.feature.anim.PickerStackAnimListener;
import com.miui.personalassistant.picker.feature.drag.PickerDragLayer;
import com.miui.personalassistant.picker.repository.response.PickerStreamTemplate;
import com.miui.personalassistant.picker.util.PopupWindowToast;
import com.miui.personalassistant.stat.experiment.ExperimentIdUtil;
import com.miui.personalassistant.utils.AsyncLayoutInflaterEnhanced;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo;

import h.b.b.d_2;
import h.b.c_2;
import h.b.f.A;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.widget.helper.StartHelper;
import miuix.animation.listener.TransitionListener;
import miuix.smooth.SmoothFrameLayout;

/**
 * 个性化助手PickerActivity基类，所有picker页面的父类
 *
 */

public abstract class PickerActivity<ViewModel extends BasicViewModel> extends BasicMVVMActivity<ViewModel>implements
        PickerDragLayer.DragCallback, MessageHandler, PickerDragLayer.SlideCallback, PageAnimationListener, PickerStackAnimListener, SlideStartListener, AsyncLayoutInflaterEnhanced.OnInflateFinishedListener {

    public static final String TAG = "PickerActivity";

    /**
     * Read in onCreate and onNewIntent with -1 as the default when the extra is absent; the value
     * is passed to the DragController.
     */
    public static final String EXTRA_OPEN_SOURCE = "openSource";

    /** 自定义参数，表示Picker页面是否支持拖拽 */
    public static final String EXTRA_IS_CAN_DRAG = "isCanDrag";

    /**  标识Picker页面的启动来源 */
    public static final int OPEN_SOURCE_ASSISTANT = 1;
    public static final int OPEN_SOURCE_DESKTOP = 2;

    // Picker页面开屏动画时间
    public static final long ACTIVITY_ENTER_DURATION = 800L;

    /**  标识Picker页面的启动来源 */
    public int mOpenSource;

    /**
     * Tip source meaning no source: initTipSource ignores an intent carrying it and compares the
     * tracker's top tip source against it to decide whether to push.
     */
    public static final int TIP_OPEN_SOURCE_FROM_NONE = 0;
    public static final int TIP_OPEN_SOURCE_FROM_RECOMMEND_BUTTON = 1; //首页推荐辖区按钮
    public static final int TIP_OPEN_SOURCE_FROM_SHORT_CUT = 3;
    public static final int TIP_OPEN_SOURCE_FROM_PICKER_SEARCH = 4;
    public static final int TIP_OPEN_SOURCE_FROM_THEME_SUBJECT = 5; //主题专题入口
    public static final int TIP_OPEN_SOURCE_FROM_PICKER_HOME = 6;
    public static final int TIP_OPEN_SOURCE_FROM_PICKER_APP_LIST = 7;
    public static final int TIP_OPEN_SOURCE_FROM_PICKER_MAML_LIST = 8;
    public static final int TIP_OPEN_SOURCE_FROM_ASSISTANT = 9; //智能助理
    public static final int TIP_OPEN_SOURCE_FROM_LAUNCHER = 10; //桌面
    public static final int TIP_OPEN_SOURCE_FROM_THEME_OPERATE = 11; //主题运营入口
    public static final int TIP_OPEN_SOURCE_FROM_EDIT_FROM_HOME = 12;
    public static final int TIP_OPEN_SOURCE_FROM_EDIT_FROM_PA = 13; //编辑态，从PA
    public static final int TIP_OPEN_SOURCE_FROM_SUIT = 14; //从套餐区域进入
    public static final int TIP_OPEN_SOURCE_FROM_ALL_SUITS = 15; // 从所有套餐进入
    public static final int TIP_OPEN_SOURCE_FROM_RECOMMEND_IMAGE = 16; //首页推荐辖区图片

    public static final int TIP_OPEN_SOURCE_FROM_WINTER_OLYMPIC = 18; //冬奥会来源tips推荐入口

    /**
     * Shares the value 2 with OPEN_SOURCE_DESKTOP but belongs to the tip-source range;
     * uploadTipSrc reads a packageName query parameter only for this value and
     * TIP_OPEN_SOURCE_FROM_SHORT_CUT.
     */
    public static final int TIP_OPEN_SOURCE_FROM_THIRD = 2;


    // 用于统计打开Picker页面的来源, key = picker_tip_source
    public static final String EXTRA_TIP_OPEN_SOURCE = "picker_tip_source";
    public static final String EXTRA_TIP_HOME_OPEN_SOURCE = "picker_home_tip_source";


    /**
     * Tip sources that may be pushed over a different top tip source, built once by
     * getTipPickerSourceList. Values such as TIP_OPEN_SOURCE_FROM_PICKER_HOME are not in it, so
     * they are pushed only when the tracker's top is TIP_OPEN_SOURCE_FROM_NONE.
     */
    public static final List<Integer> TIP_PICKER_SOURCE_LIST;

    /**
     * Static across all picker pages: trackPickerQuit sets it true once a quit is tracked, so the
     * next resume of the top page tracks a new open. That open and the destruction of the last
     * page reset it to false.
     */
    public static boolean mQuitFlag = false;

    /**
     * Upper bound for the black overlay alpha in onPageHorizontalAnimUpdate; drag, add and exit
     * set the overlay to 0 instead.
     */
    public static final float MAX_BACK_BLACK_ALPHA = 0.4f;

    /**
     * Found in the layout in onCreate and given a DragController built from mOpenSource, with this
     * page as its drag callback.
     */
    public PickerDragLayer mDragLayer;

    /**
     * Set by setDragContentView or by onInflateFinished after an async inflate.
     */
    public View mDragContentView;
    public FrameLayout mContentContainer;
    public LinearLayout mDecorContentContainer;
    public SmoothFrameLayout mSmoothContentContainer;
    /**
     * Made visible only when the enter animation ends. It is hidden when content hides, when a
     * fling exit starts and when the page-out animation starts.
     */
    public View mSlideDampingHolder;
    /**
     * Black overlay whose alpha follows the horizontal page animation; it is set to 0 before drag,
     * add and gesture exit.
     */
    public SmoothFrameLayout mBlackBackground;

    /**
     * 是否支持拖拽操作
     */
    public boolean isCanDrag =  true;

    /**
     * 处于栈顶时为true
     */
    public boolean isResume = false;
    /**
     * Mirrors the blur state last requested so showBlurBackground can skip repeated calls; it
     * starts true only on the first page.
     */
    public boolean isBlurShowing;


    // 活动由不可见变为可见时加 1 ，由可见变为不可见时减 1。
    public static int PICKER_RESUME_ACTIVITY_COUNT;
    /**
     * Number of picker activities created and not yet destroyed: incremented in onCreate and
     * decremented in onDestroy.
     */
    public static int PICKER_ACTIVITY_COUNT;

    /**
     * 拖拽内容View的布局文件是否已经被填充好
     */
    public boolean isContentViewInited = false;

    /**
     * Used by startDrag to announce the start of a drag through accessibility.
     */
    public final DragAccessibilityDelegate
            mDragAccessibilityDelegate = new DragAccessibilityDelegate();

    // 当前页面的层级，从1开始
    public int mLevelInPickerStack;

    // 动画控制器
    public ActivityAnimationController mAnimationController;

    // 手势上滑关闭页面手势监听器
    public GestureSlideUpHelper mGestureSlideUpHelper;

    // 按键事件监听
    public KeyDispatchHelper mKeyDispatchHelper;

    // 模糊效果控制器
    public BlurController mBlurController;

    // 透明度变化动画控制器
    public BlurAnimController mBlurAnimController;

    /**
     * Static store of weak references to live picker pages in creation order, so the last entry is
     * the top page; the code here casts it to PickerStackerImpl to reach activityRefs.
     */
    public static final PickerStacker mPickerActivityStacker = new PickerStackerImpl();

    /**
     * Held only until the async inflate finishes; onInflateFinished runs it once and then clears
     * it.
     */
    public Runnable mRunnableAfterDragContentAsyncInflate;

    /**
     * Observer for SlideAnimHelper.slideLimitY. Pages that are not resumed pass the new limit to
     * their drag layer, and each page forwards the limit with its current blur flag to
     * mBlurAnimController.
     */
    public final r<Integer> mSlideAnimObserver = slideLimitY -> {
        if (!isResume && mDragLayer != null) {
            mDragLayer.updateSlideLimitY(slideLimitY);
        }
        if (mBlurAnimController != null) {
            mBlurAnimController.onSlideLimitChanged(isBlurShowing, slideLimitY);
        }
    };

    static {
        // Built once, when the class loads.
        TIP_PICKER_SOURCE_LIST = getTipPickerSourceList();
    }

    /**
     * Finishes without animation every live picker page in the stacker except exceptActivity.
     * Cleared references and pages that are already finishing or destroyed are skipped. The add
     * and drag-end callbacks call it so that only the acting page remains.
     */
    public static void clearStackExcept(PickerActivity<?> exceptActivity) {
        PickerStackerImpl stacker = (PickerStackerImpl) mPickerActivityStacker;
        if (!CollectionUtils.isEmpty(stacker.activityRefs)) {
            for (WeakReference reference : stacker.activityRefs) {
                if (reference == null) {
                    continue;
                }
                PickerActivity stackActivity = (PickerActivity) reference.get();
                if (stackActivity != null && stackActivity != exceptActivity
                        && !stackActivity.isFinishing() && !stackActivity.isDestroyed()) {
                    stackActivity.finishWithoutAnimation();
                }
            }
        }
    }

    /**
     * Drops the stacker entry whose referent is activity. It returns right after removing it, so
     * only the first match goes and the loop does not continue over the changed list; cleared
     * references stay in the list.
     */
    public static void remove(PickerActivity<?> activity) {
        PickerStackerImpl stacker = (PickerStackerImpl) mPickerActivityStacker;
        if (!CollectionUtils.isEmpty(stacker.activityRefs)) {
            for (WeakReference reference : stacker.activityRefs) {
                if (reference == null) {
                    continue;
                }
                PickerActivity stackActivity = (PickerActivity) reference.get();
                if (stackActivity != null && stackActivity == activity) {
                    stacker.activityRefs.remove(reference);
                    return;
                }
            }
        }
    }

    /**
     * Returns a new mutable list on each call. Order does not matter in this class, because only
     * contains is used on the result.
     */
    public static List<Integer> getTipPickerSourceList() {
        List<Integer> list = new ArrayList<>();
        list.add(TIP_OPEN_SOURCE_FROM_RECOMMEND_BUTTON);
        list.add(TIP_OPEN_SOURCE_FROM_RECOMMEND_IMAGE);
        list.add(TIP_OPEN_SOURCE_FROM_THIRD);
        list.add(TIP_OPEN_SOURCE_FROM_SHORT_CUT);
        list.add(TIP_OPEN_SOURCE_FROM_THEME_SUBJECT);
        list.add(TIP_OPEN_SOURCE_FROM_ASSISTANT);
        list.add(TIP_OPEN_SOURCE_FROM_LAUNCHER);
        list.add(TIP_OPEN_SOURCE_FROM_THEME_OPERATE);
        list.add(TIP_OPEN_SOURCE_FROM_EDIT_FROM_HOME);
        list.add(TIP_OPEN_SOURCE_FROM_EDIT_FROM_PA);
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PerfUtils.boost(5000);
        // PICKER_ACTIVITY_COUNT has not been incremented yet, so this is true when another picker
        // page already exists; the page being covered then uses a slide exit animation.
        if (PICKER_ACTIVITY_COUNT >= 1) {
            overridePendingTransition(0, R.anim.pa_anim_slide_when_open_other_activity);
        }

        SlideAnimHelper.slideLimitY.b(0);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // When the extra is missing, both onCreate and onNewIntent fall back to -1. For isCanDrag,
        // onCreate defaults to true, while onNewIntent keeps the previous value.
        mOpenSource = intent.getIntExtra(EXTRA_OPEN_SOURCE , -1);
        isCanDrag = intent.getBooleanExtra(EXTRA_IS_CAN_DRAG, true);

        ((PickerStackerImpl) mPickerActivityStacker).activityRefs.add(new WeakReference<>(this));
        // The pre-increment makes the first page level 1 and the second level 2. The weak
        // reference is added just before, so getTopActivity already returns this page.
        mLevelInPickerStack = ++PICKER_ACTIVITY_COUNT;

        // 需要在 setContentView 之前调用
        DeviceUtils.setupWindow(this);

        setContentView(R.layout.pa_picker_activity_picker);

        PerfUtils.boostView(getWindow().getDecorView(), 5000L);

        mDecorContentContainer = findViewById(R.id.content_container);
        mSmoothContentContainer = findViewById(R.id.smooth_container);
        mContentContainer = findViewById(R.id.content);
        mDragLayer = findViewById(R.id.dragLayer);
        mSlideDampingHolder = findViewById(R.id.picker_slide_damping_bottom_holder);
        mBlackBackground = findViewById(R.id.picker_black_background);
        // Depends on mOpenSource having been read from the intent above.
        DragController dragController = new DragController(mOpenSource);
        mDragLayer.setDragController(dragController);
        mDragLayer.setDragCallback(this);

        // Needs mDecorContentContainer and mSmoothContentContainer, which are looked up above. It
        // must run before initOnActivityCreate, which starts the enter animation through
        // mAnimationController.
        initAnimationController();
        SlideAnimHelper.slideLimitY.a(mSlideAnimObserver);

        // Runs last so that it sees the finished layout, the animation controller and the updated
        // PICKER_ACTIVITY_COUNT.
        initOnActivityCreate();
    }

    /**
     * 在Activity页面创建或者页面重置时需要执行的动作
     */
    private void initOnActivityCreate() {
        // onCreate passes the launching intent here; onNewIntent calls the overload directly with
        // the new intent.
        initOnActivityCreate(getIntent());
    }

    private void initOnActivityCreate(Intent intent) {
        // 只在第一个Activity的时候显示模糊，后继的Activity不再显示模糊
        boolean isNeedBlur = PICKER_ACTIVITY_COUNT == 1;
        // Example: on a second page PICKER_ACTIVITY_COUNT is 2, so isBlurShowing is false and the
        // enter animation is prepared without blur.
        isBlurShowing = isNeedBlur;
        initTipSource(intent);

        // 初始化启动动画
        if (mAnimationController != null) {
            mAnimationController.prepareEnterAnimation(isNeedBlur);
        }

        // Runs on every call, including each onNewIntent; onDestroy unregisters the handler.
        MessageCenter.getInstance().register(this);
        if (isNeedBlur) {
            // Only the first page runs these two steps, and they run after initTipSource has
            // already handled this intent above.
            PickerTipSourceTracker.INSTANCE.init();

            // 体验分组埋点初始化
            ExperimentIdUtil.initExpId(0);
        }
        // Both helpers return early once they exist, so repeated calls from onNewIntent register
        // them only once.
        initGestureSlideUp();
        initKeyDispatch();
    }

    private void initAnimationController() {
        // The blur controller is created first because BlurAnimController takes it as an argument.
        mBlurController = BlurControllerFactory.INSTANCE.create(this);
        mBlurAnimController = new BlurAnimController(getApplicationContext() , mBlurController , mDecorContentContainer);
        mAnimationController = new ActivityAnimationController(this, mSmoothContentContainer,
                this);
    }

    /**
     * Decides whether the intent's tip source is pushed onto the tracker. Examples: top 0 and
     * openSrc 6 pushes 6; top 1 and openSrc 1 returns; top 1 and openSrc 6 returns because 6 is
     * not in TIP_PICKER_SOURCE_LIST; top 1 and openSrc 5 pushes 5. Only a pushed source reaches
     * uploadTipSrc.
     */
    public void initTipSource(Intent intent) {
        int openSrc = intent.getIntExtra(EXTRA_TIP_OPEN_SOURCE, TIP_OPEN_SOURCE_FROM_NONE);
        PickerTipSourceTracker pickerTipSourceTracker = PickerTipSourceTracker.INSTANCE;
        int topTipSrc = pickerTipSourceTracker.getTopTipSource();
        if (openSrc != TIP_OPEN_SOURCE_FROM_NONE) {
            //当前栈顶没有tip的来源
            if (topTipSrc == TIP_OPEN_SOURCE_FROM_NONE) {
                pickerTipSourceTracker.pushTipSource(openSrc);
            }
            //来源与栈顶相同
            else if (topTipSrc == openSrc) {
                return;
            //不同的来源
            } else if (TIP_PICKER_SOURCE_LIST.contains(openSrc)) {
                pickerTipSourceTracker.pushTipSource(openSrc);
            } else {
                return;
            }
            uploadTipSrc(openSrc, intent);
        }
    }

    /**
     * Records the caller package for the third-party and shortcut sources from the packageName
     * query parameter of the intent's data. A Uri without that parameter records an empty string;
     * other sources, or an intent with no data, record nothing.
     */
    private void uploadTipSrc(int src, Intent intent) {
        Uri data = intent.getData();
        if ((src == TIP_OPEN_SOURCE_FROM_THIRD || src == TIP_OPEN_SOURCE_FROM_SHORT_CUT) &&  data != null) {
            String packageName = data.getQueryParameter("packageName");
            if (packageName == null) {
                packageName = "";
            }
            PickerTipSourceTracker.INSTANCE.setTipPackageName(packageName);
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused page gets the same 5000 ms boost as a newly created one.
        PerfUtils.boost(5000);
        PerfUtils.boostView(getWindow().getDecorView(), 5000L);

        mOpenSource = intent.getIntExtra(EXTRA_OPEN_SOURCE, -1);
        isCanDrag = intent.getBooleanExtra(EXTRA_IS_CAN_DRAG, isCanDrag);
        // Re-runs the create-time setup with the new intent; the stacker entry and
        // mLevelInPickerStack stay unchanged.
        initOnActivityCreate(intent);
    }

    /**
     * With attachToRoot set to true, inflate returns mContentContainer itself, so here
     * mDragContentView is the container. The async path stores the inflated layout root instead.
     */
    public void setDragContentView(@LayoutRes int layoutResID) {
        mDragContentView = LayoutInflater.from(this).inflate(layoutResID, mContentContainer, true);
        isContentViewInited = true;
    }

    /**
     * Completion happens later in onInflateFinished; until then isContentViewInited stays false
     * and mDragContentView is unset. A second call before completion replaces the pending
     * runnable.
     */
    public void setDragContentViewAsync(@LayoutRes int layoutResID, Runnable runnableAfterInflate) {
        mRunnableAfterDragContentAsyncInflate = runnableAfterInflate;
        AsyncLayoutInflaterEnhanced inflaterEnhanced = new AsyncLayoutInflaterEnhanced(this);
        inflaterEnhanced.inflate(layoutResID, mContentContainer, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the increment in onResume, so the count is the number of resumed picker
        // pages; trackPickerQuit in onStop checks it for 0.
        PICKER_RESUME_ACTIVITY_COUNT--;
        isResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        isResume = true;

        // 埋点:Picker页面打开
        trackPickerOpen();

        // Incremented after trackPickerOpen, which decides from PICKER_ACTIVITY_COUNT and
        // mQuitFlag rather than from this count.
        PICKER_RESUME_ACTIVITY_COUNT++;

        // Refreshes the theme app's CTA, app and settings state on each resume, through a worker
        // that holds this page as its target.
        ThreadUtils.execute(new ActivityConfigWorker(this));
    }

    private void trackPickerOpen() {
        // Tracks an open only on the top page, in two cases: it is the first and only page, or
        // mQuitFlag was set by an earlier tracked quit. A second page opened from the first tracks
        // nothing, because PICKER_ACTIVITY_COUNT is 2 and mQuitFlag is false.
        PickerActivity topActivity = getTopActivity();
        if (topActivity == this && (PICKER_ACTIVITY_COUNT == 1)) {
            mQuitFlag = false;

            PickerTracker pickerOpenTracker = new PickerOpenTracker();
            pickerOpenTracker.build();
            TrackUtils.trackOpen(pickerOpenTracker.params);

        } else if (topActivity == this && mQuitFlag) {

            PickerTracker pickerOpenTracker = new PickerOpenTracker();
            pickerOpenTracker.build();
            TrackUtils.trackOpen(pickerOpenTracker.params);

            mQuitFlag = false;
        }


    }

    private void trackPickerQuit() {
        // 退出picker，且回到非当前picker界面
        if (getTopActivity() == this && 0 == PICKER_RESUME_ACTIVITY_COUNT) {
            // Reached when this is the top page and no picker page is resumed; this page's onPause
            // has already decremented the count. Setting mQuitFlag lets the next resume track an
            // open.
            PickerTracker pickerQuitTracker = new PickerQuitTracker();
            pickerQuitTracker.build();
            TrackUtils.trackQuit(pickerQuitTracker.params);

            mQuitFlag = true;
        }
    }

    private void trackPickerDrag(View view) {
        // Only views tagged with a PickerDragTrackBean that has a non-null info are tracked.
        // implType 1 selects the template tracker and any other value the default tracker; action
        // type 3 is set on both.
        Object tag = view.getTag(R.id.pa_tag_picker_drag);
        if (tag instanceof PickerDragTrackBean) {
            PickerDragTrackBean bean = (PickerDragTrackBean) tag;
            if (bean.getInfo() != null) {
                PickerStreamTemplate.GeneralTemplateInfo info = bean.getInfo();
                int modulePos = bean.getModulePos();
                int elementPos = bean.getElementPos();
                PickerTracker dragTracker;
                if (info.implType == 1) {
                    dragTracker = TrackerFactory.createTemplateTracker(info, modulePos, elementPos);
                } else {
                    dragTracker = TrackerFactory.createDefaultTracker(info, modulePos, elementPos);
                }
                dragTracker.setActionType(3);
                dragTracker.build();
                TrackUtils.trackDrag(dragTracker.params);
            }
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to an outer page. It reaches the
     * page only through TargetWorker and returns when the target or its application context is
     * null.
     */
    private static class ActivityConfigWorker extends TargetWorker {

        public ActivityConfigWorker(PickerActivity activity) {
            super(activity);
        }

        @Override
        public void onRunWithTarget(Object target) {
            PickerActivity activity = (PickerActivity) target;
            if (activity == null) {
                Logger.error(TAG, "SystemSettingsWorker.onRunWithTarget() failed: target == null");
                return;
            }

            Context applicationContext = activity.getApplicationContext();
            if (applicationContext == null) return;
            ThemeAppUtils.refreshCtaState(applicationContext);
            ThemeAppUtils.refreshAppState(applicationContext);
            ThemeAppUtils.refreshSettings(applicationContext);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // By onStop this page's onPause has run, so PICKER_RESUME_ACTIVITY_COUNT no longer
        // includes it.
        trackPickerQuit();
    }

    @Override
    public void onDestroy() {
        // Clears and nulls both weak references in the animation controller before
        // super.onDestroy, so the controller keeps no reference to this page or its view.
        if (mAnimationController != null) {
            WeakReference<PickerActivity> activityRef = mAnimationController.activityRef;
            if (activityRef != null) {
                activityRef.clear();
                mAnimationController.activityRef = null;
            }
            WeakReference<View> viewRef = mAnimationController.viewRef;
            if (viewRef != null) {
                viewRef.clear();
                mAnimationController.viewRef = null;
            }
        }
        super.onDestroy();
        remove(this);
        // The stacker entry is removed and the count drops here, so later PICKER_ACTIVITY_COUNT
        // checks on the remaining pages see the reduced total.
        --PICKER_ACTIVITY_COUNT;

        MessageCenter.getInstance().unregister(this);

        SlideAnimHelper.slideLimitY.b(mSlideAnimObserver);
        // When the last picker page is destroyed, the static quit flag, the resume count and the
        // tip tracker are reset, so the next launch starts from zero.
        if (PICKER_ACTIVITY_COUNT == 0) {
            mQuitFlag = false;
            PICKER_RESUME_ACTIVITY_COUNT = 0;

            PickerTipSourceTracker.INSTANCE.clear();
        }

        if (mGestureSlideUpHelper != null) {
            mGestureSlideUpHelper.unregister(getApplicationContext());
        }

        if (mKeyDispatchHelper != null) {
            mKeyDispatchHelper.unregister(getApplicationContext());
        }
    }

    @Override
    public boolean handleMessage(final MamlMessage msg) {
        // Returns false for every message.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps only the night bits of uiMode; UI_MODE_NIGHT_UNDEFINED matches neither branch, so
        // no dark mode callback fires for it.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == Configuration.UI_MODE_NIGHT_NO) {
            onDarkModeChanged(false);
        } else if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            onDarkModeChanged(true);
        }
    }

    /**
     * Overridable hook; the base version only restyles the navigation bar.
     */
    public void onDarkModeChanged(boolean isDarkModeEnable) {
        adaptNavigationBarByDarkMode(isDarkModeEnable);
    }

    private void adaptNavigationBarByDarkMode(boolean isDarkModeEnable) {
        Logger.info(TAG, "isNightMode: " + isDarkModeEnable);
        // Dark mode clears SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR and uses a black bar; light mode
        // sets the flag and uses a white bar. Other visibility bits are kept.
        boolean isLightNavigationBar = !isDarkModeEnable;
        int navigationBarColor = isDarkModeEnable ? Color.BLACK : Color.WHITE;
        // The shared navigation bar style is applied first, so the flag and colour set below are
        // the last writes.
        ActivityWindowUtils.applyNavigationBarStyle(this);
        View decor = getWindow().getDecorView();
        int status = decor.getSystemUiVisibility();
        status = isLightNavigationBar ? status | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : status & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(status);
        getWindow().setNavigationBarColor(navigationBarColor);
    }

    /**
     * Stops early in four cases: there is no drag layer, the page forbids drag, the item needs the
     * theme CTA tip, or StartHelper refuses the add. The first two log an error and the CTA case
     * shows a tip. Only after every check passes does it remove the overlay, blur and window
     * effects, send the event, track and announce the drag, and hand it to the drag layer.
     */
    public void startDrag(final View view, final Drawable dragDrawable, final ItemInfo info, final int source,
                          int flags) throws IllegalArgumentException {
        if (mDragLayer == null) {
            Logger.error(TAG, "startDrag failed: mDragLayer == null");
            return;
        }

        if (!isCanDrag) {
            Logger.error(TAG, "current picker open source can not drag");
            return;
        }
        if (isNeedShowAllowThemeAppCtaTip(info)) {
            showThemeAppCtaNotAllowTip();
            return;
        }
        if (!StartHelper.isAddAllowed(this, view)) {
            return;
        }
        // 去除黑色蒙层
        mBlackBackground.setAlpha(0f);

        showBlurBackground(false);
        ActivityWindowUtils.clearWindowEffects(this);

        // The caller's flags always get bit 0x10000000 added before sending; for example, flags
        // 0x2 become 0x10000002.
        MessageCenter.sendEvent(source, flags | 0x10000000, null, true);

        trackPickerDrag(view);

        mDragAccessibilityDelegate.announceDrag(this, view);

        mDragLayer.startDrag(view, dragDrawable, info, source);
    }

    /**
     * Cancels any drag in the layer, then closes the page with no exit animation.
     */
    public final void endDrag() {
        mDragLayer.cancelDrag();
        finishWithoutAnimation();
    }

    /**
     * Asks for a target rect with message code 105; source 10 maps to message source 2 and any
     * other source to 1. When the rect arrives, every other picker page is finished. A non-empty
     * rect then animates the dragged view into it and ends via DragEndCallback, while a null or
     * zero-width rect calls endDrag at once. With a null itemInfo nothing is sent and the page
     * stays open.
     */
    @Override
    public void onDragEnd(DragInfo dragInfo) {
        RectCallback callback = rect -> {
            clearStackExcept(this);
            if (rect != null && rect.width() != 0) {
                mDragLayer.animateToTarget(dragInfo.view, rect, new DragEndCallback(this));
                return;
            }
            endDrag();
        };
        if (dragInfo.itemInfo == null) {
            Logger.info("DragHelper", "add widget error of invalid param");
        } else {
            int messageSource = dragInfo.source == 10 ? 2 : 1;
            MessageCenter.send(new MamlMessage(messageSource, 105, dragInfo, callback::onRectReady));
        }
    }

    /**
     * Delegates with animate set to true.
     */
    public void addWidget(View view, int source, ItemInfo info, int flags) {
        addWidget(view, source, info, flags, true);
    }

    /**
     * @param animate 是否需要小部件被添加后的封装动画
     */
    public void addWidget(View view, int source, ItemInfo info, int flags, boolean animate) {
        // Runs the same CTA and StartHelper checks as startDrag, but without the drag layer and
        // isCanDrag checks.
        if (isNeedShowAllowThemeAppCtaTip(info)) {
            showThemeAppCtaNotAllowTip();
            return;
        }
        if (!StartHelper.isAddAllowed(this, view)) {
            return;
        }
        // 去除黑色蒙层
        mBlackBackground.setAlpha(0f);
        MessageCenter.sendEvent(source, flags | 0x10000000, null, true);

        PickerActivity activity = this;
        // Runs when the receiver returns a rect, and first finishes every other picker page. With
        // a non-empty rect and animate true, it removes blur and window effects, hides the content
        // and animates the view to the rect, and WidgetDropCallback handles the add. Otherwise the
        // widget is added directly through StartHelper and the page closes without animation.
        RectCallback callback = rect -> {
            // 添加的过程，把其他picker页面stack清掉
            clearStackExcept(this);

            if (rect != null && rect.width() != 0 && animate) {
                showBlurBackground(false);
                ActivityWindowUtils.clearWindowEffects(this);
                hideContentWithAnimation();
                mDragLayer.animateToTarget(view, rect, new WidgetDropCallback(this, activity, source, info));
            }
            // 非封装动画
            else {
                StartHelper.addWidget(this, source, new ItemInfoTarget(info));
                finishWithoutAnimation();
            }
        };

        if (info == null) {
            Logger.info("DragHelper", "add widget error of invalid param");
            return;
        }

        // If StartHelper refuses, no message is sent and the callback never runs.
        if (!StartHelper.prepareAddWidget(this, info, source, false)) {
            return;
        }
        // Message code 1 carries the item wrapped in ItemInfoTarget, together with the callback.
        MamlMessage message = new MamlMessage(source, 1, new ItemInfoTarget(info), callback::onRectReady);
        MessageCenter.send(message);
    }

    /**
     * 展示当前主题没有广告CTA授权的提示
     */
    public void showThemeAppCtaNotAllowTip() {
        showThemeAppCtaNotAllowTip(null);
    }

    /**
     * 展示当前主题没有广告CTA授权的提示
     * @param anchorView 锚点View
     */
    public void showThemeAppCtaNotAllowTip(View anchorView) {
        // The popup is shown over the decor view at anchorView; its action opens the theme CTA
        // page and returns null to satisfy the callback's return type.
        PopupWindowToast.Companion.show(this, getWindow().getDecorView(), anchorView,
                                                   R.layout.pa_picker_goto_allow_theme_cta,
                                                   () -> {
                                                       startThemeAppCta();
                                                       return null;
                                                   });
    }

    /**
     * 打开主题广告CTA页面
     */
    public void startThemeAppCta() {
        // Uses an explicit component; FLAG_ACTIVITY_NEW_TASK lets it start in its own task. If
        // nothing resolves, no event is sent and a version error toast is shown.
        Intent intent = new Intent();
        intent.setClassName(THEME_APP_PACKAGE, THEME_APP_CTA_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            MessageCenter.sendEvent(1, 286330880, null, true);
        } else {
            ActivityWindowUtils.showToast(this, R.string.pa_picker_theme_app_version_error);
        }
    }

    public static final String THEME_APP_CTA_ACTIVITY = "com.android.thememanager.ThemeResourceTabActivity";
    public static final String THEME_APP_PACKAGE = "com.android.thememanager";

    /**
     * True only when an animation controller exists and it has its exit animation marked as
     * scheduled.
     */
    public boolean isScheduleExitAnim() {
        return mAnimationController != null && mAnimationController.scheduledExitAnim;
    }

    @Override
    public void onDragStart() {
        // A drag start hides the content with the same animation used by animated adds.
        hideContentWithAnimation();
    }

    @Override
    public void slideExit() {
        // A slide exit closes without the exit animation.
        finishWithoutAnimation();
    }

    @Override
    public void onSlideStart() {}

    private void hideContentWithAnimation() {
        // Hides the damping holder, then builds an animation state on mSmoothContentContainer
        // whose "end" state uses 1.2 times the container height. For example, a 1000 px container
        // gives 1200. HideContentTransitionListener is attached to its single config.
        mSlideDampingHolder.setVisibility(View.INVISIBLE);
        d_2 state = (d_2) ((c_2.a_2) c_2.a(new View[]{mSmoothContentContainer})).a();
        state.b.b("end");
        state.a(A.b, mSmoothContentContainer.getHeight() * 1.2F);
        h.b.a.a_2[] configs = new h.b.a.a_2[1];
        h.b.a.a_2 config = new h.b.a.a_2(false);
        config.e = h.b.h.c_2.b(-2, 0.9F, 0.4F);
        TransitionListener[] listeners = {new HideContentTransitionListener(this)};
        Collections.addAll(config.j, listeners);
        configs[0] = config;
        state.b("end", configs);
    }

    @Override
    public void flingExitStart() {
        mSlideDampingHolder.setVisibility(View.INVISIBLE);
    }

    private void initGestureSlideUp() {
        // The guard keeps a single helper across onNewIntent calls; onDestroy unregisters it.
        if (mGestureSlideUpHelper != null) {
            return;
        }

        mGestureSlideUpHelper = new GestureSlideUpHelper(this);
        mGestureSlideUpHelper.register(getApplicationContext());
    }

    private void initKeyDispatch() {
        if (mKeyDispatchHelper != null) {
            return;
        }

        mKeyDispatchHelper = new KeyDispatchHelper(new KeyDispatchCallback(this));
        mKeyDispatchHelper.register(getApplicationContext());
    }

    @Override
    public void onGestureSlideUp() {
        exitPicker();
    }

    private void exitPicker() {
        // Drops the overlay and always passes true, so this path requests the last-page exit
        // animation even when other pages remain.
        mBlackBackground.setAlpha(0f);
        checkOrStartActivityFinishAnimation(true);
    }

    private boolean isNeedShowAllowThemeAppCtaTip(ItemInfo info) {
        // The tip is needed only for MaMl items whose status is not 1 while the theme CTA is not
        // allowed; every other item type passes.
        return (info instanceof MaMlItemInfo)
                && (info.status != 1 && !ThemeAppUtils.isCtaAllowed());
    }

    @Override
    public void onPageInAnimationEnd(boolean isActivityRecreate) {
        // The holder becomes visible only once the enter animation has finished.
        mSlideDampingHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageOutAnimationStart(boolean isActivityRecreate) {
        mSlideDampingHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * 当前层级页面的水平动画更新时，调整黑色蒙层的透明度
     */
    @Override
    public void onPageHorizontalAnimUpdate(int currentLevel, float valueProgress,
            boolean isInAnim) {
        // Only the page whose level matches reacts. On high-performance devices, alpha is 0.4
        // times (1 - progress); for example, progress 0.25 gives 0.3. Other devices keep a fixed
        // 0.4 and set it only when the alpha differs, avoiding a write on every frame.
        if (currentLevel == mLevelInPickerStack) {
            if (DeviceUtils.isHighPerformanceDevice()) {
                mBlackBackground.setAlpha(MAX_BACK_BLACK_ALPHA * (1 - valueProgress));
            } else {
                if (mBlackBackground.getAlpha() != MAX_BACK_BLACK_ALPHA) {
                    mBlackBackground.setAlpha(MAX_BACK_BLACK_ALPHA);
                }
            }
        }
    }

    @Override
    public void onPageVerticalAnimUpdate(int level, float scaleFactor, boolean isInAnim) {
        if (mBlurAnimController == null) {
            return;
        }

        // Levels 3 and 4 jump straight to 1 on entry and 0 on exit. Other levels use scaleFactor
        // on entry and 1 - scaleFactor on exit. Example: exiting with scaleFactor 0.97 gives about
        // 0.03, which is below 0.05, so 0 is set.
        boolean isScaleDisappearImmediately = level == 3 || level == 4;
        float alphaProgress = isScaleDisappearImmediately
                ? (isInAnim ? 1.0f : 0.0f)
                : (isInAnim ? scaleFactor : 1 - scaleFactor);
        // 退场时透明度小于0.05时设为全透明
        boolean isVisible = isInAnim || alphaProgress >= 0.05;
        mBlurAnimController.setProgress(isVisible ? alphaProgress : 0);
    }

    public void showContent(boolean visible) {
        // GONE rather than INVISIBLE, so hidden content gives up its layout space.
        int visibilityInt = visible ? View.VISIBLE : View.GONE;
        mSmoothContentContainer.setVisibility(visibilityInt);
        mSlideDampingHolder.setVisibility(visibilityInt);
    }

    @Override
    public void finish() {
        // Every finish() call goes through the exit animation; only the single remaining page
        // (count 1) requests the last-page animation.
        checkOrStartActivityFinishAnimation(PICKER_ACTIVITY_COUNT == 1);
    }

    /**
     * Calls super.finish() directly to bypass the overridden finish(), then sets no transition
     * with overridePendingTransition(0, 0). If account CTA is not allowed, it first finishes the
     * activity this page started for result with request code 10004. An exception there is logged
     * and closing continues.
     */
    public void finishWithoutAnimation() {
        clearWindowBlurForFirstPickerPage();
        try {
            if (!AccountUtils.isCtaAllowed(getApplicationContext())) {
                //关闭CtaAllow授权页
                finishActivity(10004);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "finish CTA activity err !", e);
        }
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 第一个Picker页面关闭时取消窗口模糊
     */
    private void clearWindowBlurForFirstPickerPage() {
        // Only the sole remaining page turns the window blur off, so closing an upper page keeps
        // the blur of the page below.
        if (PICKER_ACTIVITY_COUNT == 1 && mBlurController != null) {
            mBlurController.setBlurEnabled(false);
        }
    }

    private void checkOrStartActivityFinishAnimation(boolean isLastOnePicker) {
        // With no controller, or when startExitAnimation returns false, the page finishes
        // immediately after clearing the window blur.
        if (mAnimationController == null || !mAnimationController.startExitAnimation(isLastOnePicker)) {
            clearWindowBlurForFirstPickerPage();
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any drag in progress first. On API 29 and above, finishAfterTransition is called
        // directly instead of the parent's back handling.
        mDragLayer.cancelDrag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 智能助理CTA授权弹窗关闭时回调授权结果，更新授权状态
     */
    @Override
    public void onCTAResult(boolean result) {
        // Stores the result application-wide first. The tip is re-shown only when access was
        // granted on the sole picker page, after ACTIVITY_ENTER_DURATION (800 ms).
        PAApplication.sInstance.setCtaAllowed(result);
        if (result && PICKER_ACTIVITY_COUNT == 1) {
            CtaTipHelper.INSTANCE.hide();
            runOnUiThreadDelay(
                    () -> CtaTipHelper.INSTANCE.show(getApplicationContext()),
                    ACTIVITY_ENTER_DURATION);
        }
    }

    public void runOnUiThreadDelay(Runnable action, long delayMillis) {
        try {
            // Posting through the decor view runs the action on the UI thread after delayMillis;
            // an exception from posting is printed and the action is dropped.
            getWindow().getDecorView().postDelayed(action, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示模糊壁纸背景
     */
    public final void showBlurBackground(boolean show) {
        // With no controller the flag is left unchanged; a request equal to isBlurShowing returns
        // early, so setBlurEnabled runs only on a real change.
        if (mBlurController == null) {
            return;
        }
        if (isBlurShowing == show) {
            return;
        }
        isBlurShowing = show;
        mBlurController.setBlurEnabled(isBlurShowing);
    }

    /**
     * Returns the referent of the last stacker entry, or null when the list is null or empty or
     * that reference was cleared. It does not step back past a cleared entry.
     */
    public static PickerActivity getTopActivity() {
        PickerStackerImpl stacker = (PickerStackerImpl) mPickerActivityStacker;
        List activityRefs = stacker.activityRefs;
        int size = activityRefs == null ? 0 : activityRefs.size();
        PickerActivity activity = null;
        if (size > 0) {
            WeakReference reference = (WeakReference) activityRefs.get(size - 1);
            if (reference != null) {
                activity = (PickerActivity) reference.get();
            }
        }
        return activity;
    }

    public int getLevelInPickerStack() {
        return mLevelInPickerStack;
    }

    public View getDragContentView() {
        return mDragContentView;
    }

    /**
     * Receives the target rect from the message receiver; null or zero width means there is no
     * animation target.
     */
    public interface RectCallback {
        void onRectReady(Rect rect);
    }

    @Override
    public void onInflateFinished(@NonNull View view, int i, @org.jetbrains.annotations.Nullable ViewGroup viewGroup) {
        // The inflated view is added to mContentContainer here. The runnable runs once and is
        // cleared; isContentViewInited becomes true only after it returns, so the runnable itself
        // still sees false.
        mDragContentView = view;
        mContentContainer.addView(mDragContentView);
        if (mRunnableAfterDragContentAsyncInflate != null) {
            mRunnableAfterDragContentAsyncInflate.run();
            mRunnableAfterDragContentAsyncInflate = null;
        }
        isContentViewInited = true;
    }
}
