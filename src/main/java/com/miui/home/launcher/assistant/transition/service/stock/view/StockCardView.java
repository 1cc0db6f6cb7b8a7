/*
 * Renders the stock card: a title bar that switches between an "add stock" empty layout and a
 * content layout, a vertical list of stock prices, and a rotating news line below it.
 * StockViewModel holds the stock list, prices and news. Its update callbacks are posted to the UI
 * thread and feed the adapter, the news switcher and the title icon. queryItemData asks the view
 * model to load data, and refreshView picks the empty or content state from it and starts price
 * and news requests. The lifecycle hooks start and stop the request timer and the news rotation
 * together, and all of them rely on fields set by initView from onFinishInflate.
 */
package com.miui.home.launcher.assistant.transition.service.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.service.stock.StockTrackManager;
import com.miui.home.launcher.assistant.transition.service.stock.StockUtils;
import com.miui.home.launcher.assistant.transition.service.stock.adpter.StockRecyclerAdapter;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockNews;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockPrice;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockViewModel;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.utils.StockPrefs;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockCardView extends LegacyBaseView {
    private static final String TAG = "StockCardView";
    private RecyclerView mStockList;
    private StockRecyclerAdapter mStockListAdapter;
    /**
     * Rotating headline view inside mStockNews; the container is hidden whenever there is no news
     * or no stock.
     */
    private StockNewsSwitcher mTextSwitcher;
    private FrameLayout mStockNews;

    /**
     * Created in initView and cleared in onDestroy; every data callback it fires is re-posted onto
     * the UI thread below.
     */
    private StockViewModel mStockViewModel;

    public StockCardView(Context context) {
        super(context);
    }

    public StockCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views exist only once inflation finishes, so all lookups and listener wiring happen
     * here rather than in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        PALog.i(TAG, "onFinishInflate");
        super.onFinishInflate();
        initView();
    }

    @Override
    public void updateCard(CardSource source, int index, boolean isLastRefresh) {
        super.updateCard(source, index, isLastRefresh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void initView() {
        mStockList = findViewById(R.id.stockList);
        mStockList.setLayoutManager(new LinearLayoutManager(mContext));
        // 设置八个item的缓存池
        RecyclerView.RecycledViewPool stockRecycledViewPool = new RecyclerView.RecycledViewPool();
        stockRecycledViewPool.setMaxRecycledViews(1, 8);
        mStockList.setRecycledViewPool(stockRecycledViewPool);
        // Registered ahead of the listeners below, which report their clicks through
        // StockTrackManager.
        StockTrackManager.INSTANCE.init(this);
        mTextSwitcher = findViewById(R.id.newsSwitcher);
        // The starting icon follows the saved grow-color scheme, and onGrowColorChanged swaps it
        // later. The empty and content layouts set here are the two states that refreshView
        // toggles between.
        mCardTitleView.setIcon(StockPrefs.isColorSchemaRedGrow(mContext) ? R.drawable.app_ic_stock_red : R.drawable.app_ic_stock_green).setTitle(R.string
                .app_stock_title).setEmpty(R.layout.app_card_stock_title_empty)
                .setContent(R.layout.app_card_stock_title_content).setOnIconTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card settings screen for this card's preference key, passing whether
                // the launcher background is light.
                Util.gotoCardSettingActivity(getContext(), mSource.getPrefKey(), AssistHolderController.getInstance().isLauncherLightBg(), false);
                StockTrackManager.INSTANCE.trackClick(mContext.getString(R.string.app_stock_title), "title", 0, "setting");
            }
        });

        // The add button sits in the empty layout, so it can only be tapped while no stocks are
        // tracked.
        mCardTitleView.getEmpty().findViewById(R.id.addStock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockTrackManager.INSTANCE.trackClick(mContext.getString(R.string
                        .app_stock_title_add_stock), "button", 1, "search");
                StockUtils.startSearchActivity(mContext);
                // The same click is reported twice: to StockTrackManager with a fixed position,
                // and to TrackUtil with the button's visible text.
                TrackUtil.trackCardButtonClick(mContext, StockCardView.this, ((TextView) v).getText().toString());
            }
        });

        mCardTitleView.getContent().findViewById(miuix.nest.R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(mContext, mContext.getString(R.string.app_stock_toast));
                StockTrackManager.INSTANCE.trackClick("user_notice", "icon", 1, "toast");
            }
        });

        mStockListAdapter = new StockRecyclerAdapter(mContext, this);
        mStockList.setAdapter(mStockListAdapter);
        mStockViewModel = new StockViewModel(mContext);

        mStockNews = findViewById(R.id.stockNews);
        mTextSwitcher.setInAnimation(mContext, R.anim.app_stock_news_in);
        mTextSwitcher.setOutAnimation(mContext, R.anim.app_stock_news_out);
        mStockNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the headline currently on screen. The switcher's getters return "" when it
                // has no current item.
                StockUtils.startTiger(mContext, mTextSwitcher.getCurrentNewsUrl(), mTextSwitcher.getCurrentNewsDeepLink());
                // The reported position is the stock count plus two, so 3 stocks give 5. The
                // action is "APP" when the named package is installed and "H5" otherwise.
                StockTrackManager.INSTANCE.trackClick(mTextSwitcher.getCurrentNewsText(), "switcher", mStockViewModel.getStockListSize() + 2, (Utils.isInstalled(mContext,"com.tigerbrokers.stock")?"APP":"H5"));
            }
        });
        // post moves each callback's work onto the view's UI thread, where views and the adapter
        // may be touched.
        mStockViewModel.registerOnDataUpdate(new StockViewModel.OnDataUpdate() {
            @Override
            public void onStockNewsUpdate(List<StockNews> newsList) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // News stays hidden when the list is null or empty and also when no stocks
                        // are tracked, so the card never shows news without stocks.
                        if (newsList == null || newsList.isEmpty() || mStockViewModel.isStockListEmpty()) {
                            setVisibility(mStockNews, View.GONE);
                            return;
                        }
                        mTextSwitcher.setNewsList(newsList);
                        setVisibility(mStockNews, View.VISIBLE);
                    }
                });
            }

            @Override
            public void onStockPriceUpdate(List<StockPrice> stockPriceList, boolean sortedChanged) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // sortedChanged is handed to the adapter, and notifyDataSetChanged then
                        // rebinds every row instead of individual items.
                        mStockListAdapter.updateStockPrice(stockPriceList, sortedChanged);
                        mStockListAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onGrowColorChanged(boolean isRedGrow) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Every row is rebound so that it picks up the new grow color, and the
                        // title icon is switched to match.
                        mStockListAdapter.updateGrowColor(isRedGrow);
                        mStockListAdapter.notifyDataSetChanged();
                        if (isRedGrow) {
                            mCardTitleView.setIcon(R.drawable.app_ic_stock_red);
                        } else {
                            mCardTitleView.setIcon(R.drawable.app_ic_stock_green);
                        }
                    }
                });
            }
        });
    }

    /**
     * The data argument is ignored; the empty or content decision comes only from mStockViewModel.
     */
    @Override
    public void refreshView(Object data) {
        PALog.i(TAG, "refreshView");
        if (mStockViewModel.isStockListEmpty()) {
            mCardTitleView.showEmpty();
            setVisibility(mStockNews, View.GONE);
            setVisibility(mStockList, View.GONE);
        } else {
            mCardTitleView.showContent();
            setVisibility(mStockList, View.VISIBLE);
            // The switcher is restarted only if an earlier news update already filled it.
            // Otherwise onStockNewsUpdate shows the news once it arrives.
            if (mTextSwitcher.hasNews()) {
                setVisibility(mStockNews, View.VISIBLE);
                mTextSwitcher.start();
            }
            // Each refresh with stocks requests fresh prices and news and then starts the periodic
            // timer.
            mStockViewModel.requestStockPrice();
            mStockViewModel.requestStockNews();
            mStockViewModel.startTimerRequest();
        }
    }

    @Override
    public void intoMinus() {
        PALog.i(TAG, "intoMinus");
        super.intoMinus();
    }

    @Override
    public void onLeaveMinus(boolean animato) {
        PALog.i(TAG, "onLeaveMinus");
        super.onLeaveMinus(animato);
        // Leaving the minus screen halts polling and the headline rotation, as onPause does.
        mStockViewModel.stopTimerRequest();
        mTextSwitcher.stop();
    }

    @Override
    public Object queryItemData() {
        PALog.i(TAG, "queryItemData");
        // Loading is triggered on the view model, and null is returned because refreshView never
        // reads its argument.
        mStockViewModel.loadData();
        return null;
    }

    @Override
    public void onDestroy() {
        PALog.d(TAG, "onDestroy");
        super.onDestroy();
        mStockViewModel.clear();
    }

    @Override
    public void onResume() {
        PALog.i(TAG, "onResume");
        super.onResume();
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The settings check runs off the UI thread, and only a detected change posts a
                // full refreshView back.
                boolean stockSettingChanged = mStockViewModel.checkStockSettingChanged();
                if (stockSettingChanged) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshView(null);
                        }
                    });
                }
            }
        });
        // The timer and the rotation restart right away, without waiting for the background check.
        mStockViewModel.startTimerRequest();
        mTextSwitcher.start();
    }

    @Override
    public void onPause() {
        PALog.d(TAG, "onPause");
        super.onPause();
        mStockViewModel.stopTimerRequest();
        mTextSwitcher.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        PALog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Pairs with onAttachedToWindow, so the timer and rotation run only while the view is
        // attached.
        mStockViewModel.stopTimerRequest();
        mTextSwitcher.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        PALog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        mStockViewModel.startTimerRequest();
        mTextSwitcher.start();
    }

    @Override
    protected void onCreatePopMenuItem(int groupId, int id, Menu menu) {
        super.onCreatePopMenuItem(groupId, id, menu);
        // Adds a search entry to the card's pop menu, ordered by the given id; onPopMenuItemClick
        // opens search for it.
        menu.add(groupId, R.id.app_card_pop_menu_item_stock_search, id, R.string.app_stock_more_add_stock);
    }

    @Override
    protected void onPopMenuItemClick(int id) {
        super.onPopMenuItemClick(id);
        if (id == R.id.app_card_pop_menu_item_stock_search) {
            StockUtils.startSearchActivity(mContext);
        }
    }

    /**
     * Calls setVisibility only when the state differs, so repeated refreshes with the same state
     * do nothing.
     */
    private void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        Map<String, String> extraAnalysisConfig = new HashMap<>();
        // The entries describe the tracked stocks for analytics: symbols joined by getIdSequence,
        // and "APP" or "H5" depending on whether the package is installed.
        extraAnalysisConfig.put("CARD_ITEM_SEQUENCE_P", "com.tigerbrokers.stock");
        extraAnalysisConfig.put("CARD_ID_SEQUENCE", getIdSequence());
        extraAnalysisConfig.put("CLICK_ACTION", Utils.isInstalled(mContext,"com.tigerbrokers.stock")?"APP":"H5");
        extraAnalysisConfig.put("CARD_C_TRACK", getCTrack());
        return extraAnalysisConfig;
    }

    @Override
    public String getItemSequence() {
        // Joins the stock names in adapter order with "_", skipping empty names; names A, B, C
        // give "A_B_C". Returns "" for a null or empty list.
        List<StockPrice> data = mStockListAdapter.getStockItems();
        StringBuilder itemSequence;
        itemSequence = new StringBuilder();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                StockPrice stock = data.get(i);
                if (!TextUtils.isEmpty(stock.name)) {
                    itemSequence.append(stock.name);
                    if (i < data.size() - 1) {
                        itemSequence.append("_");
                    }
                }
            }
        }
        return itemSequence.toString();
    }

    @Override
    public int getItemQuantity() {
        // Returns 0 while the adapter is not yet created, before initView has run.
        return mStockListAdapter == null ? 0 : mStockListAdapter.getItemCount();
    }

    public String getIdSequence() {
        // Same joining as getItemSequence but over symbols; symbols X and Y give "X_Y".
        List<StockPrice> data = mStockListAdapter.getStockItems();
        StringBuilder itemSequence;
        itemSequence = new StringBuilder();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                StockPrice stock = data.get(i);
                if (!TextUtils.isEmpty(stock.symbol)) {
                    itemSequence.append(stock.symbol);
                    if (i < data.size() - 1) {
                        itemSequence.append("_");
                    }
                }
            }
        }
        return itemSequence.toString();
    }

}
