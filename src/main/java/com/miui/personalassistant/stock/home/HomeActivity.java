/*
 * Runs the stock watch-list screen, which lists saved stocks through StocksAdapter. The user can
 * reorder them by dragging, open a tapped stock through HybridIntent, add stocks through search
 * while fewer than eight are listed, and pick one of two color schemas. Stock changes from
 * StockDataManager reach the list through a listener registered in initView and removed in
 * onDestroy. Drags start from a row's handle and go to DynamicListView, whose rearrange callbacks
 * swap adapter entries at each step and persist the net move when the drag ends. The color choice
 * is stored in StockPrefs, shown in a label and followed by a screen-update broadcast.
 */
package com.miui.personalassistant.stock.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.service.express.view.DisclaimerManager;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.hybrid.HybridIntent;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.search.SearchActivity;
import com.miui.personalassistant.stock.utils.StockDataManager;
import com.miui.personalassistant.stock.utils.StockPrefs;
import com.miui.personalassistant.ui.BaseActivity;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import miui.widget.DropDownSingleChoiceMenu;
import miui.widget.DynamicListView;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";
    private static final String EXTRA_KEY_OPEN_BY = "open_by";
    private static final String PKG_STOCK = "com.tigerbrokers.stock";

    /**
     * Schema value for the first menu entry; any other value, here 1, selects the second label.
     */
    private static final int REA_GROW_BLUE_DOWN = 0;
    private DynamicListView mListView;
    private ImageView mLayoutFooter;
    private StocksAdapter mStocksAdapter;

    /**
     * Hold the first old index and the last new index of one drag; -1 means no step has been seen
     * yet.
     */
    private int mDragFrom;
    private int mDragTo;

    private View mColorSchema;
    private TextView mColorSchemaText;

    private Context mContext;

    private View mAddView;

    private DropDownSingleChoiceMenu mSchemaColorPopupMenu;

    /**
     * Reloads the adapter whenever StockDataManager reports a stock change.
     */
    private StockDataManager.OnStocksChangeListener mOnStocksChangeListener =
            new StockDataManager.OnStocksChangeListener() {
                @Override
                public void onChange() {
                    reloadData();
                }
            };

    private View.OnClickListener mColorSchemaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu is built on the first tap and reused afterward; only its selection is
            // refreshed from StockPrefs on each show.
            if (mSchemaColorPopupMenu == null) {
                ArrayList<String> items = new ArrayList<>();
                items.add(getResources().getString(R.string.red_grow_blue_dowm));
                items.add(getResources().getString(R.string.red_dowm_blue_grow));
                mSchemaColorPopupMenu = new DropDownSingleChoiceMenu(HomeActivity.this);
                mSchemaColorPopupMenu.setAnchorView(findViewById(R.id.popup_anchor));
                mSchemaColorPopupMenu.setItems(items);
                mSchemaColorPopupMenu.setOnMenuListener(mMenuClickListener);
            }
            mSchemaColorPopupMenu.setSelectedItem(StockPrefs.getColorSchema(mContext));
            mSchemaColorPopupMenu.show();
        }
    };

    private DropDownSingleChoiceMenu.OnMenuListener mMenuClickListener = new DropDownSingleChoiceMenu.OnMenuListener() {
        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {

        }

        @Override
        public void onItemSelected(DropDownSingleChoiceMenu menu, int index) {
            // Maps the menu position to a schema: index 0 gives REA_GROW_BLUE_DOWN, and any other
            // index gives 1.
            int selectSchema = index == 0 ? REA_GROW_BLUE_DOWN : 1;
            clickColorSchema(selectSchema);
            // The broadcast is sent only after clickColorSchema has stored the new schema.
            Util.sendUpdateScreenBroadcast(mContext);
        }
    };

    /**
     * Builds an implicit intent by action string, carrying the opener tag that
     * recordEventInBackground later reports as the source.
     */
    public static Intent acquireIntent(String openedBy) {
        Intent intent = new Intent("stockassistant.action.main");
        intent.putExtra(EXTRA_KEY_OPEN_BY, openedBy);
        return intent;
    }

    /**
     * Explicit-class variant of the same intent, with the same open_by extra.
     */
    public static Intent acquireIntent(Context context, String openBy) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_KEY_OPEN_BY, openBy);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_activity_home);
        // The application context serves the data manager, prefs, toasts and launches, and it is
        // cleared in onDestroy.
        mContext = getApplicationContext();
        // initView must run after setContentView because it looks up views in the inflated layout.
        initView();
        checkLogin(this);
        recordEventInBackground();
    }

    /**
     * Reads the open_by extra off the UI thread and records a count event with it as the source; a
     * missing extra puts a null value into the map.
     */
    private void recordEventInBackground() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                if (intent != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", intent.getStringExtra(EXTRA_KEY_OPEN_BY));
                    MiStatUtil.recordCountEvent(null, "settings_set_key_stock", map);
                }
            }
        });
    }

    private void initView() {
        // The listener is registered before the adapter exists; reloadData checks for a null
        // adapter, so an early change is harmless.
        StockDataManager.getInstance(mContext).registerListener(mOnStocksChangeListener);

        mColorSchema = findViewById(R.id.color_schema);
        mColorSchemaText = (TextView) findViewById(R.id.color_schema_des);
        mColorSchema.setOnClickListener(mColorSchemaClickListener);

        updateColorSchema(StockPrefs.getColorSchema(mContext));
        mLayoutFooter = (ImageView) findViewById(R.id.stock_home_footer);
        mLayoutFooter.setOnClickListener(this);
        // In forced dark mode the footer swaps to the dark variant of its logo.
        if (needForceDark()) {
            mLayoutFooter.setImageResource(R.drawable.stock_data_source_logo_dark);
        }
        // setTaskDescription exists only from API 21, which is why the call is version-guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.setting_stock)));
        }

        mListView = (DynamicListView) findViewById(R.id.stock_list);
        mAddView = findViewById(R.id.add);
        mAddView.setOnClickListener(this);
        // The adapter receives the drag listener so each row's handle can ask this list to start
        // dragging that position.
        mStocksAdapter = new StocksAdapter(this);
        mStocksAdapter.setDragListener(dragItemViewClickListener);
        mListView.setAdapter(mStocksAdapter);
        mListView.setRearrangeListener(mRearrangeListener);
        // The list shows this view whenever the adapter count is zero.
        mListView.setEmptyView(findViewById(R.id.empty_view));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // A null item makes startHybridActivity return without opening anything.
            Stock stock = (Stock) mStocksAdapter.getItem(position);
            startHybridActivity(stock);
        });
    }

    /**
     * Updates the label first, then persists the choice and marks the setting unsynced through
     * CloudServiceUtil.
     */
    private void clickColorSchema(int which) {
        updateColorSchema(which);
        StockPrefs.setColorSchema(mContext, which);
        CloudServiceUtil.setUnSync(this, "9");
    }

    @Override
    protected void onDestroy() {
        // Unregisters before nulling the field, because unregistering needs the same listener
        // instance that was registered.
        StockDataManager.getInstance(mContext).unRegisterListener(mOnStocksChangeListener);
        mContext = null;
        mOnStocksChangeListener = null;
        super.onDestroy();
        // Removes the disclaimers registered under this class name, which is the location that
        // onClick passes to showDisclaimer.
        DisclaimerManager.getInstance().destroyAllByLocation(HomeActivity.class.getName());
    }


    private void updateColorSchema(int schema) {
        // Any schema other than REA_GROW_BLUE_DOWN shows the second label.
        int id = schema == REA_GROW_BLUE_DOWN ?
                R.string.red_grow_blue_dowm : R.string.red_dowm_blue_grow;
        mColorSchemaText.setText(id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.stock_home_footer) {
            // If the PKG_STOCK app is missing, logs a download event and opens its market page.
            // Otherwise it shows the disclaimer and launches the app only from the agree callback.
            if (!Util.isInstalled(mContext, PKG_STOCK)) {
                MiStatUtil.recordDownloadEvent(PKG_STOCK, "stock_settings");
                Util.openInMarket(mContext, PKG_STOCK);
            } else {
                DisclaimerManager.getInstance().showDisclaimer(this, false, HomeActivity.class.getName(), "key_laohu_first",
                        true, mContext.getString(R.string.disclaimer_title), mContext.getString(R.string.disclaimer_content, mContext.getString(R.string.stock_title)),
                        new DisclaimerManager.OnAgreeClickListener() {
                            @Override
                            public void onAgreeClick() {
                                Util.startAppByPackageName(mContext, PKG_STOCK);
                            }
                        });
            }
        }
        if (v.getId() == R.id.add) {
            // Search opens only while fewer than 8 stocks are listed, or when the adapter is null.
            // For example, 7 rows open search and 8 rows show the max-count toast.
            if (mStocksAdapter == null || mStocksAdapter.getCount() < 8) {
                Intent intent = new Intent(this, SearchActivity.class);
                // NO_HISTORY keeps the search screen out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                Util.startActivity(this, intent);
            } else {
                ToastUtil.show(getApplicationContext(), R.string.stock_toast_add_max_count);
            }
        }
    }

    private void startHybridActivity(Stock stock) {
        if (stock == null) {
            return;
        }
        HybridIntent.startHybridActivity(this, stock.getSymbol());
    }

    private DynamicListView.RearrangeListener mRearrangeListener = new DynamicListView.RearrangeListener() {
        @Override
        public void onOrderChanged(int oldIndex, int newIndex) {
            // Swaps the adapter list in place at each step, so the shown order follows the drag.
            mStocksAdapter.swapElements(oldIndex, newIndex);
            // Only the first step sets mDragFrom. For example, moving a row from 2 to 3 and then
            // from 3 to 4 ends with from 2 and to 4.
            if (mDragFrom == -1) {
                mDragFrom = oldIndex;
            }
            mDragTo = newIndex;
        }

        @Override
        public void onDragStart() {
            // Reset at each drag start so that onOrderChanged can detect its first step.
            mDragFrom = -1;
            mDragTo = -1;
            // Keeps parent views from intercepting touches during the drag; this is released again
            // in onDragEnd.
            mListView.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onDragEnd() {
            PALog.d(TAG, String.format("onDragEnd(), drag from %s to %s", mDragFrom, mDragTo));
            // Persists the net move once per drag; if no step happened, both values are still -1.
            mStocksAdapter.updateStocksSort(mDragFrom, mDragTo);
            mListView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    };

    StockItemViewHolder.DragItemViewClickListener dragItemViewClickListener = new StockItemViewHolder.DragItemViewClickListener() {

        @Override
        public void startDragging(int position) {
            mListView.startDragging(position);
        }
    };

    /**
     * Called by the stock change listener; does nothing until initView has created the adapter.
     */
    public void reloadData() {
        if (mStocksAdapter != null) {
            mStocksAdapter.reloadData();
        }
    }

    /**
     * Enables stay-time recording, reported under the key that getStayEventKey returns.
     */
    @Override
    protected boolean needRecordStayTime() {
        return true;
    }

    @Override
    protected String getStayEventKey() {
        return "settings_set_key_stock_end";
    }
}
