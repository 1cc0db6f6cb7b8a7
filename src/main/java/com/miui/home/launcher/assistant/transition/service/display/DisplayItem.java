/*
 * Builds the list of announcement items shown on a card and passes it, with date, weather or
 * default fallback text, refresh interval and sub text, to a DisplayObserver. Local data (custom
 * text and default texts from remote preferences, plus weather) is read on background threads and
 * posted back to the main thread, while stored service config is loaded through an RxJava
 * Observable on the io scheduler and delivered on the main thread. updateLinkageData merges both:
 * it does nothing until a local refresh has finished, and it adds stored items only once a stored
 * load has been delivered. Sub-service responses that arrive before that load are cached by srvKey
 * and win during the merge if newer.
 */
package com.miui.home.launcher.assistant.transition.service.display;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.core.utils.WeatherHelper;
import com.miui.home.launcher.assistant.transition.service.display.anim.weather.WeatherAnimManager;
import com.miui.home.launcher.assistant.transition.service.display.data.Display;
import com.miui.home.launcher.assistant.transition.service.display.data.Display.Content;
import com.miui.home.launcher.assistant.transition.service.display.data.DisplayServiceResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import miui.date.Calendar;
import miui.date.DateUtils;

public class DisplayItem {
    private static final String TAG = "DisplayItem";
    private Context mContext;
    /**
     * Handle of the background local load; while it is non-null and not disposed,
     * updateLocalLinkage does not start a second one.
     */
    private Disposable mUpdateLocalDisapose;
    /**
     * Subscription of the stored-config load; updateLinkage disposes an active one first, so only
     * the latest load delivers.
     */
    private Disposable mUpdateLinkageDisapose;
    private DisplayObserver mObserver;
    /**
     * Last list given to the observer; it can end with a null placeholder when a custom item is
     * present.
     */
    private List<Content> mLinkages;
    /**
     * Sub-service items keyed by srvKey, received before the stored load; cleared after each
     * stored merge and in onLeaveMinus.
     */
    private HashMap<String, Display.Content> mCacheLinkages;
    /**
     * Null before the first local load, NONE when there is no custom text.
     */
    private Content mCustomLinkage;
    /**
     * Set only in refreshLocalLinkageInMain; until then updateLinkageData returns at once.
     */
    private boolean mIsCustomLinkageUpdated;
    /**
     * True once a stored Display was delivered; decides whether sub-service responses patch
     * mLinkages or go into mCacheLinkages.
     */
    private boolean mIsLinkageUpdated;
    /**
     * True after sub text was sent to the observer; getDateInfo then withholds the date until the
     * date string changes.
     */
    private boolean mIsSubLinkageUpdated;
    private long mLastClickTime;
    /**
     * Start time of the latest updateLocalLinkage call, used only for the elapsed-time logs.
     */
    private long mUpdateCustomDisplayTime;
    /**
     * Cached default texts; while null, the next local load reads them from preferences again.
     */
    private List<String> mDefaultLinkages;
    /**
     * Weather last posted to the main thread; a local refresh uses whatever value is present when
     * it runs.
     */
    private WeatherHelper.Weather mWeatherInfo;
    /**
     * Fallback candidates, rebuilt from scratch on each local refresh.
     */
    private List<Content> mEmptyLinkages;
    private StringBuilder mDateBuilder;
    private String mLastLocaleDate;

    /**
     * Item cap, replaced by display.limit on each stored merge and applied when the custom text
     * changes.
     */
    private int mLinkageLimit = 5;

    public DisplayItem(Context context, DisplayObserver obsever) {
        this.mContext = context;
        this.mObserver = obsever;
        mDateBuilder = new StringBuilder();
        mCacheLinkages = new HashMap<>();
        mEmptyLinkages = new ArrayList<>();
    }

    /**
     * 获取日期信息
     */
    public void getDateInfo() {
        // If formatting throws, the empty string stays and is still compared and possibly sent.
        String localeDate = "";
        try {
            Calendar now = new Calendar();
            long current = now.getTimeInMillis();
            mDateBuilder.setLength(0);
            // 384: date and weekday format flags
            String dateInfo = mDateBuilder.append(DateUtils.formatDateTime(current, 384)).toString();
            localeDate = dateInfo;
        } catch (Exception e) {
            PALog.e(TAG, "getDateInfo", e);
        }
        if(mObserver != null) {
            // A new date string clears the flag so the date is shown again. Example: sub text sets
            // the flag, same-day calls send nothing, the next day's string differs and the date is
            // sent.
            if(!TextUtils.equals(mLastLocaleDate, localeDate)) {
                mIsSubLinkageUpdated = false;
            }
            mLastLocaleDate = localeDate;
            if(!mIsSubLinkageUpdated) {
                mObserver.onDateChanged(localeDate);
            }
        }
    }

    /**
     * 从本地获取通告内容
     */
    public void updateLocalLinkage() {
        // Set before the in-flight check, so even a skipped call moves the baseline of the
        // elapsed-time logs.
        mUpdateCustomDisplayTime = System.currentTimeMillis();
        PALog.d(TAG, "updateLocalLinkage start " + mUpdateCustomDisplayTime);
        if(mUpdateLocalDisapose != null && !mUpdateLocalDisapose.isDisposed()) return;
        // Cleared so that updateLinkageData ignores input until this refresh reaches the main
        // thread.
        mIsCustomLinkageUpdated = false;
        mUpdateLocalDisapose = ThreadDispatcher.runInBackgroundImmediately(new UpdateLocalLinkageRunnable(this));
        // Weather runs as its own task without a stored handle, so onLeaveMinus and onDestroy
        // cannot cancel it.
        ThreadDispatcher.runInBackground(new UpdateWeatherRunnable(this));
    }

    /**
     * Runs on a background thread; the result is posted to the main thread so mWeatherInfo is
     * written only there.
     */
    private void updateWeahterInBackground() {
        WeatherHelper.Weather weather = WeatherHelper.getWeatherInfo(mContext);
        ThreadDispatcher.postToMainThread(new RefreshWeatherRunnable(this, weather));
    }

    /**
     * Only stores the value; it takes effect on the next refreshLocalLinkageInMain, with no
     * observer call here.
     */
    private void refreshWeatherInMain(WeatherHelper.Weather weather) {
        PALog.d(TAG, "refreshWeatherInMain " + JSON.toJSONString(weather));
        mWeatherInfo = weather;

    }

    private void updateLocalLinkageInBackground() {
        // Cached values are reused, so preferences are read only while a field is null. NONE set
        // by onPaDataCleared is non-null and is kept.
        Display.Content customLinkage = mCustomLinkage != null ? mCustomLinkage : getCustomLinkage();
        List<String> defaultContents = mDefaultLinkages != null ? mDefaultLinkages : getDefaultLinkages();
        ThreadDispatcher.postToMainThread(new RefreshLocalLinkageRunnable(this, customLinkage, defaultContents));
        PALog.i(TAG, "updateLocalLinkageRun end, spent " + (System.currentTimeMillis() - mUpdateCustomDisplayTime));
    }

    /**
     * Returns NONE when the preference is empty, otherwise an always-shown item with srvKey
     * "custom" and priority -1.
     */
    private Display.Content getCustomLinkage() {
        Display.Content customContent = Display.Content.NONE;
        String customDisplay = RemotePrefUtil.getString(mContext, "key_display_custom", "");
        if(!TextUtils.isEmpty(customDisplay)) {
            customContent = obtianAllayDayContent(customDisplay, "custom", 0, -1);
        }
        return customContent;
    }

    private boolean isValidCustomLinkage(Display.Content content) {
        return content != null && content != Display.Content.NONE;
    }

    private List<String> getDefaultLinkages() {
        String contentsStr = RemotePrefUtil.getString(mContext, "key_display_default_contents", "");
        return JSON.parseArray(contentsStr, String.class);
    }

    /**
     * Runs on the main thread. Builds the fallback candidates in order (weather, then each
     * non-null default text, then one built-in text if none exist), picks one at random and
     * republishes the item list.
     */
    private void refreshLocalLinkageInMain(Display.Content customLinkage, List<String> defaultContents) {
        mIsCustomLinkageUpdated = true;
        mEmptyLinkages.clear();

        //天气解析
        if(mWeatherInfo != null) {
            StringBuilder stb = new StringBuilder();
            stb.append(mWeatherInfo.getDescription()).append(" ").append(mWeatherInfo.getTemperature());
            int unit = mWeatherInfo.getTemperatureUnit();
            if (unit == 0) {
                stb.append("℉");
            } else if (unit == 1) {
                stb.append("℃");
            }
            String weatherContent = stb.toString();
            Display.Content weatherHint = obtianAllayDayContent(weatherContent, "empty_weather", 1, 100);
            Display.Content.Action action = new Display.Content.Action();
            action.type = 1;
            action.param = "weather";
            weatherHint.act = action;
            mEmptyLinkages.add(weatherHint);
        }

        //默认通告解析
        this.mDefaultLinkages = defaultContents;
        if(defaultContents != null && !defaultContents.isEmpty()) {
            String defaultContent = null;
            Display.Content defaultLinkage;
            for(int index = 0; index < defaultContents.size(); index++) {
                defaultContent = defaultContents.get(index);
                if(defaultContent == null) continue;
                defaultLinkage = obtianAllayDayContent(defaultContent, "empty_default", 0, 100);
                mEmptyLinkages.add(defaultLinkage);
            }
        }
        //兜底默认通告
        if(mEmptyLinkages.size() == 0) {
            Display.Content defaultLinkage = obtianAllayDayContent("\u6c38\u8fdc\u76f8\u4fe1\u7f8e\u597d\u7684\u4e8b\u60c5\u5373\u5c06\u53d1\u751f", "empty_default", 0, 100);
            mEmptyLinkages.add(defaultLinkage);
        }

        // Math.random() is in [0, 1), so the index is 0 to size-1; with 3 candidates, 0.7 gives
        // index 2.
        int position = (int) (Math.random() * mEmptyLinkages.size());
        Display.Content randomLinkage = mEmptyLinkages.get(position);
        mCustomLinkage = customLinkage;

        // A null display publishes only the custom item (plus placeholder), replacing any stored
        // items shown before until updateLinkage delivers again.
        updateLinkageData(null);
        if(mObserver != null) {
            mObserver.onEmptyDataChanged(randomLinkage);
        }
        PALog.i(TAG, "refreshLocalLinkageRun end, spent " + (System.currentTimeMillis() - mUpdateCustomDisplayTime));
    }

    /**
     * Builds an item with showTime.type 1; used for the custom text, weather and default texts.
     */
    private Content obtianAllayDayContent(String content, String srvKey, int srvPriority, int priority) {
        Display.Content linkage = new Display.Content();
        linkage.content = content;
        linkage.srvKey = srvKey;
        linkage.srvPriority = srvPriority;
        linkage.priority = priority;
        linkage.showTime = new Display.Content.ShowTime();
        linkage.showTime.type = 1;
        return linkage;
    }

    /**
     * 从本地存储读取通告内容
     */
    public void updateLinkage() {
        // Cancels a load still running so a stale result cannot overwrite the newer one.
        if(mUpdateLinkageDisapose != null && !mUpdateLinkageDisapose.isDisposed()) {
            mUpdateLinkageDisapose.dispose();
        }
        // Until this load delivers, sub-service responses are cached instead of patching
        // mLinkages.
        mIsLinkageUpdated = false;
        // Reading happens on the io scheduler and delivery on the main thread, so the shared
        // fields are changed on the main thread.
        getDisplayLinkage("card_config_display_next").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Display>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        PALog.d(TAG, "updateLinkage onSubscribe");
                        // Kept so later calls, onLeaveMinus and onDestroy can cancel this load.
                        mUpdateLinkageDisapose = d;
                    }

                    @Override
                    public void onNext(Display display) {
                        PALog.d(TAG, "updateLinkage onNext " + JSON.toJSONString(display));
                        if(display == null) return;
                        mIsLinkageUpdated = true;
                        // If no local refresh has finished yet, updateLinkageData returns at once
                        // and this display is not kept.
                        updateLinkageData(display);
                    }

                    @Override
                    public void onError(Throwable e) {
                        PALog.d(TAG, "updateLinkage onError");
                        // Disposing marks the load finished so the isDisposed checks elsewhere see
                        // no active load.
                        if(mUpdateLinkageDisapose != null) {
                            mUpdateLinkageDisapose.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {
                        PALog.d(TAG, "updateLinkage onComplete");
                        if(mUpdateLinkageDisapose != null) {
                            mUpdateLinkageDisapose.dispose();
                        }
                    }
                });
    }

    /**
     * Order of the result: custom item first, then stored items that pass parseShowStrategy,
     * stopping when the list size equals display.limit, then a null placeholder when needed.
     */
    private void updateLinkageData(Display display) {
        PALog.d(TAG, "updateLinkageData " + mIsCustomLinkageUpdated + " " + mIsLinkageUpdated);
        if(!mIsCustomLinkageUpdated) return;
        boolean hasCustom = false;
        List<Content> linkages = new ArrayList<>();
        if(isValidCustomLinkage(mCustomLinkage)) {
            hasCustom = true;
            linkages.add(mCustomLinkage);
        }
        int size = 0;
        // The display != null check matters because the local refresh calls this with null.
        if(mIsLinkageUpdated && display != null) {
            WeatherAnimManager.getInstance().showWeatherAnim(mContext, display);
            mLinkageLimit = display.limit;
            if(display.contents != null) {
                List<Content> contents = display.contents;
                size = contents.size();
                for(Content content : contents) {
                    if(content == null) continue;
                    // The cached sub-service item is kept only if strictly newer. Example: cached
                    // creTime 120 and stored 100 keep the cached one; equal creTime 100 keeps the
                    // stored one.
                    Content cacheLinkage = mCacheLinkages.get(content.srvKey);
                    if(cacheLinkage == null || cacheLinkage.creTime <= content.creTime) {
                        cacheLinkage = content;
                    }
                    // Counts every stored entry, including nulls and filtered ones.
                    cacheLinkage.totalSrvCount = size;
                    if(!parseShowStrategy(cacheLinkage)) {
                        linkages.add(cacheLinkage);
                    }
                    // The custom item counts toward the limit; with limit 5 and a custom item, at
                    // most 4 stored items are added.
                    if(linkages.size() == display.limit) {
                        break;
                    }
                }
            }
            if(!TextUtils.isEmpty(display.subContent)) {
                if(mObserver != null) {
                    mObserver.onSubLinkageChanged(display.subContent);
                    // Set only when an observer received the text, which is what getDateInfo
                    // checks.
                    mIsSubLinkageUpdated = true;
                }
            }
            if(mObserver != null) {
                // Interval is given in seconds and sent in milliseconds, e.g. 8 becomes 8000.
                mObserver.onIntervalChanged(display.interval * 1000);
            }
        }
        // The cache is cleared only after the merge above has used it.
        if(mIsLinkageUpdated && display != null) {
            mCacheLinkages.clear();
        }
        if(hasCustom) {
            mCustomLinkage.totalSrvCount = size;
            // With a custom item, the observer always gets at least two entries. Example: custom
            // only gives [custom, null].
            if(linkages.size() <= 1) {
                linkages.add(null);
            }
        }

        PALog.i(TAG, "updateLinkageData size = " + linkages.size());
        mLinkages = linkages;
        if(mObserver != null) {
            mObserver.onLinkageChanged(mLinkages, false);
        }
    }

    /**
     * Returns true, hiding the item, when a status of the same strategy type in the current period
     * key has reached the limit. Example: limit 3, count 3 in the same period is hidden; count 2
     * is shown.
     */
    private boolean parseShowStrategy(Content linkage) {
        boolean isFiltered = false;
        if(linkage != null && linkage.showStrategy != null && linkage.showStatusList != null) {
            String type1 = linkage.showStrategy.type;
            String period = linkage.showStrategy.period;
            int limit = linkage.showStrategy.limit;
            for(Display.ShowStatus showStatus1 : linkage.showStatusList) {
                if(showStatus1 == null) continue;
                if(!TextUtils.equals(showStatus1.type, type1)) continue;
                Display.ShowStatus.Status showStatus = showStatus1.status;
                String periodKey = Display.ShowStatus.getPeriodKey(period);
                if(TextUtils.equals(showStatus.periodKey, periodKey) && showStatus.count >= limit) {
                    isFiltered = true;
                    PALog.w(TAG, "filte linkage showCount = " + showStatus.count + " limit = " + limit);
                    break;
                }
            }
        }
        return isFiltered;
    }

    /**
     * Emits the Display parsed from the stored string for serviceName, or an error when parsing
     * yields null. Show status is attached only to items with srvKey, evtName and showStrategy,
     * which parseShowStrategy needs.
     */
    private Observable<Display> getDisplayLinkage(String serviceName) {
        return Observable.create(
                new ObservableOnSubscribe<Display>() {
                    @Override
                    public void subscribe(ObservableEmitter<Display> emitter)
                            throws Exception {
                        // Skips the storage read when the subscriber has already cancelled.
                        if(emitter.isDisposed()) {
                            PALog.w(TAG, "getDisplayLinkage emitter is disposed!");
                            return;
                        }
                        Display display = null;
                        String json = AssistantContentStorage.getInstance(mContext).queryDecyptedData(serviceName, "");
                        display = JSON.parseObject(json, Display.class);
                        if(display != null && display.contents != null) {
                            for(Content content : display.contents) {
                                if(content == null) continue;
                                if(!TextUtils.isEmpty(content.srvKey) && !TextUtils.isEmpty(content.evtName) && content.showStrategy != null) {
                                    content.showStatusList = content.obtainShowStatus(mContext);
                                }
                            }
                        }
                        if(display != null) {
                            emitter.onNext(display);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("linkage is null!"));
                        }
                    }
                }
        );
    }

    /**
     * Resets both flags so the next loads start from scratch, drops cached sub-service items and
     * cancels loads in flight.
     */
    public void onLeaveMinus() {
        mIsLinkageUpdated = false;
        mIsCustomLinkageUpdated = false;
        mCacheLinkages.clear();
        if(mUpdateLocalDisapose != null && !mUpdateLocalDisapose.isDisposed()) {
            mUpdateLocalDisapose.dispose();
        }
        if(mUpdateLinkageDisapose != null && !mUpdateLinkageDisapose.isDisposed()) {
            mUpdateLinkageDisapose.dispose();
        }
    }

    /**
     * Only cancels loads; flags and cached data are left as they are.
     */
    public void onDestroy() {
        if(mUpdateLocalDisapose != null && !mUpdateLocalDisapose.isDisposed()) {
            mUpdateLocalDisapose.dispose();
        }
        if(mUpdateLinkageDisapose != null && !mUpdateLinkageDisapose.isDisposed()) {
            mUpdateLinkageDisapose.dispose();
        }
    }

    /**
     * NONE is non-null, so a following local load keeps it rather than reading the custom
     * preference again.
     */
    public void onPaDataCleared(boolean isShowing) {
        mCustomLinkage = Display.Content.NONE;
        if(isShowing) {
            updateLocalLinkage();
        }
    }

    /**
     * Accepts two shapes: a response without displays marks matching shown items, and one with
     * displays supplies a replacement item taken from its first element.
     */
    public void updateLinkage(DisplayServiceResponse serviceResponse) {
        PALog.d(TAG, "updateLinkage isLinkageUpdated = " + mIsLinkageUpdated + " serviceResponse = " + JSON.toJSONString(serviceResponse));
        if(serviceResponse == null || TextUtils.isEmpty(serviceResponse.serviceKey)) return;
        String serviceKey = serviceResponse.serviceKey;
        if(serviceResponse.displays == null || serviceResponse.displays.isEmpty()) {
            PALog.i(TAG, "updateLinkage from sub service, key = " + serviceKey);
            // Nothing is marked before a stored load, because the items to mark come from it.
            if(!mIsLinkageUpdated) return;
            if(mLinkages == null) return;
            for(Display.Content cardContent : mLinkages) {
                if(cardContent == null) continue;
                if(TextUtils.equals(serviceKey, cardContent.srvKey)) {
                    // Changes the items in mLinkages in place and does not notify the observer.
                    cardContent.showTime.type = -1;
                }
            }
        } else {
            Display.Content subLinkage = serviceResponse.displays.get(0);
            if(!mIsLinkageUpdated) {
                // Before the stored load, a later response for the same key overwrites the cached
                // one.
                mCacheLinkages.put(serviceKey, subLinkage);
            } else {
                if(mLinkages == null) return;
                List<Content> linkages = new ArrayList<>();
                // A shown item is replaced only if srvKey matches and subLinkage is strictly
                // newer; null placeholders are dropped, so the new list has none.
                for(Display.Content linkage : mLinkages) {
                    if(linkage == null) continue;
                    if(TextUtils.equals(linkage.srvKey, subLinkage.srvKey)
                            && linkage.creTime < subLinkage.creTime) {
                        linkage = subLinkage;
                    }
                    linkages.add(linkage);
                }
                mLinkages = linkages;
                if(mObserver != null) {
                mObserver.onLinkageChanged(mLinkages, false);
                }
            }
        }
    }


    /**
     * Empty text gives NONE. Before a stored load only the field is set; the next local refresh
     * uses it.
     */
    public void updateLocalLinkage(String customDisplay) {
        PALog.d(TAG, "updateCustomLinkage " + customDisplay);
        if(TextUtils.isEmpty(customDisplay)) {
            mCustomLinkage = Display.Content.NONE;
        } else {
            mCustomLinkage = obtianAllayDayContent(customDisplay, "custom", 0, -1);
        }
        if(!mIsLinkageUpdated) return;
        if(mLinkages == null) return;
        List<Content> linkages = new ArrayList<>();
        if(isValidCustomLinkage(mCustomLinkage)) {
            linkages.add(mCustomLinkage);
        }
        // Rebuilds with the new custom item first and the other non-null, non-custom items after
        // it, capped at mLinkageLimit; with limit 5 that is the custom item plus 4.
        for(Display.Content linkage : mLinkages) {
            if(linkage == null || "custom".equals(linkage.srvKey)) continue;
            linkages.add(linkage);
            if(linkages.size() == mLinkageLimit) {
                break;
            }
        }

        PALog.i(TAG, "updateCustomLinkage size = " + linkages.size());
        mLinkages = linkages;
        if(mObserver != null) {
            mObserver.onLinkageChanged(mLinkages, true);
        }
    }

    /**
     * The next local load uses these instead of reading preferences.
     */
    public void updateDefaultLinkages(List<String> contents) {
        PALog.d(TAG, "updateDefaultLinkages");
        mDefaultLinkages = contents;
    }

    public void startCalendar() {
        PALog.d(TAG, "startCalendar");
        // Repeated taps within the interval are ignored.
        if (!checkClickInterval()) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage("com.android.calendar");
        intent.setAction("android.intent.action.MAIN");
        Util.startActivityNewClearTask(mContext, intent);
    }

    private boolean checkClickInterval() {
        long cTime = System.currentTimeMillis();
        PALog.d(TAG, "checkClickInterval clickTime = " + cTime + " lastClickTime = " + mLastClickTime);
        // abs also blocks when the clock moved backwards. Example: last 10,000 and now 10,800 is
        // blocked without updating mLastClickTime; 11,001 then passes.
        if(Math.abs(cTime - mLastClickTime) <= 1000) {
            PALog.i(TAG, "checkClickInterval interval time is less than 1000!");
            return false;
        }
        mLastClickTime = cTime;
        return true;
    }

    /**
     * Callbacks from the local refresh and the stored load arrive on the main thread.
     */
    public interface DisplayObserver {
        void onLinkageChanged(List<Display.Content> linkage, boolean isFromCustom);
        void onEmptyDataChanged(Display.Content linkage);
        void onIntervalChanged(int interval);
        void onSubLinkageChanged(String subLinkage);
        void onDateChanged(String date);
    }

    /**
     * Background step of the local load; does nothing once the item has been garbage-collected.
     */
    private static class UpdateLocalLinkageRunnable extends BaseRunnable {
        public UpdateLocalLinkageRunnable(DisplayItem item) {
            super(item);
        }

        @Override
        public void run() {
            DisplayItem item = getDisplayItem();
            if(item != null) item.updateLocalLinkageInBackground();
        }
    }

    /**
     * Carries the background results to the main thread for refreshLocalLinkageInMain.
     */
    private static class RefreshLocalLinkageRunnable extends BaseRunnable {
        private Display.Content mCustomLinkage;
        private List<String> mDefaultContents;

        public RefreshLocalLinkageRunnable(DisplayItem item, Content customLinkage, List<String> defaultContent) {
            super(item);
            this.mCustomLinkage = customLinkage;
            this.mDefaultContents = defaultContent;
        }

        @Override
        public void run() {
            DisplayItem item = getDisplayItem();
            if(item != null) item.refreshLocalLinkageInMain(mCustomLinkage, mDefaultContents);
        }
    }

    /**
     * Background weather fetch; does nothing once the item has been garbage-collected.
     */
    private static class UpdateWeatherRunnable extends BaseRunnable {
        public UpdateWeatherRunnable(DisplayItem item) {
            super(item);
        }

        @Override
        public void run() {
            DisplayItem item = getDisplayItem();
            if(item != null) item.updateWeahterInBackground();
        }
    }

    /**
     * Carries fetched weather to the main thread.
     */
    private static class RefreshWeatherRunnable extends BaseRunnable {
        WeatherHelper.Weather mWeatherInfo;
        public RefreshWeatherRunnable(DisplayItem item, WeatherHelper.Weather weatherInfo) {
            super(item);
            this.mWeatherInfo = weatherInfo;
        }

        @Override
        public void run() {
            DisplayItem item = getDisplayItem();
            if(item != null) item.refreshWeatherInMain(mWeatherInfo);
        }
    }

    /**
     * Holds the item weakly so a queued task does not keep it alive; subclasses check
     * getDisplayItem for null before use.
     */
    private static class BaseRunnable implements Runnable {
        private WeakReference<DisplayItem> mItemWf;

        public BaseRunnable(DisplayItem item) {
            this.mItemWf = new WeakReference<>(item);
        }

        protected DisplayItem getDisplayItem() {
            if(mItemWf != null) return mItemWf.get();
            return null;
        }

        @Override
        public void run() {};
    }
}
