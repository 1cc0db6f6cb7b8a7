/*
 * Shows the shopping card: a list of shopping records with a bottom button, or an empty state with
 * an optional find-coupon entry. init picks mock or online dependencies, creates the config and
 * event view models, and registers a local broadcast receiver that reloads data; onDestroy
 * unregisters it. queryItemData cleans up expired records and refreshes config, queries records
 * only when the card is authorized, and uploads a status event for the result. refreshView then
 * switches between the content and empty views. Click handlers open detail pages or the main
 * activity, and most stat helpers build joined strings from the adapter's current rows.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.provider.TransmissionProvider2;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.shopping.di.DependencyFactory;
import com.miui.home.launcher.assistant.transition.service.shopping.di.MockFactory;
import com.miui.home.launcher.assistant.transition.service.shopping.di.OnlineFactory;
import com.miui.home.launcher.assistant.transition.service.shopping.viewmodel.ConfigViewModel;
import com.miui.home.launcher.assistant.transition.service.shopping.viewmodel.EventViewModel;
import com.miui.home.launcher.assistant.transition.service.shopping.viewmodel.ShoppingItem;
import com.miui.home.launcher.assistant.ui.widget.ListLayout;
import com.miui.internal.R;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.shopping.bean.ShoppingRecord;
import com.miui.personalassistant.shopping.util.ShoppingPrefs;
import com.miui.personalassistant.shopping.util.ShoppingUtil2;
import com.miui.personalassistant.ui.widget.OnItemClickListener;
import com.miui.personalassistant.util.Util;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ShoppingCardView extends LegacyBaseView implements OnItemClickListener, View.OnClickListener {
    private static final String TAG = "ShoppingCardView";

    private ListLayout mListLayout;
    private ListAdapter mAdapter;
    private CardButtonBar mButtonBar;

    /**
     * Source of records for queryItemData; it comes from the mock or the online factory picked in
     * init.
     */
    private ShoppingItem mShoppingItem;
    private EventViewModel mEventViewModel;
    private ConfigViewModel mConfigViewModel;
    private DependencyFactory mDepFactory;

    /**
     * Created during field initialization, so it already exists when init registers it.
     */
    public UpdateDataReceiver mUpdateDataReceiver = new UpdateDataReceiver(this);

    public ShoppingCardView(Context context) {
        super(context);
        init(context);
    }

    public ShoppingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // DebugConfig.MOCK selects the mock factory. The chosen factory supplies both the upload
        // request and the item source used below.
        mDepFactory = DebugConfig.MOCK ? new MockFactory() : new OnlineFactory();
        mConfigViewModel = new ConfigViewModel(context);
        // The empty header's find-coupon entry is visible only while the observed coupon URL is
        // non-empty.
        mConfigViewModel.observeFindCouponUrl(new ConfigViewModel.Observer<String>() {
            @Override
            public void onChange(String result) {
                switchEmptyExtra(!TextUtils.isEmpty(result));
            }
        });
        mEventViewModel = new EventViewModel(context, mDepFactory.getShoppingRequest2(context));
        mShoppingItem = mDepFactory.getShoppingItem(context);
        // Every constructor calls init, so each card registers its receiver once; onDestroy
        // performs the matching unregister.
        registerUpdateReceiver(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class's own teardown. A failure here is logged, not thrown.
        unregisterUpdateReceiver(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title, the empty area and the bottom button all go to onClick, which tells them
        // apart by view id.
        mCardTitleView.setOnIconTitleClickListener(this);
        mCardTitleView.getEmpty().setOnClickListener(this);
        // Stays hidden until the config observer reports a non-empty coupon URL.
        switchEmptyExtra(false);
        mListLayout = findViewById(R.id.list_layout);
        // The adapter starts with no rows; refreshView later fills or clears it.
        mAdapter = new ListAdapter(mContext, null);
        mListLayout.setAdapter(mAdapter);
        mButtonBar = findViewById(R.id.card_button_bar);
        mButtonBar.setSingleBtnClickListener(this);

        mListLayout.setOnItemClickListener(this);
    }

    @Override
    public List<ShoppingRecord> queryItemData() {
        PALog.i(TAG, "queryItemData");
        List<ShoppingRecord> rs = null;
        // 处理商品过期时间
        updateInvalidRecords();
        // 更新配置项
        updateEmptyCardConfigIfNeeded();
        // Without shopping-card authorization rs stays null, which updateUI treats as empty. The
        // event upload still runs, receiving null.
        if (isQueryData()) {
            // 查询商品
            rs = mShoppingItem.queryItem(null, 0);
        }
        // 上报事件
        mEventViewModel.uploadEvent(rs);
        return rs;
    }

    protected boolean isQueryData() {
        return ShoppingPrefs.isShoppingCardAuth(mContext);
    }

    private void updateInvalidRecords() {
        // Asks TransmissionProvider2 to run the service method named updateShoppingInvalidRecords;
        // the work itself happens behind the provider.
        TransmissionProvider2.invokeService(mContext, "updateShoppingInvalidRecords");
    }

    private void updateEmptyCardConfigIfNeeded() {
        mConfigViewModel.updateConfigIfNeeded();
    }

    @Override
    public void refreshView(Object object) {
        super.refreshView(object);
        updateUI(object);
    }

    private void updateUI(Object object) {
        // 要区分list和single
        if (object == null || (object instanceof List && ((List<?>) object).isEmpty())) {
            // Null or an empty list shows the empty state; any other object is treated as a list
            // of shopping records.
            showEmpty();
        } else {
            showContent((List<ShoppingRecord>) object);
        }
    }

    private void showContent(List<ShoppingRecord> data) {
        mCardTitleView.showContent();
        mCardTitleView.setTitle(R.string.shopping_label);
        // New rows must be followed by notifyDataSetChanged so the list redraws them.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
        mListLayout.setVisibility(VISIBLE);
        mButtonBar.setVisibility(VISIBLE);
    }

    private void showEmpty() {
        mCardTitleView.showEmpty();
        mCardTitleView.setTitle(R.string.app_shopping_card_empty_title_no_goods);
        // Hides both the list and the button bar, and hands null to the adapter, as
        // onFinishInflate does when the adapter is created.
        mListLayout.setVisibility(GONE);
        mButtonBar.setVisibility(GONE);
        mAdapter.setData(null);
    }

    private void switchEmptyExtra(boolean visible) {
        mCardTitleView.getEmpty().setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Ignores the click when there is no adapter or no record at that position.
        if (mAdapter == null || mAdapter.getItem(position) == null) {
            return;
        }
        ShoppingRecord record = mAdapter.getItem(position);
        // A record whose coupon can be opened goes to the coupon detail page, and any other record
        // to the local goods detail. Both calls pass card_view as the source, plus the row
        // position.
        if (ShoppingUtil2.canCouponOpen(record.getCoupon())) {
            ShoppingUtil2.openCouponDetail(mContext, record,
                    "card_view", position, false, false);
        } else {
            ShoppingUtil2.openLocalGoodsDetail(mContext, record,
                    "card_view", position, false, false);
        }
        // The click is tracked after the page opens, with the record's click action and goods
        // stats as extras.
        trackItemClick(record, position);
    }

    /**
     * 广播更新
     */
    private static class UpdateDataReceiver extends BroadcastReceiver {
        /**
         * Weak, so the registered receiver does not on its own keep a destroyed card reachable.
         */
        private WeakReference<ShoppingCardView> mCardWf;

        public UpdateDataReceiver(ShoppingCardView shoppingCardView) {
            mCardWf = new WeakReference<>(shoppingCardView);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新数据再获取数据
            if (mCardWf == null) {
                return;
            }
            ShoppingCardView view = mCardWf.get();
            // The card has already been collected, so there is nothing to reload.
            if (view == null) {
                return;
            }
            // On every matching broadcast, reloads this card's data through the base class.
            view.loadCardData(true, false);
        }
    }

    private void registerUpdateReceiver(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(mUpdateDataReceiver, new IntentFilter("action_update_data"));
    }

    private void unregisterUpdateReceiver(Context context) {
        // Caught so that a failed unregister only writes to the log and onDestroy still completes.
        try {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(mUpdateDataReceiver);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterUpdateReceiver: failed, " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The title icon and the bottom button both open the main activity
        // with different click types; the empty area opens the find-coupon page.
        switch (v.getId()) {
            case R.id.ll_icon_title_container:
                startMainActivity(v, "card_icon_click");
                // The stat title matches the header text: the no-goods title when the adapter is
                // empty, the shopping label otherwise.
                recordButtonClick(v, "app",
                        getResources().getString(isItemContentEmpty() ? R.string.app_shopping_card_empty_title_no_goods
                                : R.string.shopping_label));
                break;
            case R.id.fl_empty:
                startFindCouponPage(v);
                break;
            case R.id.tv_single_btn:
                startMainActivity(v, "card_button_click");
                recordButtonClick(v, "app",
                        getResources().getString(R.string.app_shopping_card_bottom_btn));
                break;
            default:
                break;
        }
    }

    private void startFindCouponPage(View v) {
        // Opening the page is left to the config view model; the click is recorded as an h5
        // action.
        mConfigViewModel.startFindCouponPage();
        recordButtonClick(v, "h5", getResources().getString(R.string.app_shopping_card_empty_find_coupon));
    }

    private void startMainActivity(View v, String clickType) {
        // Starts the main activity in a new, cleared task, using an intent built from clickType.
        Util.startActivityNewClearTask(mContext, ShoppingUtil2.getMainActivityIntent(clickType));
    }

    @Override
    protected void analysisCard(CardSource data, int actionId, int actionParam,
                                String clickType, String clickAction, String trackContent,
                                boolean hasContent, String associatedReason) {
        // Display stats carry click actions, item package sequence, server order, c-track and one
        // SKU detail entry per row.
        ArrayMap<String, String> extraStatParam = new ArrayMap<>();
        getDisplayExtraParam(extraStatParam);

        // Track under the shopping pref key, then restore the original one
        String origPrefKey = data.getPrefKey();
        data.setPrefKey("key_shopping_bynative_delay");
        Analysis.trackScreenCards(getContext(),
                data.getPrefKey(), actionId, actionParam, clickType, clickAction, trackContent, hasContent,
                data.getId(), data.getName(),
                associatedReason,
                null, extraStatParam);
        data.setPrefKey(origPrefKey);
    }

    private void trackItemClick(ShoppingRecord record, int position) {
        ArrayMap<String, String> extra = new ArrayMap<>();
        // Item clicks carry the record's own click action plus its goods stats at this position.
        extra.put("CLICK_ACTION", ShoppingUtil2.getStatClickAction(record));
        ShoppingUtil2.fillGoodsStatParam(extra, record, position);

        Analysis.trackClickItem2(mContext,
                "card_item_click_shopping", "shopping",
                getCardId(), getCardName(), getCTrack(),
                getItemSequence(), getItemSequenceP(), getCardLocationId(), getServerCardOrder(),
                getItemQuantity(), !isItemContentEmpty(), isCardValidExposure(), extra);
    }

    private void getDisplayExtraParam(Map<String, String> extraParam) {
        // Each value is rebuilt from the adapter's current rows at the moment of tracking.
        extraParam.put("CARD_ITEM_SEQUENCE_P", getItemSequenceP());
        extraParam.put("CLICK_ACTION", getClickAction());
        extraParam.put("CARD_LOCATION_ID_S", String.valueOf(getServerCardOrder()));
        extraParam.put("CARD_C_TRACK", mSource.getCtrack());
        extraParam.put("service_key", "shopping");
        fillSkuDetail(extraParam);
    }

    private String getClickAction() {
        StringBuilder builder = new StringBuilder();
        String clickAction;
        // Joins the non-empty click actions with underscores. Rows with actions a, empty and b
        // give a_b.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            clickAction = ShoppingUtil2.getStatClickAction(mAdapter.getItem(i));
            if (!TextUtils.isEmpty(clickAction)) {
                builder.append(clickAction).append("_");
            }
        }
        if (builder.length() != 0) {
            // Removes the trailing underscore only when something was appended, so an adapter with
            // no actions yields an empty string.
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    private void fillSkuDetail(Map<String, String> extraParam) {
        String content;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The key uses the adapter position, so a row with empty content leaves a gap:
            // SKU_DETAIL_0 and SKU_DETAIL_2 with no SKU_DETAIL_1.
            content = ShoppingUtil2.getStatSkuStr(mAdapter.getItem(i), i);
            if (!TextUtils.isEmpty(content)) {
                extraParam.put("SKU_DETAIL_" + (i), content);
            }
        }
    }

    @Override
    public boolean isItemContentEmpty() {
        return mAdapter.isEmpty();
    }

    @Override
    public int getItemQuantity() {
        return mAdapter.getCount();
    }

    @Override
    public String getItemSequence() {
        StringBuilder builder = new StringBuilder();
        ShoppingRecord record;
        // Joins the app names of non-null rows with underscores; apps A and B give A_B, followed
        // by the same trailing trim.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            record = mAdapter.getItem(i);
            if (record != null) {
                builder.append(record.getAppName()).append("_");
            }
        }
        if (builder.length() != 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    private String getItemSequenceP() {
        StringBuilder builder = new StringBuilder();
        ShoppingRecord record;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            record = mAdapter.getItem(i);
            if (record != null) {
                // Same shape as getItemSequence, but each entry is the package taken from the
                // record's component name.
                builder.append(Util.getPackageFromComponent(record.getComponentName())).append("_");
            }
        }
        if (builder.length() != 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        return builder.toString();
    }

    /**
     * Builds index_coupon_reduced entries separated by commas. A first row with a coupon price
     * that is not reduced, and a second row that is reduced with no coupon, give 0_c_0,1_0_r.
     */
    private String getItemTags() {
        if (mAdapter == null) {
            return "";
        }
        List<ShoppingRecord> data = mAdapter.getData();
        if (data.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        ShoppingRecord record;
        for (int i = 0; i < data.size(); i++) {
            record = data.get(i);
            builder.append(i).append("_");
            // The c mark needs both a coupon and a non-empty coupon price; otherwise 0 is written.
            if (record.getCoupon() == null || TextUtils.isEmpty(record.getCoupon().getPrice())) {
                builder.append("0");
            } else {
                builder.append("c");
            }
            builder.append("_");
            if (record.isReduced()) {
                builder.append("r");
            } else {
                builder.append("0");
            }

            if (i != data.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public String getItemSource() {
        if (mAdapter == null) {
            return "";
        }
        List<ShoppingRecord> data = mAdapter.getData();
        if (data.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        ShoppingRecord record;
        // Joins the app names of non-null rows with commas, without a trailing one after the last
        // index; apps A and B give A,B.
        for (int i = 0; i < data.size(); i++) {
            record = data.get(i);
            if (record != null) {
                builder.append(record.getAppName());
                if (i < data.size() - 1) {
                    builder.append(",");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public String getItemTagQuantity() {
        // This card reports no tag quantity.
        return null;
    }

    @Override
    protected long getBaseStatDelay() {
        // A fixed base stat delay of 500 is handed to the base class.
        return 500L;
    }

    protected void recordButtonClick(View v, String clickAction, String title) {
        ArrayMap<String, String> extraParam = new ArrayMap<>();
        // Button clicks reuse the item-click fields. Fields that don't apply carry the literal
        // string null, and CLICK_ACTION and ACTION both carry the given action, such as app or h5.
        extraParam.put("CLICK_ACTION", clickAction);
        extraParam.put("ID", "null");
        extraParam.put("NAME", title);
        extraParam.put("LOCATION_ID", "null");
        extraParam.put("PRICE", "null");
        extraParam.put("COUPON_ID", "null");
        extraParam.put("TYPE", "button");
        extraParam.put("ITEM_SOURCE", "null");
        extraParam.put("ELEMENT", "null");
        extraParam.put("ACTION", clickAction);
        // Sent under the same event and service names as item clicks, so button clicks and item
        // clicks differ only in their extra fields.
        Analysis.trackClickItem2(mContext,
                "card_item_click_shopping", "shopping",
                getCardId(), getCardName(), getCTrack(),
                getItemSequence(), getItemSequenceP(), getCardLocationId(), getServerCardOrder(),
                getItemQuantity(), !isItemContentEmpty(), isCardValidExposure(), extraParam);
    }
}
