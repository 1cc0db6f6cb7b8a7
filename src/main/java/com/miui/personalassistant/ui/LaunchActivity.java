/*
 * Settings screen for the shortcut card: a switch turns the card on or off, a radio group picks
 * app suggestions or a fixed list of function launches, and that list can be reordered by dragging
 * or have single entries replaced through a picker screen. The list is read at start from one
 * encrypted storage row, or built from defaults when that row is missing or unusable, and is
 * written back after each reorder session or replacement. The on/off state and type go to
 * preferences, and each change sends an update-screen broadcast. onCreate must build the views,
 * then the list and adapter, then apply the stored type and switch state.
 */
package com.miui.personalassistant.ui;

import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.ContentStorage;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.FunctionLaunchConfig;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.ui.adapter.LaunchOrderAdapter;
import com.miui.personalassistant.ui.widget.CustomScrollView;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;

import miui.widget.DynamicListView;
import miui.widget.SlidingButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends BaseSettingActivity implements DynamicListView.RearrangeListener {

    /**
     * Used as the log tag for this screen's messages.
     */
    private final String TAG = LaunchActivity.class.getSimpleName();
    private RelativeLayout mLaunchEnable;
    private SlidingButton mSlidingButton;
    private RadioGroup mFuncTypeRg;
    private RadioButton mFuncLaunch;
    private RadioButton mAppSuggest;
    private TextView mChangeOrder;
    private DynamicListView mListView;
    private CustomScrollView mScrollView;
    /**
     * Request code for the picker; onActivityResult does not check it and acts on any RESULT_OK.
     */
    private static final int CODE_REQUEST = 1;
    /**
     * Names the storage row that holds the list; its last three characters also form the tail of
     * the decryption key.
     */
    private final String DB_PACKAGENAME = "com.miui.personalassistant.FUNCTIONLAUNCH";
    private final String SHAREDPREF_APP_SUGGEST = "app_suggest";
    private final String SHAREDPREF_FUNCTION_LAUNCH = "function_launch";
    private final String CONFIG_PATH = "/MIUI/assistant";
    private final String DB_UNIQUEID = "0";
    public static final String KEY_FUNCTION_SELECTED = "key_function_selected";
    public static final String KEY_POSITION_SELECTED = "key_position_selected";
    /**
     * The list always shows exactly this many entries; a stored array of any other length is
     * thrown away in favour of defaults.
     */
    public static final int FUNCTION_LAUNCH_SIZE = 5;
    private final float ALPHA_ENABLE = 1.0f;
    private final float ALPHA_DISABLE = 0.5f;
    private LinearLayout mTypeFuncLaunch;
    private ArrayList<FunctionLaunch> mEntries = new ArrayList<FunctionLaunch>();
    private LaunchOrderAdapter mAdapter;
    /**
     * True only between onDragStart and onDragEnd; dispatchTouchEvent reads it to auto-scroll the
     * page during a drag.
     */
    private boolean mIsTouchDrag;
    private ContentStorage mContentStorage;
    private FunctionLaunchConfig mConfig = new FunctionLaunchConfig();
    /**
     * Set in addDataToList to the external storage root plus CONFIG_PATH; icon files are written
     * below it.
     */
    private String mStoreDirPath;
    /**
     * True while the list is in reorder mode, toggled only by modifyOrderState.
     */
    private boolean isChargeOrdering = false;
    private LinearLayout mLlTitleBarContainer;
    private LinearLayout mLlTitleBarContainerShade;
    private Handler mHandler = new Handler();
    private TextView mChangeOrderTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        initView();
        initQuickLaunchData();
        initType();
    }

    private void initView() {
        // The status bar height is added to the top padding of both the title bar and its shade
        // copy, so neither is drawn under the status bar.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        ((TextView)findViewById(R.id.tv_setting_brief_title)).setText(R.string.launch_top);
        mLlTitleBarContainer = (LinearLayout) findViewById(R.id.ll_title_bar_container);
        mLlTitleBarContainer.setPadding(0, mLlTitleBarContainer.getPaddingTop() + statusBarHeight, 0, mLlTitleBarContainer.getPaddingBottom());
        mLlTitleBarContainerShade = (LinearLayout) findViewById(R.id.ll_title_bar_container_shade);
        mLlTitleBarContainerShade.setPadding(0, mLlTitleBarContainerShade.getPaddingTop() + statusBarHeight, 0, mLlTitleBarContainerShade.getPaddingBottom());
        findViewById(R.id.back_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScrollView = (CustomScrollView) findViewById(R.id.scrollview);
        mScrollView.setOnScrollListener(this);
        mLaunchEnable = (RelativeLayout) findViewById(R.id.launch_enable);
        mSlidingButton = (SlidingButton) findViewById(R.id.sliding_button);
        mFuncLaunch = (RadioButton) findViewById(R.id.function_launch);
        mAppSuggest = (RadioButton) findViewById(R.id.app_suggest);
        mFuncTypeRg = (RadioGroup) findViewById(R.id.function_type);
        mChangeOrderTitle = (TextView) findViewById(R.id.change_order_title);
        mChangeOrder = (TextView) findViewById(R.id.change_order);
        mTypeFuncLaunch = (LinearLayout) findViewById(R.id.type_function_launch);
        mListView = (DynamicListView) findViewById(R.id.list);
        mListView.setRearrangeListener(this);
        // Tapping the whole row flips the switch, so the row and the switch itself lead to the
        // same setLaunchEnable and broadcast.
        mLaunchEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mSlidingButton.isChecked();
                setLaunchEnable(!isChecked);
                Util.sendUpdateScreenBroadcast(LaunchActivity.this);
            }
        });
        mSlidingButton.setOnPerformCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLaunchEnable(isChecked);
                Util.sendUpdateScreenBroadcast(LaunchActivity.this);
            }
        });
        mFuncTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int buttonId = group.getCheckedRadioButtonId();
                // updateTypeUI checks the matching radio button and returns the preference string
                // for that type.
                String uiType = updateTypeUI(buttonId);
                mConfig.setFunctionType(uiType);
                // Moving to app suggestions while in reorder mode ends reorder mode, which also
                // saves the current order.
                if (buttonId == R.id.app_suggest && isChargeOrdering) {
                    modifyOrderState();
                }
                PrefUtil.setAppCardType(getApplicationContext(), "key_shortcut_type", uiType);
                Util.sendUpdateScreenBroadcast(LaunchActivity.this);
            }
        });
        mChangeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyOrderState();
            }
        });
        // darkened wallpaper as the page background
        Drawable bg = WallpaperManager.getInstance(this).getDrawable();
        bg.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.ll_setting_root).setBackground(bg);
        ((ImageView)findViewById(R.id.iv_setting_brief_icon)).setImageResource(R.drawable.iv_setting_card_brief_app);
    }

    /**
     * Switches reorder mode on or off. Entering it changes the button and title texts and stops
     * the parent scroll view from taking touches. Leaving it restores the texts, saves the list
     * and sends the broadcast, so one reorder session produces a single save.
     */
    private void modifyOrderState() {
        isChargeOrdering = !isChargeOrdering;
        resetTouchEvent(isChargeOrdering);
        if (isChargeOrdering) {
            mChangeOrder.setText(getResources().getString(R.string.launch_order_finish));
            mChangeOrderTitle.setText(getString(R.string.hold_down_adjustment_order));
        } else {
            mChangeOrder.setText(getResources().getString(R.string.launch_order_change));
            mChangeOrderTitle.setText(getString(R.string.launch_function));
            saveDB();
            Util.sendUpdateScreenBroadcast(this);
        }
        // The adapter is told the new mode so the rows can show their reorder or normal state.
        mAdapter.notifyChange(isChargeOrdering);
    }

    /**
     * Applies the stored type and switch state once at start. An empty stored type selects app
     * suggestions and turns the card on. Otherwise a stored function-launch value selects that
     * type, any other value selects app suggestions, and the card state comes from its own stored
     * status.
     */
    private void initType() {
        String configString = PrefUtil.getAppCardType(this, "key_shortcut_type", SHAREDPREF_APP_SUGGEST);
        if (TextUtils.isEmpty(configString)) {
            updateTypeUI(R.id.app_suggest);
            setLaunchEnable(true);
        } else {
            if (SHAREDPREF_FUNCTION_LAUNCH.equals(configString)) {
                updateTypeUI(R.id.function_launch);
            } else {
                updateTypeUI(R.id.app_suggest);
            }
            boolean isOpen = CardStatusUtil.getCardStatus(this, "key_shortcut");
            PALog.i(TAG, "isOpen=" + isOpen);
            setLaunchEnable(isOpen);
        }
    }

    /**
     * Makes the controls match the switch state and stores that state. When enabled, the radio
     * group is fully opaque and the list is opaque only if function launch is selected; when
     * disabled, both are dimmed to half alpha and the radio buttons stop taking clicks.
     */
    private void setLaunchEnable(boolean enable) {
        if (enable) {
            mFuncTypeRg.setAlpha(ALPHA_ENABLE);
            if (mFuncLaunch.isChecked()) {
                mTypeFuncLaunch.setAlpha(ALPHA_ENABLE);
            } else {
                mTypeFuncLaunch.setAlpha(ALPHA_DISABLE);
            }
        } else {
            mFuncTypeRg.setAlpha(ALPHA_DISABLE);
            mTypeFuncLaunch.setAlpha(ALPHA_DISABLE);
        }
        // set the clickable for sliding button and function type
        mSlidingButton.setChecked(enable);
        mAppSuggest.setClickable(enable);
        mFuncLaunch.setClickable(enable);
        // The order button ends up clickable only when the switch is on and function launch is
        // selected; the check below clears it in every other case.
        if (mFuncLaunch.isChecked()) {
            if (mAdapter != null) {
                mAdapter.setEnabled(enable);
            }
            if (mSlidingButton.isChecked()) {
                mChangeOrder.setClickable(true);
            }
        }
        if (!mSlidingButton.isChecked() || !mFuncLaunch.isChecked()) {
            mChangeOrder.setClickable(false);
        }
        mConfig.setOpen(enable);
        // save the enable and type
        saveSharedPreferences(enable, mConfig.getFunctionType());
    }

    // init DB and list data
    private void initQuickLaunchData() {
        // Fills mEntries before the adapter is created, so the adapter starts with the full list.
        addDataToList();
        if (mEntries != null) {
            mAdapter = new LaunchOrderAdapter(this, mEntries, mListView);
            mAdapter.setChangeClickListener(new LaunchOrderAdapter.OnChangeClickListener() {
                @Override
                public void onChangeClick(int position) {
                    // Taps are ignored in reorder mode. Otherwise the entry and its position go to
                    // the picker under the same keys that onActivityResult reads back.
                    if (!isChargeOrdering) {
                        FunctionLaunch fl = mEntries.get(position);
                        Intent intent = new Intent(LaunchActivity.this, QuickStartPickerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_FUNCTION_SELECTED, fl);
                        bundle.putInt(KEY_POSITION_SELECTED, position);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, CODE_REQUEST);
                    }
                }
            });
            mListView.setAdapter(mAdapter);
            // The list's height is set to fit its rows, since the list sits inside a scroll view.
            Util.resetListViewHeight(mListView);
            mListView.setFocusable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            FunctionLaunch flSelected = data.getParcelableExtra(KEY_FUNCTION_SELECTED);
            int positionSelected = data.getIntExtra(KEY_POSITION_SELECTED, -1);
            mEntries.set(positionSelected, flSelected);
            mAdapter.setEntries(mEntries);
            mAdapter.notifyDataSetChanged();
            saveDrawable(flSelected, positionSelected);
            saveDB();
            Util.sendUpdateScreenBroadcast(this);
        }
    }

    /**
     * Loads the list into mEntries. The stored row is decrypted with a key made of its timestamp
     * followed by the last three characters of DB_PACKAGENAME, then parsed as a JSON array. An
     * array is kept only if it has exactly FUNCTION_LAUNCH_SIZE items. For example, a stored array
     * of 4 items leaves arrayDb null, so the defaults are used. Text that fails to parse becomes
     * an empty array and leads to the same result.
     */
    private void addDataToList() {
        mStoreDirPath = Environment.getExternalStorageDirectory() + CONFIG_PATH;
        mContentStorage = new AssistantContentStorage();
        boolean isNewDb = true;
        JSONArray arrayDb = null;
        Cursor cursor = null;
        try {
            cursor = mContentStorage.query(this, DB_PACKAGENAME, "");
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(data)) {
                    String sub = DB_PACKAGENAME.substring(DB_PACKAGENAME.length() - 3);
                    long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    String result = CryptUtil.decrypt(data, String.valueOf(time) + sub);
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray array;
                        try {
                            array = new JSONArray(result);
                        } catch (JSONException e) {
                            PALog.e(TAG, "JSONException", e);
                            array = new JSONArray();
                        }
                        if (array.length() == FUNCTION_LAUNCH_SIZE) {
                            arrayDb = array;
                            isNewDb = false;
                        }
                    }
                }                
            }
            if (arrayDb == null || arrayDb.length() == 0) {
                // Each default entry has its icon drawn to a numbered file, and the file path is
                // put into the entry before the entry is turned into a FunctionLaunch.
                arrayDb = FunctionLaunchConfig.createInitData(this);
                for (int i = 0; i < arrayDb.length(); i++) {
                    JSONObject jsonObject = arrayDb.getJSONObject(i);
                    Drawable drawable = createDrawable(jsonObject);
                    String drawablePath = getDrawablePath(drawable, i);
                    jsonObject.put("drawablePath", drawablePath);
                }
            }
            if (arrayDb != null) {
                for (int i = 0; i < arrayDb.length(); i++) {
                    JSONObject json = arrayDb.getJSONObject(i);
                    FunctionLaunch fl = new FunctionLaunch();
                    fl.setId(json.optString("id"));
                    fl.setName(json.optString("name"));
                    fl.setUri(json.optString("uri"));
                    fl.setParentName(json.optString("parentName"));
                    fl.setPackageName(json.optString("packageName"));
                    fl.setClassName(json.optString("className"));
                    fl.setDrawablePath(json.optString("drawablePath"));
                    fl.setXspace(json.optBoolean("isXspace"));
                    String drawableName = json.optString("drawableName");
                    fl.setDrawableName(drawableName);
                    // The drawable id is looked up from the stored drawable name and is not read
                    // from the JSON.
                    fl.setDrawableId(ImageUtil.getResource(Application.getAppContext(), drawableName));
                    mEntries.add(fl);
                }
            }
        } catch (JSONException e) {
            PALog.e(TAG, "JSONException", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // isNewDb is still true when defaults were built or an exception ended the load, so the
        // current list is written to storage at once.
        if (isNewDb) {
            saveDB();
        }
    }

    /**
     * Builds the icon from the entry's isXspace flag, package name and drawableId, using 0 when a
     * key is absent.
     */
    private Drawable createDrawable(JSONObject json) {
        boolean isXspace = json.optBoolean("isXspace");
        String packageName = json.optString("packageName");
        int drawableId = json.optInt("drawableId");
        return ImageUtil.getLaunchDrawable(this, isXspace, packageName, drawableId);
    }

    /**
     * Only the function-launch id selects that type, and any other id falls to app suggestions.
     * The radio buttons, the list's alpha, whether the order button takes clicks and whether the
     * adapter is enabled all follow the chosen type.
     */
    private String updateTypeUI(int showButtonId) {
        String uiType;
        boolean isFunctionLaunch;
        switch (showButtonId) {
            case R.id.function_launch:
                isFunctionLaunch = true;
                mTypeFuncLaunch.setAlpha(ALPHA_ENABLE);
                uiType = SHAREDPREF_FUNCTION_LAUNCH;
                break;
            default:
                isFunctionLaunch = false;
                mTypeFuncLaunch.setAlpha(ALPHA_DISABLE);
                uiType = SHAREDPREF_APP_SUGGEST;
                break;
        }
        mAppSuggest.setChecked(!isFunctionLaunch);
        mFuncLaunch.setChecked(isFunctionLaunch);
        mChangeOrder.setClickable(isFunctionLaunch);
        if (mAdapter != null) {
            mAdapter.setEnabled(isFunctionLaunch);
        }
        return uiType;
    }

    /**
     * Writes the icon as PNG under the launch_icon folder, naming it by the slot number counted
     * from 1: position 0 gives launch_icon1.png. A null drawable writes nothing and returns null.
     */
    private String getDrawablePath(Drawable drawable, int positionSelected) {
        String pathName = null;
        if (drawable == null) {
            return pathName;
        }
        String filePath = mStoreDirPath + "/launch_icon/";
        String fileName = "launch_icon" + (positionSelected + 1) + ".png";
        pathName = filePath + fileName;
        FileUtils.saveDrawableToFile(drawable, pathName);
        return pathName;
    }

    /**
     * Draws the chosen entry's icon over the file path stored for that slot in the saved row, so
     * each slot keeps its file name. If that path is empty or no row can be read, no file is
     * written and the entry keeps its own path.
     */
    private void saveDrawable(FunctionLaunch flSelected, int positionSelected) {
        int drawableId = flSelected.getDrawableId();
        String packageName = flSelected.getPackageName();
        boolean isXspace = flSelected.isXspace();
        Drawable sDrawable = ImageUtil.getLaunchDrawable(this, isXspace, packageName, drawableId);
        if (sDrawable != null) {
            JSONArray array = getDataFromDb();
            if (array != null && array.length() > 0) {
                try {
                    String drawablePath = array.getJSONObject(positionSelected).optString("drawablePath");
                    if (!TextUtils.isEmpty(drawablePath)) {
                        FileUtils.saveDrawableToFile(sDrawable, drawablePath);
                        flSelected.setDrawablePath(drawablePath);
                    }
                } catch (JSONException e) {
                    PALog.e(TAG, "JSONException", e);
                }
            }
        }
    }

    /**
     * Reads and decrypts the stored row with the same key rule as addDataToList. Returns null when
     * there is no row, when the data is empty or when parsing fails.
     */
    private JSONArray getDataFromDb() {
        String data = null;
        JSONArray array;
        Cursor cursor = mContentStorage.query(this, DB_PACKAGENAME, "");
        if (cursor != null && cursor.moveToFirst()) {
            data = cursor.getString(cursor.getColumnIndex("data"));
        }
        if (!TextUtils.isEmpty(data)) {
            String sub = DB_PACKAGENAME.substring(DB_PACKAGENAME.length() - 3);
            long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
            String result = CryptUtil.decrypt(data, String.valueOf(time) + sub);
            try {
                array = new JSONArray(result);
                cursor.close();
                return array;
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    private void saveSharedPreferences(boolean enable, String type) {
        CardStatusUtil.setCardStatus(this, "key_shortcut", enable);
        PrefUtil.setAppCardType(getApplicationContext(), "key_shortcut_type", type);
    }

    /**
     * Writes the list's string form to the single row under DB_UNIQUEID, passing the current time
     * as the timestamp.
     */
    private void saveDB() {
        if (mEntries != null) {
            String result = mEntries.toString();
            mContentStorage.insert(this, DB_PACKAGENAME, DB_UNIQUEID, "", System.currentTimeMillis(),
                    result);
        }
    }

    /**
     * Swaps the two entries in mEntries. For example, from 1 and to 2 exchange the second and
     * third items, and the other items stay where they are.
     */
    public void onOrderChanged(int from, int to) {
        FunctionLaunch tmp = mEntries.get(from);
        mEntries.set(from, mEntries.get(to));
        mEntries.set(to, tmp);
    }

    public void onDragStart() {
        mIsTouchDrag = true;
        resetTouchEvent(true);
    }

    public void onDragEnd() {
        mIsTouchDrag = false;
        resetTouchEvent(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsTouchDrag) {
            float touchY = ev.getRawY();
            float screenY = Device.getDisplayHeight(this);
            // scroll the page while dragging near the bottom of the screen
            if (touchY + 200 >= screenY) {
                mHandler.postDelayed(mScrollListRunnable, 50);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private Runnable mScrollListRunnable = new Runnable() {
        @Override
        public void run() {
            mScrollView.smoothScrollBy(0, 100);
        }
    };

    /**
     * Stops the list's parent from intercepting touches during reorder mode or a drag, so vertical
     * movement reaches the list instead of scrolling the page.
     */
    private void resetTouchEvent(boolean isChargeOrdering) {
        mListView.getParent().requestDisallowInterceptTouchEvent(isChargeOrdering);
    }

    @Override
    public void onBackPressed() {
        // In reorder mode, back ends that mode (which saves the order) instead of closing the
        // screen.
        if (isChargeOrdering) {
            modifyOrderState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public float onScroll(int scrollY) {
        // The base class works out the alpha from the scroll offset, and the shade title bar takes
        // that same alpha.
        float alpha = super.onScroll(scrollY);
        mLlTitleBarContainerShade.setAlpha(alpha);
        return alpha;
    }

}
