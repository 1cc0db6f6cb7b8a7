/*
 * Sports card for the assistant feed, made of a RecyclerView of matches, a bottom button bar, a
 * title view whose empty state is a SportsCardEmptyView, and a dialog of favourite leagues.
 * onFinishInflate builds the views first and then a SportsViewModel, which loads from the database
 * and reports back through the OnSportsChangedListener callbacks; each callback posts its UI work
 * to the view's queue. The view model's needRequestData flag coordinates the lifecycle: pause,
 * leave and destroy set it, while resume and attach start a request only when it is set, clearing
 * it first so one cycle starts one request. isExpanded records whether the extra matches are
 * shown, and it drives the button text and isCardShrink.
 */
package com.miui.home.launcher.assistant.transition.service.sports.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.home.launcher.assistant.transition.core.widget.CardButtonBar;
import com.miui.home.launcher.assistant.transition.service.sports.adapter.SportsAdapter;
import com.miui.home.launcher.assistant.transition.service.sports.model.OnSportsChangedListener;
import com.miui.home.launcher.assistant.transition.service.sports.model.SportsContentEntity;
import com.miui.home.launcher.assistant.transition.service.sports.model.SportsViewModel;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.SportsTrackHelper;
import com.miui.personalassistant.sports.SportsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.AlertDialog;

public class SportsCardView extends LegacyBaseView implements OnSportsChangedListener {
    public static final String TAG = SportsCardView.class.getSimpleName();

    private RecyclerView mSportsRecyclerView;
    private SportsAdapter mAdapter;
    private CardButtonBar mMoreBtn;
    /**
     * Created in initData; lifecycle methods such as onPause and onDestroy call it without a null
     * check, so they assume onFinishInflate has run.
     */
    private SportsViewModel mViewModel;
    private SportsCardEmptyView mEmptyTip;
    /**
     * Null until the first onSportsFavLeagueChanged builds it, and rebuilt from the builder on
     * each later league change.
     */
    private AlertDialog mFavLeaguesDialog;
    private AlertDialog.Builder mFavLeaguesDialogBuilder;

    public SportsCardView(Context context) {
        this(context, null);
    }

    public SportsCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        PALog.d(TAG, "onFinishInflate");
        super.onFinishInflate();
        SportsTrackHelper.INSTANCE.init(this);
        initView();
        initData();
    }

    private void initView() {
        mSportsRecyclerView = findViewById(R.id.sports_list);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // This private pool keeps up to 8 scrapped holders of view type 1 for reuse.
        recycledViewPool.setMaxRecycledViews(1, 8);
        mSportsRecyclerView.setRecycledViewPool(recycledViewPool);
        mAdapter = new SportsAdapter(mContext, this);
        mSportsRecyclerView.setAdapter(mAdapter);
        mMoreBtn = findViewById(R.id.more_btn);
        mMoreBtn.setSingleBtnClickListener(v -> {
            // The first press while extra matches are hidden expands the list and switches the
            // button to the all-matches text; any other press, including every press after
            // expanding, opens the league dialog.
            if (mViewModel.hasMoreMatches() && !mViewModel.isExpanded) {
                mViewModel.isExpanded = true;
                mAdapter.showMore();
                showAllInBottomBtn();
            } else {
                showAllLeaguesDialog();
            }

            Context context = AssistantContext.getPaContext();
            if (context != null) {
                String buttonText;
                if (mViewModel.hasMoreMatches() && !mViewModel.isExpanded) {
                    buttonText = context.getString(R.string.app_sports_more_match);
                } else {
                    buttonText = context.getString(R.string.app_sports_all_match);
                }
                // The position passed is one past the adapter's item count, which places the
                // button after the list items; title clicks report position 0.
                SportsTrackHelper.INSTANCE.trackClickButton(mContext, buttonText, mAdapter.getItemCount() + 1,
                        "button");
            }
        });

        // The empty layout must inflate to a SportsCardEmptyView, because the cast to mEmptyTip
        // below throws otherwise.
        mCardTitleView.setIcon(R.drawable.app_ic_sports).setTitle(R.string.app_sports_title)
                .setContent(R.layout.app_card_view_sports_title_content)
                .setEmpty(R.layout.app_card_view_sports_title_empty, true);
        mCardTitleView.setOnIconTitleClickListener(view -> {
            SportsUtil.startFav(mContext);
            SportsTrackHelper.INSTANCE.trackClickButton(mContext, mCardTitleView.getTitleView().getText().toString(),
                    0, "title");
        });
        mEmptyTip = (SportsCardEmptyView) mCardTitleView.getEmpty();
        // The empty tip's all-leagues mode opens the same dialog as the bottom button.
        mEmptyTip.setOnAllLeaguesClickListener(this::showAllLeaguesDialog);

        // If building the builder throws, for example on a null PA context,
        // mFavLeaguesDialogBuilder stays null; onSportsFavLeagueChanged then never creates the
        // dialog and showAllLeaguesDialog does nothing.
        try {
            Context context = AssistantContext.getPaContext();
            mFavLeaguesDialogBuilder = new AlertDialog.Builder(AssistantContext.getContext(), 8)
                    .setTitle(context.getString(R.string.app_sports_dialog_title_fav_league));
        } catch (Exception e) {
            PALog.e(TAG, "leagues dialog init failed!", e);
        }
    }

    private void initData() {
        // 初始化ViewModel，这个逻辑必须放在，initView()之后。
        mViewModel = new SportsViewModel(mContext);
        // View model callbacks touch mAdapter, mMoreBtn and mEmptyTip, so the listener is attached
        // only after initView has set those fields.
        mViewModel.setOnSportsChangedListener(this);
        mViewModel.initDataFromDB();
    }

    /**
     * Switches between the empty tip and the list with its button, based only on whether the view
     * model has matches; the adapter's data is left alone.
     */
    private void refresh() {
        if (mViewModel.isMatchListEmpty()) {
            mCardTitleView.showEmpty();
            setVisibility(mMoreBtn, GONE);
            setVisibility(mSportsRecyclerView, GONE);
        } else {
            mCardTitleView.showContent();
            setVisibility(mMoreBtn, VISIBLE);
            setVisibility(mSportsRecyclerView, VISIBLE);
        }
    }

    @Override
    public void onSportsMatchChanged(List<SportsContentEntity.MatchEntity> MatchEntities) {
        // Posting runs the update on the view's UI thread, whatever thread the view model calls
        // from.
        post(() -> {
            refresh();
            mAdapter.refresh(MatchEntities);
            // The button text is reset from hasMoreMatches first; the expanded branch below
            // overrides it with the all-matches text if the list stays expanded.
            showTextInBottomBtn();

            if (mViewModel.isExpanded) {
                // An expanded card stays expanded only while the new data still has more matches;
                // if it no longer does, isExpanded becomes false and the extra rows are hidden.
                mViewModel.isExpanded = mViewModel.hasMoreMatches();
                if (mViewModel.isExpanded) {
                    mAdapter.showMore();
                    showAllInBottomBtn();
                } else {
                    mAdapter.hideMore();
                }
            }

            // The all-leagues tip appears only when there are no matches but favourite leagues
            // exist; in every other case the tip invites adding a team.
            mEmptyTip.setMode(mViewModel.isMatchListEmpty() && !mViewModel.isLeagueDetailListEmpty() ?
                    SportsCardEmptyView.MODE_ALL_LEAGUES : SportsCardEmptyView.MODE_ADD_TEAM);
        });
    }

    @Override
    public void onSportsTitleChanged(String title) {
        post(() -> mCardTitleView.setTitle(title));
    }

    @Override
    public void onSportsFavLeagueChanged(String[] leagueNames) {
        post(() -> {
            if (mFavLeaguesDialogBuilder != null) {
                // The listener maps item index i to getLeagueDetails, so leagueNames must list the
                // same leagues in the same order.
                mFavLeaguesDialogBuilder.setItems(leagueNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The second argument is the same deep link with "&r=xiaomicard" appended.
                        SportsUtil.startHUPU(mViewModel.getLeagueDetails().get(i).matchDeepLink,
                                mViewModel.getLeagueDetails().get(i).matchDeepLink + "&r=xiaomicard");
                        SportsTrackHelper.INSTANCE.trackClickLeagueDialogItem(mContext, getLeagueItemSequence(),
                                mViewModel.getLeagueDetails().size(), mViewModel.getLeagueDetails().get(i).name);
                    }
                });
                mFavLeaguesDialog = mFavLeaguesDialogBuilder.create();
            }
        });
    }

    @Override
    public void refreshView(Object data) {
        PALog.d(TAG, "refreshView");
        // Visibility is refreshed from the current data before the request, and the flag is
        // cleared so a following onResume or attach does not start a second request.
        refresh();
        if (mViewModel != null) {
            mViewModel.needRequestData = false;
            mViewModel.startRequest();
        }
    }

    @Override
    public void intoMinus() {
        PALog.d(TAG, "intoMinus");
    }

    @Override
    public void onLeaveMinus(boolean leaveMinusAnimEnd) {
        PALog.d(TAG, "onLeaveMinus");
        mViewModel.stopRequest();
        // Leaving collapses the card and sets needRequestData, so the next resume or attach
        // fetches fresh data.
        reset();
        dismissLeagueDialog();
        if (mViewModel != null) {
            mViewModel.stopRequest();
        }
    }

    private void reset() {
        mViewModel.needRequestData = true;
        mViewModel.isExpanded = false;
        // hideMore and showTextInBottomBtn return the list and the button text to their collapsed
        // state.
        mAdapter.hideMore();
        showTextInBottomBtn();
    }

    @Override
    public Object queryItemData() {
        PALog.d(TAG, "queryItemData");
        return null;
    }

    @Override
    public void onDestroy() {
        PALog.d(TAG, "onDestroy");
        super.onDestroy();
        mViewModel.needRequestData = true;
        dismissLeagueDialog();
        mViewModel.release();
    }

    @Override
    public void onResume() {
        PALog.d(TAG, "onResume: " + mViewModel.needRequestData);
        super.onResume();
        // Starts a request only if a pause, leave or destroy marked data as needed; clearing the
        // flag first keeps onAttachedToWindow from starting another.
        if (mViewModel != null && mViewModel.needRequestData) {
            mViewModel.needRequestData = false;
            mViewModel.startRequest();
        }
    }

    @Override
    public void onPause() {
        PALog.d(TAG, "onPause");
        super.onPause();
        // Marks data as needed so the next onResume or attach requests again.
        mViewModel.needRequestData = true;
        if (mViewModel != null) {
            mViewModel.stopRequest();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        PALog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Detaching stops requests but leaves needRequestData as it is, so reattaching requests
        // again only if something else has set the flag.
        if (mViewModel != null) {
            mViewModel.stopRequest();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        PALog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        if (mViewModel != null && mViewModel.needRequestData) {
            mViewModel.needRequestData = false;
            mViewModel.startRequest();
        }
    }

    private void setVisibility(View view, int visibility) {
        // The call is skipped when the view already has this visibility.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void dismissLeagueDialog() {
        if (mFavLeaguesDialog != null && mFavLeaguesDialog.isShowing()) {
            mFavLeaguesDialog.dismiss();
        }
    }

    private void showTextInBottomBtn() {
        Context context = AssistantContext.getPaContext();
        if (context != null) {
            // The text reflects the collapsed state: more-matches when the view model has more
            // matches, otherwise all-matches.
            mMoreBtn.setSingleBtnTxt(context.getString(
                    mViewModel.hasMoreMatches() ? R.string.app_sports_more_match : R.string.app_sports_all_match));
        }
    }

    public void showAllInBottomBtn() {
        Context context = AssistantContext.getPaContext();
        if (context != null) {
            mMoreBtn.setSingleBtnTxt(context.getString(R.string.app_sports_all_match));
        }
    }

    private void showAllLeaguesDialog() {
        // Nothing happens when there are no favourite leagues or onSportsFavLeagueChanged has not
        // yet built the dialog.
        if (!mViewModel.isLeagueDetailListEmpty() && mFavLeaguesDialog != null) {
            mFavLeaguesDialog.show();
            SportsTrackHelper.INSTANCE.trackShowLeagueDialog(mContext, getLeagueItemSequence(),
                    mViewModel.getLeagueDetails().size());
        }
    }

    @Override
    protected Map<String, String> getExtraAnalysisConfig() {
        Map<String, String> config = new HashMap<>();
        // These are fixed analytics values; CARD_ID_SEQUENCE and CARD_TYPE are derived from the
        // current matches.
        config.put("CARD_ITEM_SEQUENCE_P", "com.hupu.games");
        config.put("CARD_ID_SEQUENCE", getIdSequence());
        config.put("CARD_TYPE", getCardType());
        config.put("CLICK_ACTION", "APP");
        return config;
    }

    @Override
    public boolean isCardShrink() {
        // The card counts as shrunk only while hidden matches exist, meaning more matches are
        // available and the list is not expanded.
        if (!mViewModel.hasMoreMatches()) {
            return false;
        } else {
            return !mViewModel.isExpanded;
        }
    }

    @Override
    public boolean isItemContentEmpty() {
        return mViewModel.isMatchListEmpty();
    }

    @Override
    public int getItemQuantity() {
        return mViewModel.isMatchListEmpty() ? 0 : mViewModel.getMatchItems().size();
    }

    @Override
    public String getItemSequence() {
        if (!mViewModel.isMatchListEmpty()) {
            // Each match is joined as stageTypeName#statusName with underscores between them, so
            // two matches give "A#B_C#D" once the trailing underscore is removed; an empty list
            // gives "".
            StringBuilder sequenceBuilder = new StringBuilder();
            for (SportsContentEntity.MatchEntity MatchEntity : mViewModel.getMatchItems()) {
                sequenceBuilder.append(MatchEntity.stageTypeName).append("#").append(MatchEntity.statusName).append("_");
            }
            if (sequenceBuilder.length() > 0) {
                sequenceBuilder.deleteCharAt(sequenceBuilder.length() - 1);
            }
            return sequenceBuilder.toString();
        } else {
            return "";
        }
    }

    public String getIdSequence() {
        if (!mViewModel.isMatchListEmpty()) {
            // Same join as getItemSequence but using match ids, so ids 12 and 34 give "12_34".
            StringBuilder sequenceBuilder = new StringBuilder();
            for (SportsContentEntity.MatchEntity MatchEntity : mViewModel.getMatchItems()) {
                sequenceBuilder.append(MatchEntity.matchId).append("_");
            }
            if (sequenceBuilder.length() > 0) {
                sequenceBuilder.deleteCharAt(sequenceBuilder.length() - 1);
            }
            return sequenceBuilder.toString();
        } else {
            return "";
        }
    }

    private String getLeagueItemSequence() {
        // League names are joined by underscores; with no favourite leagues the result is "none"
        // rather than the empty string the match sequences return.
        if (!mViewModel.isLeagueDetailListEmpty()) {
            StringBuilder sequenceBuilder = new StringBuilder();
            for (SportsContentEntity.LeagueDetailEntity leagueDetailEntity : mViewModel.getLeagueDetails()) {
                sequenceBuilder.append(leagueDetailEntity.name).append("_");
            }
            if (sequenceBuilder.length() > 0) {
                sequenceBuilder.deleteCharAt(sequenceBuilder.length() - 1);
            }
            return sequenceBuilder.toString();
        } else {
            return "none";
        }
    }

    private String getCardType() {
        if (!mViewModel.isMatchListEmpty()) {
            StringBuilder typeBuilder = new StringBuilder();
            for (SportsContentEntity.MatchEntity MatchEntity : mViewModel.getMatchItems()) {
                // Each sport is added once, in first-seen order, so matches of football,
                // basketball and football give "football_basketball".
                if (!typeBuilder.toString().contains(MatchEntity.sports)) {
                    typeBuilder.append(MatchEntity.sports).append("_");
                }
            }
            if (typeBuilder.length() > 0) {
                typeBuilder.deleteCharAt(typeBuilder.length() - 1);
            }
            return typeBuilder.toString();
        } else {
            return "none";
        }
    }

}
