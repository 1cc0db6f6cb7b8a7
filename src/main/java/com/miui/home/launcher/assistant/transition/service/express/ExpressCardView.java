/*
 * Minus-screen card that shows the user's parcels in one of three modes: an authorization prompt,
 * an empty state, or a list with buttons. The constructor creates an ExpressItem with this view as
 * its listener and subscribes to display linkage under "express". queryItemData asks the provider
 * whether access is granted; FALSE goes to refreshView, which shows the auth prompt. When
 * authorized, it requests a refresh and the list later arrives through update(), which picks the
 * empty or content mode. mIsAuth records the current mode and steers click routing and the
 * analytics fields.
 */
package com.miui.home.launcher.assistant.transition.service.express;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.adapter.BaseListAdapter;
import com.miui.home.launcher.assistant.transition.core.ui.BaseListBtnCardView;
import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.core.widget.CardTitleBar;
import com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressIntentUtils;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.util.ExpressStatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressCardView extends BaseListBtnCardView<ExpressEntry, ExpressAdapter.ExpressItemViewHolder> implements View.OnClickListener, ExpressItem.ExpressUpdateListener, DisplayLinkageObservable.LinkageObserver {

    private static final String TAG = "Express:CardView";

    private ExpressItem mItem;

    private CardTitleBar mCardTitleBar;
    private CardButtonBar mCardButtonBar;
    private TextView mExtraTitle;

    /**
     * Set to true by the content and empty modes and to false by the auth mode; it stays false
     * until one of them runs.
     */
    private boolean mIsAuth;

    /**
     * Title currently shown; title clicks report it as their click name.
     */
    private String mCardTitleStr;

    public ExpressCardView(Context context) {
        this(context, null);
    }

    public ExpressCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ExpressItem keeps this view only through a WeakReference, so it does not keep the card
        // alive.
        mItem = new ExpressItem(context, this);
        // The "express" key is what routes linkage clicks to onLinkageClick.
        DisplayLinkageObservable.getInstance().subscribe("express", this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCardTitleBar = (CardTitleBar) findViewById(R.id.card_title_bar);
        // The card starts with the auth title and the empty-slot layout showing, before any data
        // is queried.
        mCardTitleBar.setIcon(R.drawable.app_ic_express)
                .setTitle(R.string.app_express_auth_title)
                .setEmpty(R.layout.app_card_view_express_titlebar_extra_content)
                .setOnIconTitleClickListener(this)
                .showEmpty();
        // The extra text lives inside the title bar's empty layout, so it can be found only after
        // setEmpty has inflated that layout.
        mExtraTitle = (TextView) mCardTitleBar.getEmpty().findViewById(R.id.tv_express_title_extra);
        mExtraTitle.setOnClickListener(this);

        mCardButtonBar = (CardButtonBar) findViewById(R.id.card_button_bar);
        // The button bar stays hidden until showContentView makes it visible.
        mCardButtonBar.setVisibility(View.GONE);
        mCardButtonBar.switchTo(false)
                .setLeftBtnTxt(R.string.app_express_all)
                .setRightBtnTxt(R.string.app_express_send)
                .setLeftBtnClickListener(this)
                .setRightBtnClickListener(this);
    }

    @Override
    public Object queryItemData() {
        if (!mItem.isAuth()) {
            return Boolean.FALSE;
        }
        mItem.updateExpress();
        return null;
    }

    @Override
    public void refreshView(Object data) {
        if (data instanceof Boolean) {
            if (!(Boolean) data) {
                PALog.i(TAG, "refreshView: show auth view");
                showAuthView();
            }
        }
    }

    @Override
    public void onResume() {
        PALog.v(TAG, "onResume: ");
        super.onResume();
        // Data is reloaded on resume only while the minus screen is showing.
        if (AssistHolderController.getInstance().isInMinusScreen()) {
            loadCardData(true, false);
        }
    }

    /**
     * Auth mode: prompt title and extra text, list and buttons hidden.
     */
    private void showAuthView() {
        mIsAuth = false;
        mCardTitleBar.showEmpty();
        mCardTitleStr = getResources().getString(R.string.app_express_auth_title);
        mCardTitleBar.setTitle(mCardTitleStr);
        mExtraTitle.setText(R.string.app_express_auth_extra);
        updateListVisibility(false);
        mCardButtonBar.setVisibility(View.GONE);
    }

    /**
     * Content mode: an empty title falls back to the "all" string, which then also becomes the
     * title-click name.
     */
    private void showContentView(String title) {
        mIsAuth = true;
        mCardTitleBar.showContent();
        if (!TextUtils.isEmpty(title)) {
            mCardTitleStr = title;
        } else {
            mCardTitleStr = getResources().getString(R.string.app_express_all);
        }

        mCardTitleBar.setTitle(mCardTitleStr);
        updateListVisibility(true);
        mCardButtonBar.setVisibility(View.VISIBLE);
    }

    /**
     * Empty mode still counts as authorized, so title and extra clicks open the express pages
     * rather than settings.
     */
    private void showEmptyView() {
        mIsAuth = true;
        mCardTitleBar.showEmpty();
        mCardTitleStr = getResources().getString(R.string.app_express_empty_title);
        mCardTitleBar.setTitle(mCardTitleStr);
        mExtraTitle.setText(R.string.app_express_empty_extra);
        updateListVisibility(false);
        mCardButtonBar.setVisibility(View.GONE);
    }

    @Override
    protected BaseListAdapter<ExpressEntry, ExpressAdapter.ExpressItemViewHolder> getAdapter() {
        return new ExpressAdapter(getContext(), null);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        ExpressEntry expressEntry = mAdapter.getData().get(position);
        String action = ExpressIntentUtils.gotoExpressDetailPage(mContext, expressEntry, true, false);
        trackCardClick(ExpressStatUtil.buildClickName(expressEntry), "item", position + 1, action);
        // click disappear
        clickDisappear(expressEntry);
    }

    /**
     * Clearing the latest detail makes bindDetail hide that row on the next bind. The changed
     * entry is then written back to the provider through set_express_data.
     */
    private void clickDisappear(ExpressEntry expressEntry) {
        if (expressEntry.isClickDisappear()) {
            expressEntry.setLatestDetail(null);
            mAdapter.notifyDataSetChanged();
            mItem.updateExpress(expressEntry);
        }
    }

    @Override
    public void onLeaveMinus(boolean toUserScene) {
        super.onLeaveMinus(toUserScene);
        mItem.unregisterContentObserver();
    }

    @Override
    public void intoMinus() {
        super.intoMinus();
        mItem.registerContentObserver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mItem.registerContentObserver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mItem.unregisterContentObserver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_icon_title_container:
                if (mIsAuth) {
                    ExpressIntentUtils.gotoExpressMainPage(mContext, false);
                } else {
                    ExpressIntentUtils.gotoExpressSettingPage(mContext);
                }
                trackCardClick(mCardTitleStr, "title", 0, "native");
                break;
            case R.id.tv_express_title_extra:
                if (mIsAuth) {
                    ExpressIntentUtils.gotoExpressQueryPage(mContext);
                } else {
                    ExpressIntentUtils.gotoExpressSettingPage(mContext);
                }
                // The click name matches the extra text each mode sets: the empty-mode text when
                // authorized, the auth-mode text otherwise.
                String clickName = mIsAuth ? getResources().getString(R.string.app_express_empty_extra) : getResources().getString(R.string.app_express_auth_extra);
                trackCardClick(clickName, "button", 1, "native");
                break;
            case R.id.tv_left_btn:
                ExpressIntentUtils.gotoExpressMainPage(mContext, false);
                trackCardClick(getResources().getString(R.string.app_express_all), "button", getItemQuantity() + 1, "native");
                break;
            case R.id.tv_right_btn:
                ExpressIntentUtils.gotoExpressSendPage(mContext, true);
                trackSendClick("card_send_button");
                trackCardClick(getResources().getString(R.string.app_express_send), "button", getItemQuantity() + 2, "native");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLinkageClick(String serviceName, String param) {
        PALog.d(TAG, "onLinkageClick serviceKey = " + serviceName + " param = " + param);
        if ("default".equals(param)) {
            return ExpressIntentUtils.gotoExpressMainPage(mContext, false);
        }
        return false;
    }

    @Override
    public void update(List<ExpressEntry> datas, String title) {
        if (datas == null || datas.size() <= 0) {
            //show empty view
            showEmptyView();
            if (mAdapter != null) {
                mAdapter.setData(datas);
            }
        } else {
            //contentview
            showContentView(title);
            updateList(datas);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getItemSequence() {
        if (mIsAuth && mAdapter != null) {
            List<ExpressEntry> data = mAdapter.getData();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < data.size(); i++) {
                stringBuilder.append(ExpressStatUtil.buildClickName(data.get(i)));
                if (i != data.size() - 1) {
                    stringBuilder.append("_");
                }
            }
            return stringBuilder.toString();
        } else {
            //auth
            return super.getItemSequence();
        }

    }

    @Override
    public int getItemQuantity() {
        if (mIsAuth && mAdapter != null) {
            return mAdapter.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isItemContentEmpty() {
        return !mIsAuth || mAdapter == null || mAdapter.isEmpty();
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("is_has_phone", String.valueOf(mIsAuth ? 1 : 0));
        return hashMap;
    }

    /**
     * Adds the click fields and the auth flag to the base card's default stats params and sends
     * them as the express card click event.
     */
    private void trackCardClick(String clickName, String clickElement, int clickLocationId, String clickAction) {

        HashMap<String, String> params = getDefaultStatsParams();
        params.put("CLICK_NAME", clickName);
        params.put("CLICK_ELEMENT", clickElement);
        params.put("CLICK_LOCATION_ID", String.valueOf(clickLocationId));
        params.put("CLICK_ACTION", clickAction);
        params.put("is_has_phone", String.valueOf(mIsAuth ? 1 : 0));
        Analysis.trackCustomEvent(mContext, "card_item_click_express", params);
    }

    /**
     * Separate event carrying only the click name, sent for the send button in addition to the
     * card click.
     */
    private void trackSendClick(String clickName) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("CLICK_NAME", clickName);
        Analysis.trackCustomEvent(mContext, "express_send_express_click", params);
    }

}
