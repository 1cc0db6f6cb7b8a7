/*
 * Shows the launcher assistant's travel card, with one of five layouts: add-trip, open/upgrade,
 * simple, train ticket or flight ticket. queryItemData first checks whether the smart-travel app
 * needs an upgrade and returns true if so; otherwise it asks the shared SmartTravelClient for
 * content. refreshView shows the upgrade layout when given a Boolean true. Trip data arrives
 * asynchronously in mListener, which stores it in mCardBean and posts a switch on its card type to
 * the UI thread. mCardBean and mNeedUpgrade then feed every analytics map built here. The listener
 * is registered in onFinishInflate and cleared in onDestroy, so views are looked up before any
 * data can be drawn.
 */
package com.miui.home.launcher.assistant.transition.service.travel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable;
import com.miui.home.launcher.assistant.transition.service.travel.TravelUtils;
import com.miui.home.launcher.assistant.transition.service.travel.data.TravelCardBean;
import com.miui.home.launcher.assistant.transition.service.travel.request.TravelRequestHelper;
import com.miui.home.launcher.assistant.transition.service.travel.smarttravel.SmartTravelClient;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Also observes display-linkage clicks, registered in the constructor and handled by
 * onLinkageClick.
 */
public class TravelCardView extends LegacyBaseView implements DisplayLinkageObservable.LinkageObserver {
    private static final String TAG = "TravelCardView";

    private FrameLayout mCardContainer;
    private CardButtonBar mCardButtonBar;
    private ViewGroup mCardContent;
    private TravelCardBean mCardBean;
    /**
     * Set in onFinishInflate and cleared by the first refreshView that is not an upgrade request,
     * so the add-trip placeholder is drawn exactly once before real data arrives.
     */
    private boolean mFirstShow = false;
    /**
     * Written on every queryItemData call; while true it replaces the bean's type with
     * "travel_upgrade" in all analytics.
     */
    private boolean mNeedUpgrade;

    public TravelCardView(Context context) {
        this(context, null);
    }

    public TravelCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TravelCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subscribes under the service key "trip"; clicks for that key come back through
        // onLinkageClick.
        DisplayLinkageObservable.getInstance().subscribe("trip", this);
    }

    /**
     * Placeholder with no trip: the title icon and the title-area button both open the add-trip
     * screen, tracked at locations 0 and 1, and the ticket area is hidden.
     */
    private void showAddCard() {
        PALog.i(TAG, "showAddCard");

        mCardTitleView.setIcon(R.drawable.app_vector_travel_flight_icon)
                .setTitle(R.string.app_travel_card_title)
                .setEmpty(R.layout.app_card_travel_title_btn)
                .setOnIconTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TravelUtils.startAddTravelActivity(mContext);
                        trackClick("", "title",mContext.getString(R.string.app_travel_card_title), 0, "APP");
                    }
                })
                .showEmpty();
        TextView tvAdd = mCardTitleView.getEmpty().findViewById(R.id.btn_text);
        tvAdd.setText(R.string.app_travel_card_title_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelUtils.startAddTravelActivity(mContext);
                trackClick("", "button", mContext.getString(R.string.app_travel_card_title_add), 1, "APP");
            }
        });

        // Hides the ticket and button area, so only the title row is visible; isCardShrink does
        // not report this state.
        mCardContent.setVisibility(GONE);
    }

    /**
     * Title-only card for card type 2; isCardShrink reports true for this type because the ticket
     * area is hidden.
     */
    private void showSimpleTravelCard(final TravelCardBean data) {
        PALog.i(TAG, "showSimpleTravelCard");

        // A non-flight trip gets the train icon, so any type other than flight is drawn as a train
        // here.
        final int icon = data.isFlight() ? R.drawable.app_vector_travel_flight_icon : R.drawable.app_vector_travel_train_icon;
        final String title = data.getSimpleTravelTitle(mContext);
        mCardTitleView.setIcon(icon)
                .setTitle(title)
                .setEmpty(null)
                .setOnIconTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card's own click link is tried, with the smart-travel main page
                        // passed as the second target.
                        TravelUtils.startTravelActivity(mContext, data.getCardClick(),
                                "app://com.miui.smarttravel/main");
                        trackClick("", "title", title, 0, "APP");
                    }
                })
                .showEmpty();

        mCardContent.setVisibility(GONE);
    }

    /**
     * Flight ticket card; when a supplier notice exists it takes click location 1 and pushes the
     * ticket and buttons one place right.
     */
    private void showFlightTravelCard(final TravelCardBean data) {
        PALog.i(TAG, "showFlightTravelCard");

        // The notice is shown only when a source exists, its supplier is 1 and its description is
        // non-empty; a null source skips it without error.
        boolean showNotice = data.getSource() != null && data.getSource().getSupplier() == 1 && !TextUtils.isEmpty(data.getSource().getDesc());

        final String title = data.getTravelTitle(mContext);
        mCardTitleView.setIcon(R.drawable.app_vector_travel_flight_icon)
                .setTitle(title)
                .setOnIconTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TravelUtils.startTravelActivity(mContext, data.getCardClick(),
                                "app://com.miui.smarttravel/main");
                        trackClick("", "title", title, 0, "APP");
                    }
                });
        if (showNotice) {
            mCardTitleView.setContent(R.layout.app_card_travel_title_notice);
            mCardTitleView.getContent().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the source again on click; the condition above ensures it was non-null
                    // when the listener was set.
                    ToastUtil.show(mContext, data.getSource().getDesc());
                    trackClick("", "icon", "", 1, "toast");
                }
            });
            mCardTitleView.showContent();
        } else {
            // Clears any notice left by an earlier flight card, since the same title view is
            // reused across updates.
            mCardTitleView.setContent(null);
            mCardTitleView.showContent();
        }

        // Example: with a notice, the ticket tracks at 2, a single button at 3 and a right button
        // at 4; without one, 1, 2 and 3.
        showButton(data, showNotice);
        // Inflated without attaching so the container's layout params apply, then added below
        // after the old ticket is removed.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.app_card_travel_content_flight_ticket, mCardContainer, false);
        // The layout's root must be a BaseTicketCard, otherwise this cast throws.
        BaseTicketCard ticketView = (BaseTicketCard) view;
        ticketView.bindData(data);
        ticketView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelUtils.startTravelActivity(mContext, data.getCardClick(), "app://com.miui.smarttravel/main");
                trackClick(data.getTripId(), "item", title, showNotice ? 2 : 1, "APP");
            }
        });

        // Removing first means repeated data replaces the ticket instead of stacking copies.
        mCardContainer.removeAllViews();
        mCardContainer.addView(view);

        mCardContent.setVisibility(VISIBLE);
    }

    /**
     * Train ticket card; it never shows a notice, so its click locations are fixed at 0 for the
     * title, 1 for the ticket and 2 or 3 for buttons.
     */
    private void showTrainTravelCard(final TravelCardBean data) {
        PALog.i(TAG, "showTrainTravelCard");

        final String title = data.getTravelTitle(mContext);
        mCardTitleView.setIcon(R.drawable.app_vector_travel_train_icon)
                .setTitle(title)
                .setOnIconTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TravelUtils.startTravelActivity(mContext, data.getCardClick(),
                                "app://com.miui.smarttravel/main");
                        trackClick("", "title",title, 0, "APP");
                    }
                })
                .setContent(null)
                .showContent();

        showButton(data, false);

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.app_card_travel_content_train_ticket, mCardContainer, false);
        BaseTicketCard ticketView = (BaseTicketCard) view;
        ticketView.bindData(data);
        ticketView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelUtils.startTravelActivity(mContext, data.getCardClick(), "app://com.miui.smarttravel/main");
                trackClick(data.getTripId(), "item", title, 1, "APP");
            }
        });

        mCardContainer.removeAllViews();
        mCardContainer.addView(view);

        mCardContent.setVisibility(VISIBLE);
    }

    /**
     * Card type 7 reuses the open card in its non-upgrade mode, which opens the all-trips screen.
     */
    private void showPrivacyCard() {
        showOpenCard(false);
    }

    /**
     * The flag picks the action for both the title and the button: the app market with tag
     * "appStore" when upgrading, otherwise the all-trips screen with tag "APP".
     */
    private void showOpenCard(final boolean needUpgrade) {
        PALog.i(TAG, "showOpenCard");

        mCardTitleView.setIcon(R.drawable.app_vector_travel_flight_icon)
                .setTitle(R.string.app_travel_card_title)
                .setEmpty(R.layout.app_card_travel_title_btn)
                .setOnIconTitleClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (needUpgrade) {
                            TravelUtils.gotoAppMarketToUpgrade(mContext);
                            trackClick("", "title", mContext.getString(R.string.app_travel_card_title), 0, "appStore");
                        } else {
                            TravelUtils.startAllTravelActivity(mContext);
                            trackClick("", "title", mContext.getString(R.string.app_travel_card_title), 0, "APP");
                        }
                    }
                })
                .showEmpty();
        TextView tvAdd = mCardTitleView.getEmpty().findViewById(R.id.btn_text);
        tvAdd.setText(R.string.app_travel_card_title_open);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needUpgrade) {
                    TravelUtils.gotoAppMarketToUpgrade(mContext);
                    trackClick("", "button", mContext.getString(R.string.app_travel_card_title_open), 1, "appStore");
                } else {
                    TravelUtils.startAllTravelActivity(mContext);
                    trackClick("", "button", mContext.getString(R.string.app_travel_card_title_open), 1, "APP");
                }
            }
        });

        mCardContent.setVisibility(GONE);
    }

    /**
     * Fills the button bar from parallel text and click lists; showNotice shifts every tracked
     * location by one.
     */
    private void showButton(final TravelCardBean data, final boolean showNotice) {
        // With no text or no click, the bar is left as the previous card set it.
        if (data.getBtnTexts() == null || data.getBtnTexts().size() < 1
                || data.getBtnClicks() == null || data.getBtnClicks().size() < 1) {
            PALog.w(TAG, "showButton: invalid data");
            return;
        }
        // One text or one click gives a single button. Two or more of each give left and right
        // buttons, and texts after index 1 are ignored.
        if (data.getBtnTexts().size() == 1 || data.getBtnClicks().size() == 1) {
            mCardButtonBar
                    .setSingleBtnTxt(data.getBtnTexts().get(0))
                    .setSingleBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first backup link, if any, is passed along with the primary
                            // click.
                            TravelUtils.startTravelActivity(mContext,
                                    data.getBtnClicks().get(0),
                                    data.getBtnClickBackups() != null && data.getBtnClickBackups().size() >= 1 ?
                                            data.getBtnClickBackups().get(0) : null);
                            trackClick("", "button", data.getBtnTexts().get(0), showNotice ? 3: 2, "APP");
                        }
                    })
                    .switchTo(true);
        } else {
            mCardButtonBar
                    .setLeftBtnTxt(data.getBtnTexts().get(0))
                    .setLeftBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The left button opens its link directly with no backup, and is
                            // tracked as "deeplink".
                            Util.startActivityByUri(mContext, data.getBtnClicks().get(0));
                            trackClick("", "button", data.getBtnTexts().get(0), showNotice ? 3: 2, "deeplink");
                        }
                    })
                    .setRightBtnTxt(data.getBtnTexts().get(1))
                    .setRightBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The right button uses the second click but the first backup, the
                            // same backup the single button uses.
                            TravelUtils.startTravelActivity(mContext,
                                    data.getBtnClicks().get(1),
                                    data.getBtnClickBackups() != null && data.getBtnClickBackups().size() >= 1 ?
                                            data.getBtnClickBackups().get(0) : null);
                            trackClick("", "button", data.getBtnTexts().get(1), showNotice ? 4: 3, "deeplink");
                        }
                    })
                    .switchTo(false);
        }
    }

    /**
     * Receives trip data from the shared client and renders it by card type.
     */
    private SmartTravelClient.ITravelDataListener mListener = new SmartTravelClient.ITravelDataListener() {
        @Override
        public void onDataReceived(TravelCardBean data) {
            // Stored before the post, so analytics and item queries may see the new bean before
            // the screen is redrawn.
            mCardBean = data;
            // Activation is reported as true for every card type except 7, the privacy card.
            TravelRequestHelper.reportActivation(mContext, data.getCardType() != 7);
            // View.post runs the switch on the UI thread, so the client may deliver data from any
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // Example: type 4 gives the flight ticket, type 2 the title-only card, and an
                    // unknown type such as 5 falls back to the add-trip card.
                    switch (data.getCardType()) {
                        case 2:
                            showSimpleTravelCard(data);
                            break;
                        case 3:
                            showTrainTravelCard(data);
                            break;
                        case 4:
                            showFlightTravelCard(data);
                            break;
                        case 7:
                            showPrivacyCard();
                            break;
                        default:
                            showAddCard();
                            break;
                    }
                }
            });
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCardContent = (ViewGroup) findViewById(R.id.card_content);
        mCardContainer = (FrameLayout) findViewById(R.id.card_container);
        mCardButtonBar = (CardButtonBar) findViewById(R.id.card_button_bar);
        // Top padding only, with the size taken from the dp_14 resource.
        mCardButtonBar.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.dp_14), 0, 0);

        // The client is a shared instance, and the listener set here stays attached until
        // onDestroy clears it.
        SmartTravelClient.getInstance(mContext).setListener(mListener);

        mFirstShow = true;
    }

    @Override
    public void refreshView(Object result) {
        super.refreshView(result);
        // Only a Boolean true shows the upgrade card; null, false or any other object falls
        // through.
        if (result instanceof Boolean && (Boolean) result) {
            showOpenCard(true);
        } else if (mFirstShow) {
            PALog.i(TAG, "first show, show add card.");
            mFirstShow = false;
            showAddCard();
        }
    }

    @Override
    public Object queryItemData() {
        super.queryItemData();
        // When an upgrade is needed, no content request is made, and the flag makes analytics
        // report "travel_upgrade".
        if (TravelUtils.isSmartTravelNeedUpgrade(mContext)) {
            PALog.i(TAG, "SmartTravel need Upgrade.");
            mNeedUpgrade = true;
            return true;
        }
        // The result comes back later through mListener; this method returns false right away.
        SmartTravelClient.getInstance(mContext).requestContent();
        mNeedUpgrade = false;
        return false;
    }

    @Override
    public void intoMinus() {
        super.intoMinus();
    }

    @Override
    public void onLeaveMinus(boolean isExpose) {
        super.onLeaveMinus(isExpose);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh content on every resume, even if queryItemData just did.
        SmartTravelClient.getInstance(mContext).requestContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the client is unbound.
        SmartTravelClient.getInstance(mContext).setListener(null);
        SmartTravelClient.getInstance(mContext).unbind();
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        Map<String, String> config = new HashMap<>();

        // The package name is reported only when the bean holds an actual trip; otherwise it is an
        // empty string.
        config.put("CARD_ITEM_SEQUENCE_P", mCardBean != null && mCardBean.hasTravel() ? "com.miui.smarttravel" : "");
        // Upgrade state wins over the bean's type; with no bean and no upgrade the type is empty.
        config.put("CARD_TYPE", mNeedUpgrade ? "travel_upgrade" : (mCardBean != null ? mCardBean.getCardTypeStr() : ""));
        config.put("CLICK_ACTION", "APP");

        config.put("CARD_C_TRACK", getCTrack());
        config.put("CARD_ID_SEQUENCE", getIdSequence());

        return config;
    }

    @Override
    public String getItemSequence() {
        // Returns the trip title only when the bean holds a trip, else an empty string.
        return mCardBean != null && mCardBean.hasTravel() ? mCardBean.getTravelTitle(mContext) : "";
    }

    @Override
    public int getItemQuantity() {
        // The card counts at most one item: 1 with a trip, 0 otherwise, including before any data
        // arrives.
        return mCardBean != null && mCardBean.hasTravel() ? 1 : 0;
    }

    @Override
    public boolean isCardShrink() {
        // Only card type 2, the title-only layout, is reported as shrunk.
        return mCardBean != null && mCardBean.getCardType() == 2;
    }

    /**
     * Adds click fields on top of the default stats map; loc is the click position, 0 for the
     * title with later elements counting up, and is sent as a string.
     */
    private void trackClick(String id, String element, String name, int loc, String action) {
        HashMap<String, String> config = getDefaultStatsParams();
        config.put("CLICK_SOURCE", "com.miui.smarttravel");
        config.put("CLICK_ID", id);
        config.put("CLICK_ELEMENT", element);
        config.put("CLICK_NAME", name);
        config.put("CLICK_LOCATION_ID", String.valueOf(loc));
        config.put("CLICK_ACTION", action);
        config.put("CARD_ID_SEQUENCE", getIdSequence());
        // The same precedence as getExtraAnalysisConfig, so click and exposure events agree on the
        // card type.
        config.put("CARD_TYPE", mNeedUpgrade ? "travel_upgrade" : (mCardBean != null ? mCardBean.getCardTypeStr() : ""));

        Analysis.trackCustomEvent(AssistantContext.getLauncherContext(), "card_item_click_book_assistant", config);
    }

    /**
     * Never returns null: an empty string stands in when there is no bean or no trip id.
     */
    private String getIdSequence() {
        String idSequence = "";
        if (null !=  mCardBean && !TextUtils.isEmpty(mCardBean.getTripId())) {
            idSequence = mCardBean.getTripId();
        }
        return idSequence;
    }

    @Override
    public boolean onLinkageClick(String service, String relation) {
        PALog.d(TAG, "onLinkageClick serviceKey = " + service + " param = " + relation);
        // Only the "default" relation is handled, returning whether the all-trips screen was
        // started; any other relation returns false.
        if ("default".equals(relation)) {
            return TravelUtils.startAllTravelActivity(mContext);
        }
        return false;
    }
}
