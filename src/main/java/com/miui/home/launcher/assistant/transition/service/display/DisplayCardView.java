/*
 * A header card that shows a date line above a vertical switcher that cycles linkage items. Its
 * DisplayItem is created with this view as observer and pushes date, linkage, empty-data and
 * interval updates back through the DisplayObserver callbacks. The date and linkage text colours
 * follow the lightness of the content background, which is recorded by updateContainerContent.
 * Five quick taps on the container open a dialog to add, change or clear a header image. Adding or
 * changing goes through a gallery pick and then a crop, both started through
 * AssistHolderController with results returned to mResultReceiver. Lifecycle methods start, stop
 * or reset the switcher's flipping.
 */
package com.miui.home.launcher.assistant.transition.service.display;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.utils.PhotoPickUtils;
import com.miui.home.launcher.assistant.transition.core.widget.CustomVerticalSwitcher;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.WeatherAnimManager;
import com.miui.home.launcher.assistant.transition.service.display.data.Display;
import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;
import com.miui.home.launcher.assistant.transition.service.display.header.ImageHeaderManager;
import com.miui.home.launcher.assistant.transition.service.display.header.OpeAnalysisUtils;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.app.AlertDialog;

public class DisplayCardView extends LinearLayout implements View.OnClickListener, CustomVerticalSwitcher.OnSwitchListener, DisplayItem.DisplayObserver {
    /**
     * Used both as the window for the five-tap burst and as the delay before a single tap is
     * reported as isolated.
     */
    private static final int MAX_CLICK_INTERVAL = 1000; // 1s
    private static String TAG = "DisplayCardView";
    //first textview
    private TextView mDateTv;
    private CustomVerticalSwitcher mLinkageFlipper;
    private DisplayLinkageAdapter mLinkageAdapter;
    private int mMarginTop;
    private Context mContext;
    private AlertDialog mPickDialog;
    private AlertDialog.Builder mBuilder;
    private DisplayItem mDisplayItem;
    /**
     * Uptimes of the last five container clicks, oldest at index 0. It starts all zero, so a burst
     * needs five real clicks.
     */
    private long[] mClickTimes;

    private int mOriginalPaddingTop;
    private boolean mIsContentDark;
    //是否使用自定义的背景，提供勾选或者清除的功能
    private boolean mHasBackground;
    private TextView mClearHeaderBtn;
    private TextView mChangeHeaderBtn;
    private Handler mIsolateClickTrackHandler;

    private int mTextColorDark;
    private int mTextColorLight;
    private int mDateColorLight;
    private int mDateColorDark;
    /**
     * Last applied background lightness. It starts false, and updateContainerContent does nothing
     * to the colours while it is unchanged.
     */
    private boolean mLastBgLight;

    /**
     * resultCode -1 is Activity.RESULT_OK. A successful pick (10001) starts the crop with the
     * picked URI, and a successful crop (10002) shows the new header image and closes the dialog.
     * Any other result only logs and closes the dialog.
     */
    private AssistHolderController.ActivityResultReceiver mResultReceiver = new AssistHolderController.ActivityResultReceiver() {
        @Override
        public void onResult(Bundle bundle) {
            int requestCode = bundle.getInt("requestCode");
            int resultCode = bundle.getInt("resultCode");
            Intent data = bundle.getParcelable("reintentdata");
            if (resultCode == -1) {
                switch (requestCode) {
                    case 10001:
                        if (null != data) {
                            startCropPhoto(data.getData());
                        }
                        break;
                    case 10002:
                        ImageHeaderManager.getInstance(mContext).showImage((byte) 0);
                        dismissPickDialog();
                        break;
                    default:
                       break;
                }
            } else {
                PALog.d(TAG, "pick or crop photo canceled(or failed) resultCode=" + resultCode);
                dismissPickDialog();
            }
        }
    };

    public DisplayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        mClickTimes = new long[5];
        Resources res = getResources();
        mTextColorLight = res.getColor(R.color.app_display_text_light);
        mTextColorDark = res.getColor(R.color.app_display_text_dark);
        mDateColorLight = res.getColor(R.color.app_display_date_light);
        mDateColorDark = res.getColor(R.color.app_display_date_dark);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        // Top padding is the content padding plus the status bar height, so the card content
        // starts below the status bar.
        mMarginTop = res.getDimensionPixelSize(R.dimen.app_display_content_padding_top) + statusBarHeight;
        // DisplayItem keeps this view as its observer, and the onDateChanged, onLinkageChanged and
        // related callbacks below are driven by it.
        mDisplayItem = new DisplayItem(getContext(), this);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDateTv = (TextView) findViewById(R.id.date);
        mDateTv.setOnClickListener(this);

        mLinkageFlipper = (CustomVerticalSwitcher) findViewById(R.id.display_linkage);
        mLinkageAdapter = new DisplayLinkageAdapter(getContext(), mTextColorLight, mTextColorDark);
        mLinkageFlipper.setAdapter(mLinkageAdapter);
        mLinkageFlipper.setOnSwitchListener(this);

        // calculate item height
        float dateTvSize = mDateTv.getTextSize();
        int linkageTvHeight = getResources().getDimensionPixelSize(R.dimen.app_display_linkage_text_normal);
        if (linkageTvHeight > 0) {
            mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, linkageTvHeight);
            mDateTv.measure(0, 0);
            mLinkageFlipper.setMinimumHeight(Math.max(0, mDateTv.getMeasuredHeight()));
            mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateTvSize);
        }

        setOnClickListener(this);
        setPadding(getPaddingLeft(), mMarginTop, getPaddingRight(), getPaddingBottom());
        // Read back after the padding above is set, so it equals mMarginTop. setPaddingTop adds
        // its offset to this base.
        mOriginalPaddingTop = getPaddingTop();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PALog.d(TAG, "onAttachedToWindow attempt to analysisDisplay!");
        ImageHeaderManager.getInstance(getContext()).updateHeaderViewVisibility(true);

        // Analysis is only requested when the parent RecyclerView is not in a layout pass. When
        // the card is not attached, updateView requests it instead.
        if(getParent() instanceof RecyclerView && !((RecyclerView) getParent()).isInLayout()) {
            analysisDisplay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ImageHeaderManager.getInstance(getContext()).updateHeaderViewVisibility(false);
    }

    public void updateView(boolean currentIsContentDark) {
        PALog.d(TAG, "updateView isContentDark = " + currentIsContentDark + " mHasBackgournd = "+ mHasBackground);
        mIsContentDark = currentIsContentDark;
        // With a custom background, colours are set through updateContainerContent with hasBg
        // instead. Here no flipper refresh is requested.
        if(!mHasBackground) {
            updateContainerContent(mIsContentDark, mHasBackground, false);
        }

        //获取日期信息
        mDisplayItem.getDateInfo();
        //获取本地联动信息
        mDisplayItem.updateLocalLinkage();
        //设置天气初始动画的开始时间
        WeatherAnimManager.getInstance().setStartTime(System.currentTimeMillis());
        // Requests analysis only when attached; onAttachedToWindow covers the later attach.
        if (this.isAttachedToWindow()) {
            PALog.d(TAG, "updateView attempt to analysisDisplay!");
            analysisDisplay();
        }
    }

    public void updateLinkage(DisplayServiceResponse response) {
        mDisplayItem.updateLinkage(response);
    }

    //接收来自个人助理的消息
    public void onRecieveBroadcastFromPA(Bundle info) {
        // Keys are checked in order: a custom linkage string wins, then a default list restore,
        // otherwise a full linkage update is requested.
        if (info.containsKey("customLinkage")) {
            String linkage = info.getString("customLinkage");
            mDisplayItem.updateLocalLinkage(linkage);
        } else if (info.containsKey("defaultLinkages")) {//用户恢复联动信息列表为默认列表
            ArrayList<String> defaults = info.getStringArrayList("defaultLinkages");
            mDisplayItem.updateDefaultLinkages(defaults);
        } else {
            mDisplayItem.updateLinkage();
        }
    }

    @Override
    public void onSwitchStart() {
        if (mDateTv == null) {
            return;
        }
        // Fades the date line in over 100 ms each time the switcher starts a switch. onDateChanged
        // and onLeaveMinus set its alpha to 0 for this.
        mDateTv.setAlpha(0f);
        mDateTv.animate().alpha(1f).setDuration(100).start();
    }

    /**
     * 内容区的背景改变后，刷新联动信息
     */
    private void refreshLinkageFlipperAfterChangeBg() {
        PALog.d(TAG, "refreshLinkageFlipperAfterChangeBg bgLight = " + mLastBgLight);
        if (mLinkageFlipper != null && mLinkageFlipper.getVisibility() == View.VISIBLE && mLinkageAdapter != null &&
                AssistHolderController.getInstance().isInMinusScreen()) {
            // mLastBgLight is passed as "content dark": a light background needs dark content.
            mLinkageAdapter.setContentDark(mLastBgLight);
            mLinkageFlipper.refresh();
        }
    }


    /**
     * date change, update date display
     *
     * @param date current date
     */
    @Override
    public void onDateChanged(String date) {
        bindTextView(mDateTv, date);
        // The date stays hidden until the next onSwitchStart fades it in.
        mDateTv.setAlpha(0f);
    }

    /**
     * when data is empty, show empty data
     *
     * @param data empty data
     */
    @Override
    public void onEmptyDataChanged(Display.Content data) {
        mLinkageAdapter.setEmptyData(data);
        mLinkageAdapter.setContentDark(mLastBgLight);
        // Inside the minus screen the switcher redraws immediately; otherwise it goes back to its
        // default item.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            mLinkageFlipper.refresh();
        } else {
            mLinkageFlipper.resetToDefault();
        }
    }

    /**
     * linkage data is not empty, update ui
     *
     * @param data linkage data
     */
    @Override
    public void onLinkageChanged(List<Display.Content> data, boolean isLocal) {
        PALog.d(TAG, "onLinkageChanged " + JSON.toJSONString(data));
        mLinkageAdapter.setData(data);
        // Only local linkage data refreshes the switcher here. Other data is just handed to the
        // adapter.
        if (isLocal) {
            mLinkageFlipper.refresh();
        }
    }

    @Override
    public void onSubLinkageChanged(String data) {
        PALog.d(TAG, "onSubLinkageChanged " + data);
        bindTextView(mDateTv, data);
    }

    @Override
    public void onIntervalChanged(int interval) {
        PALog.d(TAG, "onIntervalChanged interval = " + interval);
        mLinkageFlipper.setInterval(interval);
    }


    @Override
    public void onClick(View v) {
        PALog.i(TAG, "onClick view = " + v);
        int clickId = v.getId();

        if (clickId == R.id.date) {
            Analysis.trackOnClickItemEvent(mContext, "card_item_click_display_date","30","DISPLAY","date","0","1");
            mDisplayItem.startCalendar();
        } else if (clickId == R.id.container) { // 连续快速点击多次时弹出选择框
            // Shifts the history left by one, dropping the oldest time, and appends the current
            // uptime. Example: clicks at 0, 200, 400, 600 and 800 ms give 800 - 0 ≤ 1000, so the
            // dialog opens.
            int count = mClickTimes.length - 1;
            System.arraycopy(mClickTimes, 1, mClickTimes, 0, count);
            mClickTimes[count] = SystemClock.uptimeMillis();
            boolean isQuickClick = mClickTimes[count] - mClickTimes[0] <= MAX_CLICK_INTERVAL;
            // A burst cancels any pending isolated-click report. Otherwise a report is queued and
            // fires after 1 s unless a burst cancels it first.
            if (isQuickClick) {
                showSelectDialog();
                cancelIsolateClickTrack();
            } else {
                postDelayIsolateClickTrack();
            }
        }
    }

    public void onPADataCleared(boolean success) {
         mDisplayItem.onPaDataCleared(success);
    }

    /**
     * Builds the dialog once and reuses it afterwards, and returns at once if it is already
     * showing. If the builder throws, mPickDialog stays null, so the next burst tries again.
     */
    private void showSelectDialog() {
        if (mPickDialog != null && mPickDialog.isShowing()) {
            return;
        }

        if (mPickDialog == null) {
            try {
                mBuilder = new AlertDialog.Builder(AssistantContext.getContext(), 8);
            } catch (Exception e) {
                PALog.e(TAG, "showSelectDialog", e);
                return;
            }

            mPickDialog = mBuilder.create();
            mPickDialog.show();
            View dialogView = LayoutInflater.from(AssistantContext.getPaContext()).inflate(R.layout.dialog_header_pick, null);
            mClearHeaderBtn = dialogView.findViewById(R.id.clear_header_btn);
            mChangeHeaderBtn = dialogView.findViewById(R.id.change_header_btn);
            mClearHeaderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpeAnalysisUtils.trackDialogCleanButtonClick(mContext, (byte) 0);
                    cleanHeaderBg();
                    dismissPickDialog();
                }
            });

            mChangeHeaderBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mHasBackground) {
                        OpeAnalysisUtils.trackDialogEditButtonClick(mContext, (byte) 0);
                    } else {
                        OpeAnalysisUtils.trackDialogAddButtonClick(mContext, (byte) 0);
                    }
                    startPickFromGallery();
                    dismissPickDialog();
                }
            });
            // The inflated layout becomes the window's content after show(), and its two buttons
            // are kept in fields for the relabelling below.
            mPickDialog.getWindow().setContentView(dialogView);
        } else {
            mPickDialog.show();
        }

        // Labels and visibility are reapplied on every show, because mHasBackground can change
        // between shows. Clear appears only when a custom background exists.
        bindTextView(mClearHeaderBtn,R.string.search_clear_header);
        if(mHasBackground) {
            mClearHeaderBtn.setVisibility(View.VISIBLE);
            bindTextView(mChangeHeaderBtn,R.string.search_change_header);
        } else {
            mClearHeaderBtn.setVisibility(View.GONE);
            bindTextView(mChangeHeaderBtn,R.string.search_add_header);
        }

        // Outside touches cannot cancel the dialog for its first second; the posted runnable turns
        // cancelling back on.
        mPickDialog.setCanceledOnTouchOutside(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mPickDialog.setCanceledOnTouchOutside(true);
            }
        }, 1000L);
        OpeAnalysisUtils.trackHeaderDialogShow(mContext,(byte) 0);
    }


    public void dismissPickDialog() {
        if (mPickDialog != null && mPickDialog.isShowing()) {
            mPickDialog.dismiss();
        }
    }

    public void startPickFromGallery() {
        try {
            Intent photoPickIntent = PhotoPickUtils.getPhotoPickIntent();
            // The picked image returns to mResultReceiver under request code 10001. Failures to
            // start the pick are only logged.
            AssistHolderController.getInstance().startActivityForResult(photoPickIntent, 10001,
                    null, mResultReceiver);
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
    }

    private void startCropPhoto(Uri sourceUri) {
        try {
            // The crop writes to a new temporary URI and returns under request code 10002.
            Uri targetUri = PhotoPickUtils.generateTempCroppedPhotoUri(mContext);
            PALog.d(TAG, "inputUri = " + sourceUri.toString());
            PALog.d(TAG, "cropUri = " + targetUri.toString());

            Intent intent = PhotoPickUtils.getPhotoCropIntent(mContext, sourceUri, targetUri);
            AssistHolderController.getInstance().startActivityForResult(intent, 10002,
                    null, mResultReceiver);
        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
    }


    /**
     * hasBg is always recorded, but colours change only when the lightness differs from the last
     * call. A light background gets the dark date colour. needRefresh also redraws the linkage
     * switcher in the new colours.
     */
    public void updateContainerContent(boolean curBgLight, boolean hasBg, boolean needRefresh) {
        PALog.d(TAG, "updateContainerContent lastBgLight = " + mLastBgLight + " curBgLight = " + curBgLight + " hasBg = " + hasBg);
        mHasBackground = hasBg;

        if (mLastBgLight == curBgLight) {
            return;
        }
        mLastBgLight = curBgLight;
        if(curBgLight) {
            mDateTv.setTextColor(mDateColorDark);
        } else {
            mDateTv.setTextColor(mDateColorLight);
        }

        if(needRefresh) {
            refreshLinkageFlipperAfterChangeBg();
        }
    }

    public void cleanHeaderBg() {
        ImageHeaderManager.getInstance(getContext()).cleanImage((byte) 0);
    }

    public void setPaddingTop(int topOffset) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The offset is added to the original top padding rather than the current one, so repeated
        // calls do not stack.
        setPadding(paddingLeft, topOffset + mOriginalPaddingTop, paddingRight, paddingBottom);
    }

    /**
     * 激活生命周期
     */
    public void onResumeFromLifecycle() {
        PALog.i(TAG, "onResumeFromLifecycle");
        if (mLinkageFlipper != null) {
            mLinkageFlipper.startFlipping();
        }
    }

    /**
     * 生命周期暂停
     */
    public void onPause() {
        PALog.i(TAG, "onPause");
        if (mLinkageFlipper != null) {
            mLinkageFlipper.stopFlipping();
        }
    }

    /**
     * 离开minus时调用
     *
     * @param continuePlay 是否需要继续播放
     * @param forceUpdate 是否需要恢复到第一条数据
     */
    public void onLeaveMinus(boolean continuePlay, boolean forceUpdate) {
        PALog.i(TAG, "onLeaveMinus " + continuePlay + " " + forceUpdate);
        // The pick dialog is dismissed even when the switcher was never inflated.
        dismissPickDialog();
        if (mLinkageFlipper == null) return;
        if (!continuePlay) {
            mLinkageFlipper.stopFlipping();
        }
        // forceUpdate returns the switcher to its first item, hides the date until the next
        // fade-in, and lets DisplayItem react to leaving.
        if (forceUpdate) {
            mLinkageFlipper.resetToDefault();
            mDateTv.setAlpha(0f);
            mDisplayItem.onLeaveMinus();
        }
    }

    public void onDestroy() {
        PALog.d(TAG, "onDestroy");
        if (mDisplayItem != null) {
            mDisplayItem.onDestroy();
        }
    }

    public void intoMinus() {}


    /**
     * 暂停播放
     */
    public void onDisplayFlipperStop() {
        if(mLinkageFlipper != null) {
            mLinkageFlipper.stopFlipping();
        }
    }

    public void onDisplayFlipperStart() {
        if(mLinkageFlipper != null) {
            mLinkageFlipper.startFlipping();
            mLinkageFlipper.trackAttachedShow();
        }
    }

    private Runnable mAnalysisDisplayAfterUpdating = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * posts the display analysis when in minus screen
     */
    private void analysisDisplay() {
        // Posts only while the minus screen is showing; otherwise it just logs.
        if(AssistHolderController.getInstance().isInMinusScreen()) {
            DisplayCardView.this.post(mAnalysisDisplayAfterUpdating);
        } else {
            PALog.d(TAG, "analysisDisplay not in minusScreen!");
        }
    }


    /**
     * replace old text
     *
     * @param textView old
     * @param text     new
     */
    private void bindTextView(TextView textView, CharSequence text) {
        // Null views are ignored, and setText is called only when TextUtils.equals finds the text
        // different.
        if (textView == null) {
            return;
        }
        CharSequence oriText = textView.getText();
        if (TextUtils.equals(oriText, text)) {
            return;
        }
        textView.setText(text);
    }

    private void bindTextView(TextView textView, @StringRes int resId) {
        if (textView == null) return;
        try {
            // Resource lookup failures are logged and leave the view unchanged.
            CharSequence sequence = getContext().getResources().getText(resId);
            bindTextView(textView, sequence);
        } catch (Exception e) {
            PALog.e(TAG, "bindTextView", e);
        }
    }

    private void postDelayIsolateClickTrack() {
        if (mIsolateClickTrackHandler == null) {
            // Created lazily on the main looper. Its message what-value 1 matches MSG_TRACK, which
            // removeMessages also uses.
            mIsolateClickTrackHandler = new IsolateClickTrackHandler(mContext, Looper.getMainLooper());
        }
        mIsolateClickTrackHandler.sendEmptyMessageDelayed(1, MAX_CLICK_INTERVAL);
    }

    private void cancelIsolateClickTrack() {
        if (mIsolateClickTrackHandler == null) return;
        mIsolateClickTrackHandler.removeMessages(1);
    }

    /**
     * Holds only a weak reference to the application context. A delayed message still sends the
     * isolated-click event if the context is available, and only logs if it has been cleared.
     * Every message is handled the same way, whatever its what-value.
     */
    private static class IsolateClickTrackHandler extends Handler {
        static final int MSG_TRACK = 1;
        WeakReference<Context> contextRef;

        IsolateClickTrackHandler(Context context, Looper looper) {
            super(looper);
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = contextRef.get();
            if (context == null) {
                PALog.w(TAG, "IsolateClickTrackHandler: handleMsg: ctx null");
                return;
            }
            OpeAnalysisUtils.trackIsolateClickOnHeaderImage(context);
        }
    }
}
