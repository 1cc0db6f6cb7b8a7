/*
 * Receives commute status from the CommuteReceiver singleton and swaps the card's content frame
 * between three transport tabs, a setup guide and a location-permission prompt. The constructor
 * registers the card as both update and show listener. onFinishInflate builds the tab views once,
 * and refreshView asks the service for fresh status, which comes back through the callbacks below.
 * The show callbacks set mCardType, and updateProvider sets mProvider; both feed the analytics
 * parameters. mLastSelectedTab indexes both mTabArray and mTabViews, so the resource tab order
 * must match the driving, transit, taxi order built in initServiceCard.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.core.widget.CardTitleBar;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteReceiver;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteShowListener;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteTrigger;
import com.miui.home.launcher.assistant.transition.service.commute.CommuteUpdateListener;
import com.miui.home.launcher.assistant.transition.widget.TabLayout;
import com.miui.home.launcher.assistant.transition.widget.TabView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通勤卡片
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CommuteCardView extends LegacyBaseView implements CommuteUpdateListener,
        CommuteShowListener, TabLayout.OnTabChangeListener {
    private static final String TAG = "Commute:CardView";

    /**
     * Tab labels from resources; one tab is added per entry, and the selected entry is reported as
     * the item sequence.
     */
    private String[] mTabArray;
    /**
     * Tab content views in the fixed order driving, transit, taxi, filled once by initServiceCard;
     * a tab index selects the view at the same position.
     */
    private List<CommuteTabView> mTabViews;
    /**
     * Provider name from updateProvider; getItemSource maps "gaode" and "baidu" to map app package
     * names.
     */
    private String mProvider;
    /**
     * One of "guide", "service" or "location", set by the matching show callback; it stays null
     * until one of them runs.
     */
    private String mCardType;
    private TabLayout mTabLayout;
    private CardTitleBar mTitleBar;
    private FrameLayout mContentView;
    private CommuteDrivingTabView mDriveTabView;
    private CommuteTransitTabView mTransitTabView;
    private CommuteTaxiTabView mTaxiTabView;
    private View mCommuteContainer;
    /**
     * Index of the tab last shown; showServiceCard restores it, so it starts at the first tab.
     */
    private int mLastSelectedTab = 0;
    /**
     * Stays null until showCorrectionCard(true) inflates it from its ViewStub.
     */
    private CommuteCorrectionView mCorrectionView;

    public CommuteCardView(Context context) {
        this(context, null);
    }

    public CommuteCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering here means all later data reaches this card through the listener callbacks
        // rather than through refreshView's argument.
        CommuteReceiver.getInstance(context).setCommuteUpdateListener(this);
        CommuteReceiver.getInstance(context).setCommuteShowListener(this);
        mTabArray = getResources().getStringArray(R.array.app_commute_tab_array);
        // Capacity hint only; the list stays empty until initServiceCard fills it.
        mTabViews = new ArrayList<>(mTabArray.length);
    }

    @Override
    protected Map<String,String> getExtraAnalysisConfig(){
        Map<String, String> configMap = new HashMap<>();
        configMap.put("CARD_ITEM_SEQUENCE_P", getItemSource());
        configMap.put("CARD_TYPE", getCardType());
        return configMap;
    }

    @Override
    public String getItemSource() {
        // Any other provider, including null before updateProvider runs, yields null.
        if (TextUtils.equals(mProvider, "gaode")) {
            return "com.autonavi.minimap";
        } else if (TextUtils.equals(mProvider, "baidu")) {
            return "com.baidu.BaiduMap";
        }
        return null;
    }

    @Override
    public boolean isItemContentEmpty() {
        // Every card type except "service" counts as empty, including null before the first show
        // callback.
        return !TextUtils.equals(mCardType, "service");
    }


    private String getCardType(){
        return mCardType;
    }

    @Override
    public int getItemQuantity(){
        // Guide and permission cards report one item; the service card reports three, one per
        // transport tab.
        return isItemContentEmpty() ? 1 : 3;
    }

    @Override
    public String getItemSequence(){
        // For the service card with the second tab selected, this returns mTabArray[1]; empty
        // cards report "".
        return isItemContentEmpty() ? "" : mTabArray[mLastSelectedTab];
    }

    @Override
    protected void onFinishInflate() {
        mCommuteContainer = findView(R.id.commute_container);
        super.onFinishInflate();
        mTitleBar = findViewById(R.id.card_title_bar);
        mTabLayout = findViewById(R.id.commute_tab_layout);
        mTabLayout.setListener(this);
        mContentView = findViewById(R.id.commute_content);
        // Must run after mTabLayout is found, because it adds tabs to it.
        initServiceCard();
        // mCardTitleView comes from the base class; a title click opens the map app and is tracked
        // at location 0.
        mCardTitleView.setOnIconTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommuteTrigger.openMapLauncher(getContext());
                trackCardClick("title", "title", 0);
            }
        });
    }

    @Override
    public void refreshView(Object data) {
        super.refreshView(data);
        // Only requests new status; the results arrive later through the update and show
        // callbacks.
        TransmissionProvider2.invokeService(mContext, "get_new_commute_status");
    }

    @Override
    public void updateCorrectionData(int dataType, String address) {
        // Correction data arriving before the view is inflated is dropped, not cached.
        if (mCorrectionView != null) {
            mCorrectionView.update(dataType, getScene(dataType), address);
        }
    }

    @Override
    public void updateRestrictedNumbersData(List<Integer> numbers, boolean includeToday) {
        // mDriveTabView is assigned only in initServiceCard, so this callback relies on
        // onFinishInflate having run; showContentView switches the tab out of its no-data state
        // first.
        mDriveTabView.showContentView();
        mDriveTabView.updateRestrictionNumbers(numbers, includeToday);
    }

    @Override
    public void updateDrivingData(int dataType, int driveTime, String driveLine, String roadCondition, List<Integer> routes, List<Integer> routeColors) {
        mDriveTabView.showContentView();
        mDriveTabView.update(getScene(dataType), driveTime, driveLine, roadCondition, routes, routeColors);
    }

    @Override
    public void updateTransitData(int dataType, int coverTime, List<String> coverLines, String firstStation, int walkTime, int stepSize) {
        mTransitTabView.showContentView();
        mTransitTabView.update(getScene(dataType), coverTime, coverLines, firstStation, walkTime, stepSize);
    }

    @Override
    public void updateTaxiData(int dataType, int price, List<String> labels, List<Integer> colors) {
        mTaxiTabView.showContentView();
        mTaxiTabView.update(getScene(dataType), price, labels, colors);
    }

    @Override
    public void updateRealtimeBusData(String name, int second, int step, int distance) {
        mTransitTabView.showContentView();
        mTransitTabView.updateRealtimeBus(name, second, step, distance);
    }

    @Override
    public void updateArrivedData(int dataType) {
    }

    @Override
    public void updateSelectedTab(int selectedTab) {
        mTabLayout.setSelectTab(selectedTab);
    }

    @Override
    public void updateProvider(String provider) {
        mProvider = provider;
    }

    @Override
    public void updateNoData(int dataStatus) {
        // 0: driving, 1: transit, 2: taxi
        switch (dataStatus) {
            case 0:
                if (mDriveTabView != null) {
                    mDriveTabView.showNoDataView();
                }
                break;
            case 1:
                if (mTransitTabView != null) {
                    mTransitTabView.showNoDataView();
                }
                break;
            case 2:
                if (mTaxiTabView != null) {
                    mTaxiTabView.showNoDataView();
                }
                break;
            default:
                // Unknown statuses are logged and otherwise ignored.
                PALog.w(TAG, "updateNoData: no match type " + dataStatus);
                break;
        }
    }

    @Override
    public void showGuideCard() {
        mCardType = "guide";
        // Inflated with no root, so the guide view sets its own layout params in its
        // onFinishInflate.
        CommuteGuideView guideView = (CommuteGuideView) LayoutInflater.from(getContext()).inflate(R.layout.app_layout_commute_guide, null);
        guideView.setParent(this);
        // false hides the title bar for the guide.
        replaceContentView(guideView, false);
    }

    @Override
    public void showArrivedCard() {
    }

    @Override
    public void showServiceCard() {
        mCardType = "service";
        mTitleBar.setVisibility(View.VISIBLE);
        // The tab strip is enabled only for the service card; showPermissionCard disables it.
        mTabLayout.setEnabled(true);
        // Shows the last selected tab's content, the first tab on the first call.
        replaceContentView(mTabViews.get(mLastSelectedTab), true);
    }

    @Override
    public void showCorrectionCard(boolean show) {
        PALog.i(TAG, "showCorrectionCard: " + show);
        if (show) {
            // The stub is inflated at most once and the view reused; a hide request before any
            // inflation does nothing.
            if (mCorrectionView == null) {
                ViewStub stub = findViewById(R.id.commute_correction);
                mCorrectionView = (CommuteCorrectionView) stub.inflate();
            }
        }
        if (mCorrectionView != null) {
            mCorrectionView.setVisibility(show ? VISIBLE : GONE);
            if(show){
                // A view event is tracked on every show, and analysisCard tracks it again while
                // the banner stays visible.
                trackCorrectCardView();
            }
        }
    }

    @Override
    public void showPermissionCard() {
        mCardType = "location";
        mTitleBar.setVisibility(View.VISIBLE);
        mTabLayout.setEnabled(false);
        // A new location guide view is built on each call rather than reused.
        CommuteLocationGuideView locationGuideView = new CommuteLocationGuideView(getContext());
        locationGuideView.setParent(this);
        replaceContentView(locationGuideView, true);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        // This bridges the listener's boolean visibility to the base card's visibility handling,
        // not to View.setVisibility(int).
        setCardVisibility(isVisible);
    }

    private void initServiceCard() {
        PALog.i(TAG, "initServiceCard: ");
        // Stops a repeated call from adding duplicate tab views and tabs.
        if (Util.nonEmpty(mTabViews)) {
            return;
        }
        Context context = getContext();
        mDriveTabView = new CommuteDrivingTabView(context);
        mDriveTabView.onCreate();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        mDriveTabView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        mTabViews.add(mDriveTabView);
        mTransitTabView = new CommuteTransitTabView(context);
        mTransitTabView.onCreate();
        mTransitTabView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        mTabViews.add(mTransitTabView);
        mTaxiTabView = new CommuteTaxiTabView(context);
        mTaxiTabView.onCreate();
        mTaxiTabView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        mTabViews.add(mTaxiTabView);

        // The number of tabs follows the resource array, while onTabChanged looks up mTabViews by
        // tab index, which holds three views.
        for (String tabName : mTabArray) {
            mTabLayout.addTab(new CommuteTab(context, tabName));
        }

        for (CommuteTabView tabView : mTabViews) {
            // Gives every tab view a back reference so its clicks can be tracked through
            // trackCardClick.
            tabView.setParent(this);
        }
    }

    @Override
    protected View getBgContainer() {
        return mCommuteContainer;
    }

    @Override
    public void onTabChanged(int index, TabView tabView, boolean fromUser) {
        mLastSelectedTab = index;
        replaceContentView(mTabViews.get(index), true);
        if (fromUser) {
            // Only user-driven changes are tracked, at click location 1; programmatic selections
            // are not.
            trackCardClick(mTabArray[index], "tab", 1);
        }
    }

    /**
     * isServiceCard true ensures the title bar is shown and false hides it; the guide card passes
     * false, while the permission and transport views pass true.
     */
    private void replaceContentView(View contentView, boolean isServiceCard) {
        if (isServiceCard) {
            if (mTitleBar.getVisibility() == View.GONE) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTitleBar.getVisibility() == View.VISIBLE) {
                mTitleBar.setVisibility(View.GONE);
            }
        }
        // The frame holds exactly one content view at a time.
        mContentView.removeAllViews();
        mContentView.addView(contentView);
    }

    private String getScene(int type) {
        // 0 maps to the home label and any other value to the company label, so dataType 1 gives
        // the company label.
        return type == 0 ? getResources().getString(R.string.home) : getResources().getString(R.string.company);
    }

    public void trackCorrectCardView(){
        // Starts from the base card's default stats and adds the provider package and card type.
        HashMap<String, String> params = getDefaultStatsParams();
        params.put("CARD_ITEM_SEQUENCE_P", getItemSource());
        params.put("CARD_TYPE", getCardType());
        Analysis.trackCustomEvent(mContext, "card_view_key_commute_correct",
                params);
    }

    /**
     * clickID is sent as text; callers use 0 for the title, 1 for tabs, 2 for the driving item and
     * 3 for buttons.
     */
    public void trackCardClick(String clickName, String clickElement, int clickID){

        HashMap<String, String> params = getDefaultStatsParams();

        params.put("CLICK_NAME",
                clickName);
        params.put("CLICK_ELEMENT",
                clickElement);
        params.put("CLICK_LOCATION_ID",
                String.valueOf(clickID));
        params.put("CLICK_SOURCE",
                getItemSource());
        params.put("CARD_TYPE",
                getCardType());
        Analysis.trackCustomEvent(mContext,
                "card_item_click_commute", params);
    }

    @Override
    protected void analysisCard(CardSource cardSource, int cardId, int cardIndex, String trackID, String pkgName, String cardName, boolean isStyleCard, String appName){
        super.analysisCard(cardSource, cardId, cardIndex, trackID, pkgName, cardName, isStyleCard, appName);
        // When the base card reports itself, a visible correction banner is reported again as its
        // own view event.
        if(mCorrectionView != null && mCorrectionView.getVisibility() == VISIBLE){
            trackCorrectCardView();
        }

    }

}
