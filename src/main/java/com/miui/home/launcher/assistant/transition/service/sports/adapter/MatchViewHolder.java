/*
 * Fills one match row of a RecyclerView from a MatchEntity and opens that match's live link when
 * the row is tapped. The constructor looks up every child view once and registers the holder as
 * the row's click listener. bind stores the entity for later clicks and sets the stage, team,
 * favourite and score views. It then picks date, time and action text from matchStatus through
 * showDateTimeAction, which also starts or stops the Lottie icon. parseScore and setFavVisibility
 * serve the two team rows, and onClick reads the entity last passed to bind.
 */
package com.miui.home.launcher.assistant.transition.service.sports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.home.launcher.assistant.transition.service.sports.model.SportsContentEntity;
import com.miui.home.launcher.assistant.transition.service.sports.view.SportsCardView;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.SportsTrackHelper;
import com.miui.personalassistant.sports.SportsUtil;
import com.miui.personalassistant.util.ImageUtil;

public class MatchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final String TAG = "MatchViewHolder";
    private Context mContext;
    private SportsCardView mBaseView;
    /**
     * Entity from the latest bind call; onClick reads it, and after a null bind later clicks do
     * nothing.
     */
    private SportsContentEntity.MatchEntity mItem;

    private TextView mDate;
    private TextView mTime;
    private TextView mStageType;
    private ImageView mLogoUp;
    private ImageView mLogoDown;
    private TextView mTeamUp;
    private TextView mTeamDown;
    private ImageView mFavUp;
    private ImageView mFavDown;
    private TextView mScoreUp;
    private TextView mScoreDown;
    private TextView mActionBtn;
    private LottieAnimationView mActionIcon;

    /**
     * watchStatus value that marks a team as favourite; any other value, or null, hides the
     * marker.
     */
    private static final int IS_FAV = 1;

    private static final int TYPE_HOME = 1;
    private static final int TYPE_AWAY = 2;

    /**
     * Status codes carried in matchStatus; bind and showDateTimeAction switch on them, and codes
     * outside this set fall to their default branches.
     */
    private static final int MATCH_STATUS_NOTSTARTED = 0;
    private static final int MATCH_STATUS_DELAYED = 1;
    private static final int MATCH_STATUS_POSTPONED = 2;
    private static final int MATCH_STATUS_CANCELLED = 3;
    private static final int MATCH_STATUS_GIVE_UP = 4;
    private static final int MATCH_STATUS_INTERRUPT = 5;
    private static final int MATCH_STATUS_COMPLETED = 30;
    private static final int MATCH_STATUS_INPROGRESS = 32;

    public MatchViewHolder(@NonNull View itemView, SportsCardView baseView) {
        super(itemView);
        mBaseView = baseView;
        mContext = itemView.getContext();
        mDate = itemView.findViewById(R.id.date);
        // The time view's id comes from a different R class than the other views, so the item
        // layout must hold that id for mTime to be found.
        mTime = itemView.findViewById(miuix.nest.R.id.time);
        mStageType = itemView.findViewById(R.id.stage_type);
        mLogoUp = itemView.findViewById(R.id.logo_up);
        mLogoDown = itemView.findViewById(R.id.logo_down);
        mTeamUp = itemView.findViewById(R.id.team_up);
        mTeamDown = itemView.findViewById(R.id.team_down);
        mFavUp = itemView.findViewById(R.id.fav_up);
        mFavDown = itemView.findViewById(R.id.fav_down);
        mScoreUp = itemView.findViewById(R.id.score_up);
        mScoreDown = itemView.findViewById(R.id.score_down);
        mActionBtn = itemView.findViewById(R.id.action);
        mActionIcon = itemView.findViewById(R.id.action_icon);
        // Clicks anywhere on the row, not on single child views, reach onClick.
        itemView.setOnClickListener(this);
    }

    public void bind(SportsContentEntity.MatchEntity item) {
        mItem = item;
        // A null item is still stored, so later taps are ignored, but the views keep whatever the
        // previous bind set.
        if (mItem == null) {
            return;
        }
        mStageType.setText(mItem.stageTypeName);

        if((mItem.homeTeam != null)) {
            ImageUtil.display(mItem.homeTeam.logoLink, mLogoUp);
            mTeamUp.setText(mItem.homeTeam.name);
            setFavVisibility(mFavUp, mItem.homeTeam.watchStatus);
            mScoreUp.setText(parseScore(mItem, TYPE_HOME));
        }

        if((mItem.awayTeam != null)){
            ImageUtil.display(mItem.awayTeam.logoLink, mLogoDown);
            mTeamDown.setText(mItem.awayTeam.name);
            setFavVisibility(mFavDown, mItem.awayTeam.watchStatus);
            mScoreDown.setText(parseScore(mItem, TYPE_AWAY));
        }
        // The date slot and time slot are chosen per status; status codes outside these cases
        // leave date, time and action as they were.
        switch (mItem.matchStatus) {
            case MATCH_STATUS_NOTSTARTED:
                showDateTimeAction(mItem.startDate, mItem.startTime, mItem.matchStatus);
                break;
            case MATCH_STATUS_DELAYED:
            case MATCH_STATUS_POSTPONED:
                // chinaStartTime is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds. Once the start has passed, the date is blanked and the time slot
                // shows statusName. Before it, startDate and startTime are shown, with statusName
                // standing in when startTime is empty. Example: a delayed match whose
                // chinaStartTime is one hour ahead shows its startDate and startTime.
                long now = System.currentTimeMillis();
                String startDate = now > mItem.chinaStartTime ? "" : mItem.startDate;
                String startTime = !TextUtils.isEmpty(mItem.startTime) && now <= mItem.chinaStartTime ? mItem.startTime : mItem.statusName;
                showDateTimeAction(startDate, startTime, mItem.matchStatus);
                break;
            case MATCH_STATUS_CANCELLED:
            case MATCH_STATUS_GIVE_UP:
            case MATCH_STATUS_INTERRUPT:
            case MATCH_STATUS_COMPLETED:
                // These matches keep the start date and put the status text in the time slot.
                showDateTimeAction(mItem.startDate, mItem.statusName, mItem.matchStatus);
                break;
            case MATCH_STATUS_INPROGRESS:
                String matchPeriod = "";
                // Both stage name and startTime must be present to build the stage line; otherwise
                // statusName fills both slots.
                if (!TextUtils.isEmpty(mItem.matchStageName) && !TextUtils.isEmpty(mItem.startTime)) {
                    // football stages 5, 11 and 13 show no match time
                    boolean hideMatchTime = TextUtils.equals(mItem.sports, "football")
                            && (TextUtils.equals(mItem.matchStage, "5") || TextUtils.equals(mItem.matchStage, "11") || TextUtils.equals(mItem.matchStage, "13"));
                    if (!hideMatchTime && !TextUtils.isEmpty(mItem.matchTime)) {
                        matchPeriod = mItem.matchTime;
                    }
                    // statusName takes the date slot, and the time slot gets the stage name plus
                    // the clock. For example, matchStageName 2nd half and matchTime 67' give "2nd
                    // half 67'". When the clock is hidden or empty, the result keeps a trailing
                    // space.
                    showDateTimeAction(mItem.statusName, String.format("%s %s", mItem.matchStageName, matchPeriod), mItem.matchStatus);
                } else {
                    showDateTimeAction(mItem.statusName, mItem.statusName, mItem.matchStatus);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the two text slots and maps status to the action label. Not started, delayed,
     * postponed and cancelled get the preview text; given up and completed get the review text.
     * Interrupted or in progress get the live text with the animated icon. A null or empty date
     * becomes an empty string, while time is set as passed.
     */
    private void showDateTimeAction(String date, String time, int status) {
        mDate.setText(TextUtils.isEmpty(date) ? "" : date);
        mTime.setText(time);
        switch (status) {
            case MATCH_STATUS_NOTSTARTED:
            case MATCH_STATUS_DELAYED:
            case MATCH_STATUS_POSTPONED:
            case MATCH_STATUS_CANCELLED:
                mActionBtn.setText(R.string.app_sports_action_preview);
                setActionIconVisibility(false);
                break;
            case MATCH_STATUS_GIVE_UP:
            case MATCH_STATUS_COMPLETED:
                mActionBtn.setText(R.string.app_sports_action_review);
                setActionIconVisibility(false);
                break;
            case MATCH_STATUS_INTERRUPT:
            case MATCH_STATUS_INPROGRESS:
                mActionBtn.setText(R.string.app_sports_action_live);
                setActionIconVisibility(true);
                break;
            default:
        }
    }

    /**
     * Keeps the Lottie animation in step with visibility, cancelling it whenever the icon becomes
     * GONE so no animation runs for a hidden view.
     */
    private void setActionIconVisibility(boolean isVisible) {
        if(isVisible) {
            mActionIcon.playAnimation();
            mActionIcon.setVisibility(View.VISIBLE);
        } else {
            mActionIcon.cancelAnimation();
            mActionIcon.setVisibility(View.GONE);
        }
    }

    private void setFavVisibility(View view, Integer watchStatus) {
        // INVISIBLE rather than GONE keeps the marker's space in the layout whether or not the
        // team is a favourite.
        view.setVisibility(watchStatus != null && watchStatus == IS_FAV ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        // liveDp is passed twice: once as is, and once with a fixed r query parameter appended.
        SportsUtil.startHUPU(mItem.liveDp, mItem.liveDp + "?r=xiaomicard");
        // The tracking label joins stage type and stage name with '#', and the position is made
        // 1-based. getAdapterPosition returns NO_POSITION (-1) for a row no longer in the adapter,
        // which would report 0.
        SportsTrackHelper.INSTANCE.trackClickItem(mContext, mItem.stageTypeName + "#" + mItem.matchStageName, getAdapterPosition() + 1);
    }

    private String parseScore(SportsContentEntity.MatchEntity item, int type) {
        // Only given-up, interrupted, completed and in-progress matches show numbers; every other
        // status, unknown codes included, shows "-". Example: a completed match with homeScore 2
        // yields "2" for TYPE_HOME.
        if (item.matchStatus != MATCH_STATUS_GIVE_UP && item.matchStatus != MATCH_STATUS_INTERRUPT && item.matchStatus != MATCH_STATUS_COMPLETED && item.matchStatus != MATCH_STATUS_INPROGRESS) {
            PALog.i(TAG, "match doesn't begin");
            return "-";
        }
        // Any type other than TYPE_HOME reads the away score.
        Integer score = type == TYPE_HOME ? item.homeScore : item.awayScore;
        return score != null ? String.valueOf(score) : "-";
    }
}
