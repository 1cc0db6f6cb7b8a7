/*
 * Builds a settings screen for assistant cards. It has a fixed set of rows, each with a title and
 * an opened/closed label, plus a draggable list whose order is loaded from and saved back to
 * content storage. onCreate inflates the layout and wires the fixed rows through initView. It then
 * calls initQuickLaunchData, which reads the stored order via getData, splits it into visible and
 * hidden SettingItem lists and binds the visible ones to SettingOrderAdapter. onResume refreshes
 * the status labels and the adapter, relying on onCreate having created mAdapter. A button toggles
 * a reorder mode whose end, by the button or Back, writes the combined list through saveDB, while
 * drag callbacks swap entries and stop the parent from taking touches.
 */
package com.miui.personalassistant.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.ContentStorage;
import com.miui.personalassistant.model.SettingItem;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.ui.adapter.SettingOrderAdapter;
import com.miui.personalassistant.ui.widget.CustomScrollView;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

import miui.app.Activity;
import miui.widget.DynamicListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardSettingsActivity extends Activity implements DynamicListView.RearrangeListener,
        View.OnClickListener {
    private static final String TAG = "CardSettingsActivity";
    /**
     * Key under which the card order row is stored and queried; its last three characters also
     * feed the decryption password in getData.
     */
    public static final String DB_PACKAGENAME = "com.miui.personalassistant.SETTINGS_ORDER";
    /**
     * Fixed unique id passed on every insert, so the default order and each saved order target the
     * same id.
     */
    private static final String DB_UNIQUEID = "0";

    private CustomScrollView mScrollView;
    private DynamicListView mDynamicListView;
    private LinearLayout mShortCut;
    private TextView mShortCutTitle;
    private TextView mShortCutStateTitle;
    private LinearLayout mCommute;
    private TextView mCommuteTitle;
    private TextView mCommuteStateTitle;
    private LinearLayout mTaxi;
    private TextView mTaxiTitle;
    private TextView mTaxiStateTitle;
    private LinearLayout mExpress;
    private TextView mExpressTitle;
    private TextView mExpressStateTitle;
    private LinearLayout mMusic;
    private TextView mMusicTitle;
    private TextView mMusicStateTitle;
    private LinearLayout mUnusualWeather;
    private TextView mUnusualWeatherTitle;
    private TextView mUnusualWeatherStatusTitle;
    private LinearLayout mGroupon;
    private TextView mGrouponTitle;
    private TextView mGrouponStateTitle;
    private LinearLayout mGreeting;
    private TextView mGreetingTitle;
    private TextView mGreetingStateTitle;
    private LinearLayout mAgenda;
    private TextView mAgendaTitle;
    private TextView mAgendaStateTitle;
    private LinearLayout mWidgetFav;
    private TextView mWidgetFavStateTitle;
    /**
     * Cards shown in the reorderable list, in display order. onOrderChanged mutates it in place
     * and the item click listener reads it by position, so its indices must match the adapter's
     * rows.
     */
    private ArrayList<SettingItem> mEntries = new ArrayList<SettingItem>();
    /**
     * Cards left out of the list, either disabled or the widget favorite card. saveDB appends them
     * after the visible ones so they stay in the stored order.
     */
    private ArrayList<SettingItem> mHiddenEntries = new ArrayList<SettingItem>();
    private SettingOrderAdapter mAdapter;
    private TextView mChangeOrderTitle;
    private TextView mChangeOrder;
    private TextView mManagerTitle;
    private RelativeLayout mChangeOrderLayout;
    private Handler mHandler = new Handler();
    /**
     * True while the list is in reorder mode; item clicks are ignored and the adapter is told the
     * mode through notifyChange.
     */
    private boolean isChargeOrdering = false;
    private boolean mIsTouchDrag;

    /**
     * Created in getData, which runs from onCreate before any saveDB call can happen, so saveDB
     * can use it without creating one.
     */
    private ContentStorage mContentStorage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_settings);
        // initView must run first, because initQuickLaunchData uses mDynamicListView and
        // mChangeOrderLayout, which are looked up there.
        initView();
        initQuickLaunchData();
    }

    private void initView() {
        mScrollView = (CustomScrollView) findViewById(R.id.scrollview);
        mShortCut = (LinearLayout) findViewById(R.id.shortcut);
        mShortCutTitle = (TextView) mShortCut.findViewById(R.id.place_setting_title);
        mShortCutTitle.setText(getString(R.string.shortcut));
        mShortCutStateTitle = (TextView) mShortCut.findViewById(R.id.place_setting_symbol);
        mManagerTitle = (TextView) findViewById(R.id.next_manager_title);
        // The shortcut row's result is not added to the count that decides whether the manager
        // title is shown.
        updateLayoutStatus(mShortCut, Util.isCardDisable(this, "key_shortcut"));

        mCommute = (LinearLayout) findViewById(R.id.commute);
        mCommuteTitle = (TextView) mCommute.findViewById(R.id.place_setting_title);
        mCommuteTitle.setText(getString(R.string.commute));
        mCommuteStateTitle = (TextView) mCommute.findViewById(R.id.place_setting_symbol);

        mTaxi = (LinearLayout) findViewById(R.id.taxi);
        mTaxiTitle = (TextView) mTaxi.findViewById(R.id.place_setting_title);
        mTaxiTitle.setText(getString(R.string.taxi));
        mTaxiStateTitle = (TextView) mTaxi.findViewById(R.id.place_setting_symbol);

        mExpress = (LinearLayout) findViewById(R.id.express);
        mExpressTitle = (TextView) mExpress.findViewById(R.id.place_setting_title);
        mExpressTitle.setText(getString(R.string.express));
        mExpressStateTitle = (TextView) mExpress.findViewById(R.id.place_setting_symbol);

        mMusic = (LinearLayout) findViewById(R.id.music);
        mMusicTitle = (TextView) mMusic.findViewById(R.id.place_setting_title);
        mMusicTitle.setText(getString(R.string.music));
        mMusicStateTitle = (TextView) mMusic.findViewById(R.id.place_setting_symbol);

        // Music visibility is set here and again by updateLayoutStatus below; the later call gives
        // the final state and also counts the row.
        if (Util.isCardDisable(this, "key_music")) {
            mMusic.setVisibility(View.GONE);
        } else {
            mMusic.setVisibility(View.VISIBLE);
            mMusic.setOnClickListener(this);
        }

        // The unusual weather row is shown or hidden only here and is not counted toward the
        // manager title. Its label is refreshed inside updateBtnStatus rather than by its own call
        // in onResume.
        mUnusualWeather = (LinearLayout) findViewById(R.id.unusualweather);
        mUnusualWeatherTitle = (TextView) mUnusualWeather.
                findViewById(R.id.place_setting_title);
        mUnusualWeatherStatusTitle = (TextView) mUnusualWeather.
                findViewById(R.id.place_setting_symbol);
        mUnusualWeatherTitle.setText(getString(R.string.unusual_weather));

        if (Util.isCardDisable(this, "key_unusual_weather")) {
            mUnusualWeather.setVisibility(View.GONE);
        } else {
            mUnusualWeather.setVisibility(View.VISIBLE);
            mUnusualWeather.setOnClickListener(this);
        }

        mGroupon = (LinearLayout) findViewById(R.id.groupon);
        mGrouponTitle = (TextView) mGroupon.findViewById(R.id.place_setting_title);
        mGrouponTitle.setText(getString(R.string.groupon));
        mGrouponStateTitle = (TextView) mGroupon.findViewById(R.id.place_setting_symbol);

        mGreeting = (LinearLayout) findViewById(R.id.daily_greeting);
        mGreetingTitle = (TextView) mGreeting.findViewById(R.id.place_setting_title);
        mGreetingTitle.setText(getString(R.string.daily_greeting));
        mGreetingStateTitle = (TextView) mGreeting.findViewById(R.id.place_setting_symbol);

        mAgenda = (LinearLayout) findViewById(R.id.agenda);
        mAgendaTitle = (TextView) mAgenda.findViewById(R.id.place_setting_title);
        mAgendaTitle.setText(getString(R.string.agenda));
        mAgendaStateTitle = (TextView) mAgenda.findViewById(R.id.place_setting_symbol);

        // Sums the rows that stay visible. For example, with only commute and taxi enabled, count
        // becomes 2 and the manager title shows; with none enabled it is hidden.
        int count = 0;
        count += updateLayoutStatus(mCommute, Util.isCardDisable(this,
                "key_commute"));
        count += updateLayoutStatus(mTaxi, Util.isCardDisable(this,
                "key_ride"));
        count += updateLayoutStatus(mExpress, Util.isCardDisable(this,
                "key_express"));
        count += updateLayoutStatus(mMusic, Util.isCardDisable(this,
                "key_music"));
        count += updateLayoutStatus(mGroupon, Util.isCardDisable(this,
                "key_sms"));
        count += updateLayoutStatus(mGreeting, Util.isCardDisable(this,
                "key_daily_greeting"));
        count += updateLayoutStatus(mAgenda, Util.isCardDisable(this,
                "key_agenda"));
        if (count > 0) {
            mManagerTitle.setVisibility(View.VISIBLE);
        } else {
            mManagerTitle.setVisibility(View.GONE);
        }

        mChangeOrderLayout = (RelativeLayout) findViewById(R.id.chang_order_layout);
        mChangeOrderTitle = (TextView) findViewById(R.id.change_order_title);
        mChangeOrder = (TextView) findViewById(R.id.change_order);
        // The order button has its own listener that toggles reorder mode; its id has no case in
        // onClick.
        mChangeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyOrderStatus();
            }
        });
        mDynamicListView = (DynamicListView) findViewById(R.id.list);
        // Makes this activity receive the swap and drag start/end callbacks from the list.
        mDynamicListView.setRearrangeListener(this);
    }

    /**
     * Flips reorder mode. Entering it changes only the labels, while leaving it saves the current
     * order, so each finished edit session ends in one saveDB call. The adapter is told the new
     * mode either way, which needs mAdapter set by initQuickLaunchData.
     */
    private void modifyOrderStatus() {
        isChargeOrdering = !isChargeOrdering;
        if (isChargeOrdering) {
            mChangeOrder.setText(getString(R.string.complete));
            mChangeOrderTitle.setText(getString(R.string.hold_down_adjustment_order));
        } else {
            mChangeOrder.setText(getString(R.string.adjustment_order));
            mChangeOrderTitle.setText(getString(R.string.focus_on_dynamic));
            saveDB();
        }
        mAdapter.notifyChange(isChargeOrdering);
    }

    @Override
    public void onBackPressed() {
        // In reorder mode, Back leaves the mode and saves the order instead of closing the screen;
        // a second Back then closes it.
        if (isChargeOrdering) {
            modifyOrderStatus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the row when disabled; otherwise shows it and makes this activity its click handler.
     * Returns 1 only for a shown row so callers can sum visible rows; a null layout yields 0.
     */
    private int updateLayoutStatus(LinearLayout layout, boolean disable) {
        if (null != layout) {
            if (disable) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
                layout.setOnClickListener(this);
                return 1;
            }
        }

        return 0;
    }

    /**
     * Sets title to the opened or closed string. Each call with a non-null title also re-reads the
     * unusual weather card status and updates that row's label, so that label stays current after
     * onResume.
     */
    private void updateBtnStatus(TextView title, boolean open) {
        if (null != title) {
            if (open) {
                title.setText(getString(R.string.opened));
            } else {
                title.setText(getString(R.string.closed));
            }

            if (CardStatusUtil.getCardStatus(this, "key_unusual_weather")) {
                mUnusualWeatherStatusTitle.setText(getString(R.string.opened));
            } else {
                mUnusualWeatherStatusTitle.setText(getString(R.string.closed));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the labels reflect changes made in the detail screens that
        // onClick opens.
        updateBtnStatus(mShortCutStateTitle,
            CardStatusUtil.getCardStatus(this, "key_shortcut"));
        updateBtnStatus(mCommuteStateTitle,
                CardStatusUtil.getCardStatus(this, "key_commute"));
        updateBtnStatus(mTaxiStateTitle,
                CardStatusUtil.getCardStatus(this, "key_ride"));
        updateBtnStatus(mExpressStateTitle,
                CardStatusUtil.getCardStatus(this, "key_express"));
        updateBtnStatus(mMusicStateTitle,
                CardStatusUtil.getCardStatus(this, "key_music"));
        updateBtnStatus(mGrouponStateTitle,
                CardStatusUtil.getCardStatus(this, "key_sms"));
        updateBtnStatus(mGreetingStateTitle,
                CardStatusUtil.getCardStatus(this, "key_daily_greeting"));
        updateBtnStatus(mAgendaStateTitle,
                CardStatusUtil.getCardStatus(this, "key_agenda"));
        // Redraws the list rows as well; mAdapter must already exist, which initQuickLaunchData
        // ensures during onCreate.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Each fixed row opens its own screen. Rows that share CommonSettingActivity are told
        // apart by the integer setting_type extra, and each row passes a different value.
        switch (view.getId()) {
        case R.id.shortcut:
            startActivity(new Intent(this, LaunchActivity.class));
            break;
        case R.id.express:
            startActivity(new Intent(this, ExpressSettingActivity.class));
            break;

        case R.id.daily_greeting: {
            Intent iPlace = new Intent(this, CommonSettingActivity.class);
            iPlace.putExtra("setting_type", 1);
            startActivity(iPlace);
            break;
        }

        case R.id.music: {
            Intent iPlace = new Intent(this, CommonSettingActivity.class);
            iPlace.putExtra("setting_type", 4);
            startActivity(iPlace);
            break;
        }

        case R.id.unusualweather: {
            Intent intent = new Intent(this, UnusualWeatherSettingActivity.class);
            startActivity(intent);
            break;
        }

        case R.id.agenda: {
            Intent iPlace = new Intent(this, CommonSettingActivity.class);
            iPlace.putExtra("setting_type", 10);
            startActivity(iPlace);
            break;
        }

        case R.id.commute: {
            Intent iPlace = new Intent(this, CommonSettingActivity.class);
            iPlace.putExtra("setting_type", 2);
            startActivity(iPlace);
            break;
        }

        case R.id.taxi: {
            Intent iPlace = new Intent(this, CommonSettingActivity.class);
            iPlace.putExtra("setting_type", 3);
            startActivity(iPlace);
            break;
        }

        case R.id.groupon: {
            Intent iPlace = new Intent(this, CommonSettingActivity.class);
            iPlace.putExtra("setting_type", 5);
            startActivity(iPlace);
            break;
        }

        default:
            break;
        }
    }

    private void initQuickLaunchData() {
        // getData returns the stored or default JSON. A parse error is only logged, leaving the
        // lists partly or fully filled, and the adapter is still set up below.
        String json = getData();
        try {
            JSONArray data = new JSONArray(json);
            PALog.d(TAG, "getSettingOrderFromDb ->" + data.toString());
            SettingItem info;
            for (int i = 0; i < data.length(); i++) {
                JSONObject ob = data.getJSONObject(i);
                info = new SettingItem();
                info.setName(ob.optString("name"));
                info.setPackageName(ob.optString("packageName"));
                // Entries without a prefKey get one from their display name via getPrefKey, which
                // returns null for names it does not match.
                if (ob.has("prefKey")) {
                    info.setPrefKey(ob.optString("prefKey"));
                } else {
                    info.setPrefKey(getPrefKey(info.getName()));
                }

                // Disabled cards and the widget favorite card go to mHiddenEntries; the rest keep
                // their stored order in mEntries.
                if (Util.isCardDisable(this, info.getPrefKey())) {
                    mHiddenEntries.add(info);
                } else {
                    if ("key_widget_fav".equals(info.getPrefKey())) {
                        mHiddenEntries.add(info);
                   } else {
                        mEntries.add(info);
                   }
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException ", e);
        }

        if (mEntries != null) {
            mAdapter = new SettingOrderAdapter(this, mEntries, mDynamicListView);
            mDynamicListView.setAdapter(mAdapter);
            // The list sits inside a scroll view, so its height is reset to fit its rows.
            Util.resetListViewHeight(mDynamicListView);
            mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are ignored while reordering so that touching a row during an edit
                    // does not open a detail screen.
                    if (!isChargeOrdering) {
                        gotoActivity(mEntries.get(position));
                    }
                }
            });
            // The reorder header is shown only when at least one card is listed.
            if (mEntries.size() > 0) {
                mChangeOrderLayout.setVisibility(View.VISIBLE);
            } else {
                mChangeOrderLayout.setVisibility(View.GONE);
            }
        }
    }

    private void gotoActivity(SettingItem item) {
        // Items with an empty name or flagged disabled are ignored. Only the four packages matched
        // below open a screen, since the intent is started only inside a matching branch.
        if (null != item && !TextUtils.isEmpty(item.getName())) {
            if (!item.getDisable()) {
                Intent p = null;
                p = new Intent(this, CommonSettingActivity.class);
                if (TextUtils.equals(item.getPackageName(), "com.xiaomi.hm.health")) {
                    p.putExtra("setting_type", 8);
                    startActivity(p);
                } else if (TextUtils.equals(item.getPackageName(), "com.miui.securitycenter")) {
                    p.putExtra("setting_type", 6);
                    startActivity(p);
                } else if (TextUtils.equals(item.getPackageName(), "com.duokan.reader")) {
                    p.putExtra("setting_type", 7);
                    startActivity(p);
                } else if (TextUtils.equals(item.getPackageName(), "com.miui.personalassistant.favorite")) {
                    p.putExtra("setting_type", 9);
                    startActivity(p);
                }
            }
        }
    }

    /**
     * Saves the visible entries followed by the hidden ones. For example, visible [A, B] and
     * hidden [C] are saved as [A, B, C]. The string comes from ArrayList.toString, which wraps the
     * joined toString of each SettingItem in brackets.
     */
    private void saveDB() {
        if (null == mEntries || null == mHiddenEntries) {
            return;
        }

        ArrayList<SettingItem> entries = new ArrayList<SettingItem>();
        Iterator<SettingItem> ie = mEntries.iterator();
        SettingItem settingItem;
        while (ie.hasNext()) {
            settingItem = ie.next();
            entries.add(settingItem);
        }

        ie = mHiddenEntries.iterator();
        while (ie.hasNext()) {
            settingItem = ie.next();
            entries.add(settingItem);
        }

        String data = entries.toString();
        mContentStorage.insert(this, DB_PACKAGENAME, DB_UNIQUEID, "",
                System.currentTimeMillis(), data);

        // After writing, a broadcast asks the screen to refresh so the new order can take effect.
        Util.sendUpdateScreenBroadcast(this);
    }

    private String getData() {
        String json = null;
        // Creates the storage instance that saveDB also uses later.
        mContentStorage = new AssistantContentStorage();
        Cursor cursor = mContentStorage.query(this, DB_PACKAGENAME, "");
        try {
            if (null != cursor) {
                // Only the first row of the query result is read.
                if (cursor.moveToFirst()) {
                    json = cursor.getString(cursor.getColumnIndex("data"));
                }
            }
            // When there is no row or the data is empty, a default order from Util.createOrderData
            // is stored and returned as-is, without the decryption step.
            if (TextUtils.isEmpty(json)) {
                String defaultOrderData = Util.createOrderData(this);
                mContentStorage.insert(this, DB_PACKAGENAME, DB_UNIQUEID,
                        "", System.currentTimeMillis(), defaultOrderData);
                json = defaultOrderData;
            } else {
                // stored data is decrypted with the row timestamp plus the last three characters of the package key
                String passwd = DB_PACKAGENAME.substring(DB_PACKAGENAME.length()-3);
                long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                json = CryptUtil.decrypt(json, (timestamp + passwd));
            }
        } finally {
            // The cursor is closed on every path, including when decryption throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return json;
    }

    @Override
    public void onOrderChanged(int oldIndex, int newIndex) {
       // Swaps the two positions rather than moving one item. For example, oldIndex 0 and newIndex
       // 2 turn [A, B, C] into [C, B, A]. The change is saved only when reorder mode ends.
       SettingItem temp = mEntries.get(oldIndex);
       mEntries.set(oldIndex, mEntries.get(newIndex));
       mEntries.set(newIndex, temp);
    }

    @Override
    public void onDragStart() {
        // While dragging, the parent is asked not to intercept touches, so the scroll view does
        // not scroll instead of the item moving.
        mIsTouchDrag = true;
            resetTouchEvent(true);
    }

    @Override
    public void onDragEnd() {
        mIsTouchDrag = false;
        resetTouchEvent(false);
    }

    private void resetTouchEvent(boolean disallowIntercept) {
        // Applies to the list's direct parent; onDragEnd passes false to lift the request again.
        mDynamicListView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Maps a display name to its preference key by comparing it with four string resources. An
     * empty or unmatched name returns null.
     */
    private String getPrefKey(String name) {
        String key = null;
        if (!TextUtils.isEmpty(name)) {
            if (name.equals(getResources().getString(R.string.mi_sport))) {
                key = "key_step";
            } else if (name.equals(getResources().getString(R.string.remain_flow))) {
                key = "key_data_usage";
            } else if (name.equals(getResources().getString(R.string.duokan_reading))) {
                key = "key_duokan";
            } else if(name.equals(getResources().getString(R.string.widget_fav))) {
                key = "key_widget_fav";
            }
       }
       return key;
    }
}
