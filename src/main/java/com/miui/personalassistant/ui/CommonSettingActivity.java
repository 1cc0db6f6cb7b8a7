/*
 * Shows a settings page for one assistant card, chosen by an integer extra read in onCreate.
 * initData fills the string, image and flag fields for that card type. initView then binds those
 * fields to the layout, ties the on/off switch to CardStatusUtil under the card's key and sets a
 * darkened wallpaper as the background. updateUI runs on every resume and, for the two card types
 * tied to a separate app, greys out and disables the switch while that app is not installed.
 * Scroll offsets go to the base class, and the alpha it returns is also applied to the shaded copy
 * of the title bar.
 */
package com.miui.personalassistant.ui;

import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.CustomScrollView;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.Util;

import miui.widget.SlidingButton;

public class CommonSettingActivity extends BaseSettingActivity implements View.OnClickListener {
    /**
     * Intent extra key holding one of the TYPE_ constants below; when the extra is absent the
     * value is NO_TYPE.
     */
    public static final String SETTING_TPYE = "setting_type";
    /**
     * NO_TYPE and any value not matched in initData make the activity finish.
     */
    public static final int NO_TYPE = 0;
    public static final int TYPE_DAILY_GREETING = 1;
    public static final int TYPE_COMMUTE = 2;
    public static final int TYPE_TAXI = 3;
    public static final int TYPE_MUSIC = 4;
    public static final int TYPE_GROUPON = 5;
    public static final int TYPE_FLOW = 6;
    public static final int TYPE_DUOKAN = 7;
    public static final int TYPE_SPORT = 8;
    public static final int TYPE_WIDGET_FAV = 9;
    public static final int TYPE_AGENDA = 10;

    /**
     * PACKAGE_DUOKAN and PACKAGE_MI_SPORT are put into mPackageName by initData for the two card
     * types that need a separate app; updateUI checks whether it is installed, and onClick hands
     * it to Util.openInMarket.
     */
    public static final String PACKAGE_DUOKAN = "com.duokan.reader";
    public static final String PACKAGE_MI_SPORT = "com.xiaomi.hm.health";
    public static final String PACKAGE_FLOW = "com.miui.securitycenter";
    public static final String PACKAGE_FAVORITE = "com.miui.personalassistant.favorite";
    private static final String TAG = "CommonSettingActivity";
    /**
     * Alpha for the switch row: full when the switch is usable, half when its required app is
     * missing (see updateUI).
     */
    private final float ALPHA_ENABLE = 1.0f;
    private final float ALPHA_DISABLE = 0.5f;
    private LinearLayout mLlTitleBarContainerShade;
    private TextView mSettingTitle;
    private TextView mSettingBrief;
    private TextView mSettingTip;
    private LinearLayout mTipLayout;
    private TextView mTitleBarTitle;
    private RelativeLayout mRlNotInstalled;
    private String mTitleBarStr;
    private String mBriefStr;
    private String mTipStr;
    private String mSettingTitleStr;
    /**
     * Key under which CardStatusUtil stores the card's on/off state; it is read once to set the
     * switch's starting position and written on every toggle.
     */
    private String mCardType;
    private int mType;
    private String mNotInstallStr;
    private RelativeLayout mRlSettingOpen;
    private SlidingButton mSettingSlideButton;
    private TextView mNotInstallText;
    private String mPackageName;
    private TextView mBriefContent;
    private ImageView mBriefIv;
    /**
     * -1 means no brief image, and initView then hides the image view; TYPE_TAXI never sets it, so
     * it keeps this value.
     */
    private int mBriefImgId = -1;
    /**
     * Only TYPE_DAILY_GREETING sets this to true.
     */
    private boolean mIsTipShow = false;
    /**
     * Only TYPE_DUOKAN and TYPE_SPORT set this to true.
     */
    private boolean mIsNotInstallShow = false;
    private LinearLayout mTitleBar;
    private LinearLayout mLlCondition;
    /**
     * Stays null for TYPE_WIDGET_FAV, which makes initView hide the condition block.
     */
    private String mConditionStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_setting);
        // initData must run before initView, because initView only reads the fields that initData
        // fills.
        mType = getIntent().getIntExtra(SETTING_TPYE, NO_TYPE);
        initData(mType);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so after installing the needed app from the market and coming
        // back, the switch is re-enabled without recreating the activity.
        updateUI();
    }

    /**
     * Each case sets the title, brief, switch label and storage key for one card. Fields a case
     * skips keep their defaults (null strings, -1 image, false flags), and initView reads those
     * defaults as hide this part.
     */
    private void initData(int type) {
        switch (type) {
            case TYPE_DAILY_GREETING:
                mTitleBarStr = getString(R.string.daily_greeting);
                mBriefStr = getString(R.string.greeting_setting_brief);
                mSettingTitleStr = getString(R.string.greeting_open);
                mCardType = "key_daily_greeting";
                mIsTipShow = true;
                mTipStr = getString(R.string.greeting_setting_brief_notice);
                mIsNotInstallShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_greeting;
                mConditionStr = getString(R.string.card_detail_condition_greeting);
                break;
            case TYPE_COMMUTE:
                mTitleBarStr = getString(R.string.commute);
                mBriefStr = getString(R.string.commute_setting_brief);
                mSettingTitleStr = getString(R.string.commute_open);
                mCardType = "key_commute";
                mIsTipShow = false;
                mIsNotInstallShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_commute;
                mConditionStr = getString(R.string.card_detail_condition_commute);
                break;
            case TYPE_TAXI:
                mTitleBarStr = getString(R.string.taxi);
                mBriefStr = getString(R.string.taxi_setting_brief);
                mSettingTitleStr = getString(R.string.taxi_open);
                mCardType = "key_ride";
                mIsTipShow = false;
                mIsNotInstallShow = false;
                mConditionStr = getString(R.string.card_detail_condition_taxi);
                break;
            case TYPE_MUSIC:
                mTitleBarStr = getString(R.string.music);
                mBriefStr = getString(R.string.music_setting_brief);
                mSettingTitleStr = getString(R.string.music_open);
                mCardType = "key_music";
                mIsTipShow = false;
                mIsNotInstallShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_music;
                mConditionStr = getString(R.string.card_detail_condition_music);
                break;
            case TYPE_GROUPON:
                mTitleBarStr = getString(R.string.groupon);
                mBriefStr = getString(R.string.groupon_setting_brief);
                mSettingTitleStr = getString(R.string.groupon_open);
                mCardType = "key_sms";
                mIsTipShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_groupon;
                mIsNotInstallShow = false;
                mConditionStr = getString(R.string.card_detail_condition_groupon);
                break;
            case TYPE_DUOKAN:
                mTitleBarStr = getString(R.string.duokan_reading);
                mBriefStr = getString(R.string.duokan_setting_brief);
                mSettingTitleStr = getString(R.string.duokan_open);
                mCardType = "key_duokan";
                mIsTipShow = false;
                // One of the two types needing an outside app: the not-installed row starts
                // visible here, and updateUI sets its final state once the app has been checked.
                mIsNotInstallShow = true;
                mPackageName = PACKAGE_DUOKAN;
                mNotInstallStr = getString(R.string.duokan_not_installed);
                mBriefImgId = R.drawable.iv_setting_card_brief_reading;
                mConditionStr = getString(R.string.card_detail_condition_duokan);
                break;
            case TYPE_SPORT:
                mTitleBarStr = getString(R.string.mi_sport);
                mBriefStr = getString(R.string.exercise_setting_brief);
                mSettingTitleStr = getString(R.string.sport_open);
                mCardType = "key_step";
                mIsTipShow = false;
                mIsNotInstallShow = true;
                mPackageName = PACKAGE_MI_SPORT;
                mNotInstallStr = getString(R.string.mi_sport_not_installed);
                mBriefImgId = R.drawable.iv_setting_card_brief_sport;
                mConditionStr = getString(R.string.card_detail_condition_sport);
                break;
            case TYPE_FLOW:
                mTitleBarStr = getString(R.string.remain_flow);
                mBriefStr = getString(R.string.flow_setting_brief);
                mSettingTitleStr = getString(R.string.flow_open);
                mCardType = "key_data_usage";
                mIsTipShow = false;
                mIsNotInstallShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_flow;
                mConditionStr = getString(R.string.card_detail_condition_flow);
                break;
            case TYPE_WIDGET_FAV:
                mTitleBarStr = getString(R.string.widget_fav);
                mBriefStr = getString(R.string.widget_fav_setting_brief);
                mSettingTitleStr = getString(R.string.widget_fav_open);
                mCardType = "key_widget_fav";
                mIsTipShow = false;
                mIsNotInstallShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_fav;
                break;
            case TYPE_AGENDA:
                mTitleBarStr = getString(R.string.agenda);
                mBriefStr = getString(R.string.agenda_setting_brief);
                mSettingTitleStr = getString(R.string.agenda_open);
                mCardType = "key_agenda";
                mIsTipShow = false;
                mIsNotInstallShow = false;
                mBriefImgId = R.drawable.iv_setting_card_brief_calendar;
                mConditionStr = getString(R.string.card_detail_condition_agenda);
                break;
            default:
                // Any other value, NO_TYPE included, has no card to configure, so the activity is
                // closed.
                finish();
                break;
        }
    }

    private void initView() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        mTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar_container);
        // Moves the title bar below the status bar by adding its height to the existing top
        // padding; for example 12 px of padding plus a 63 px status bar gives 75 px. Left and
        // right padding are set to 0.
        mTitleBar.setPadding(0, mTitleBar.getPaddingTop() + statusBarHeight, 0, mTitleBar.getPaddingBottom());
        mLlTitleBarContainerShade = (LinearLayout) findViewById(R.id.ll_title_bar_container_shade);
        // The shaded title bar gets the same offset, so both bars line up while onScroll fades the
        // shade in.
        mLlTitleBarContainerShade.setPadding(0, mLlTitleBarContainerShade.getPaddingTop() + statusBarHeight,
                0, mLlTitleBarContainerShade.getPaddingBottom());
        // The back control lives in the shaded bar and simply closes the page.
        findViewById(R.id.back_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTipLayout = (LinearLayout) findViewById(R.id.setting_tip_container);
        mSettingTip = (TextView) findViewById(R.id.tip);
        mTitleBarTitle = (TextView) findViewById(R.id.title);
        mSettingBrief = (TextView) findViewById(R.id.tv_setting_brief_title);
        mSettingTitle = (TextView) findViewById(R.id.launch_enable);
        mSettingSlideButton = (SlidingButton) findViewById(R.id.setting_sliding_button);
        mRlNotInstalled = (RelativeLayout) findViewById(R.id.rl_not_installed);
        mNotInstallText = (TextView) findViewById(R.id.text_not_installed);
        mRlSettingOpen = (RelativeLayout) findViewById(R.id.rl_setting_open);
        ((TextView) findViewById(R.id.title_shade)).setText(mTitleBarStr);
        mTitleBarTitle.setText(mTitleBarStr);
        mSettingBrief.setText(mBriefStr);
        mSettingTitle.setText(mSettingTitleStr);
        // The saved state is applied before the listener is attached, so this first setChecked
        // neither writes the status back nor sends a broadcast.
        mSettingSlideButton.setChecked(CardStatusUtil.getCardStatus(this, mCardType));
        mSettingSlideButton.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Saves the new state under the card's key, then sends the update
                        // broadcast so the screen showing the cards can refresh.
                        CardStatusUtil.setCardStatus(CommonSettingActivity.this, mCardType, isChecked);
                        Util.sendUpdateScreenBroadcast(CommonSettingActivity.this);
                    }
                });
        // Only the greeting type turns the tip on; if the tip string is empty, the layout's own
        // text stays.
        if (mIsTipShow) {
            mTipLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mTipStr)) {
                mSettingTip.setText(mTipStr);
            }
        } else {
            mTipLayout.setVisibility(View.GONE);
        }
        if (mIsNotInstallShow) {
            mRlNotInstalled.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mNotInstallStr)) {
                mNotInstallText.setText(mNotInstallStr);
            }
            // The install link is wired only when the not-installed row can appear; its clicks go
            // to onClick below.
            findViewById(R.id.text_go_install).setOnClickListener(this);
        } else {
            mRlNotInstalled.setVisibility(View.GONE);
        }
        ((CustomScrollView) findViewById(R.id.sl_setting_content_layout)).setOnScrollListener(this);

        // The wallpaper becomes the page background, multiplied by gray to darken it. Color.GRAY
        // is 0xFF888888, so each channel is scaled by 0x88/0xFF (about 53%); for example white 255
        // becomes 136.
        WallpaperManager wm = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wm.getDrawable();
        wallpaperDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.ll_setting_root).setBackground(wallpaperDrawable);

        // This is the same view as mSettingBrief; an empty brief hides it rather than leaving a
        // blank line.
        mBriefContent = (TextView) findViewById(R.id.tv_setting_brief_title);
        if (TextUtils.isEmpty(mBriefStr)) {
            mBriefContent.setVisibility(View.GONE);
        } else {
            mBriefContent.setText(mBriefStr);
            mBriefContent.setVisibility(View.VISIBLE);
        }

        mBriefIv = (ImageView) findViewById(R.id.iv_setting_brief_icon);
        // With no image id (TYPE_TAXI), the icon is hidden instead of showing the layout's
        // placeholder.
        if (mBriefImgId != -1) {
            mBriefIv.setImageResource(mBriefImgId);
            mBriefIv.setVisibility(View.VISIBLE);
        } else {
            mBriefIv.setVisibility(View.GONE);
        }

        mLlCondition = (LinearLayout) findViewById(R.id.ll_setting_condition);
        if (!TextUtils.isEmpty(mConditionStr)) {
            TextView conditionContent = (TextView) findViewById(R.id.tv_setting_detail_condition);
            // The condition string is parsed as HTML, so markup inside the resource is shown as
            // styled text.
            conditionContent.setText(Html.fromHtml(mConditionStr));
            mLlCondition.setVisibility(View.VISIBLE);
        } else {
            mLlCondition.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts when a package name is set and the type is TYPE_DUOKAN or TYPE_SPORT; other types
     * keep what initView set. If the app is missing, the not-installed row is shown and the switch
     * row drops to 0.5 alpha and is disabled, so the stored state cannot change. If the app is
     * installed, all three are reversed.
     */
    private void updateUI() {
        if (!TextUtils.isEmpty(mPackageName)
                && (mType == CommonSettingActivity.TYPE_DUOKAN || mType == CommonSettingActivity.TYPE_SPORT)) {
            if (!Util.isInstalled(this, mPackageName)) {
                mRlNotInstalled.setVisibility(View.VISIBLE);
                mRlSettingOpen.setAlpha(ALPHA_DISABLE);
                mSettingSlideButton.setEnabled(false);
            } else {
                mRlNotInstalled.setVisibility(View.GONE);
                mRlSettingOpen.setAlpha(ALPHA_ENABLE);
                mSettingSlideButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the install link is registered with this listener; it passes the package chosen in
        // initData to Util.openInMarket.
        switch (v.getId()) {
            case R.id.text_go_install:
                Util.openInMarket(CommonSettingActivity.this, mPackageName);
                break;
        }
    }

    @Override
    public float onScroll(int scrollY) {
        // The base class computes the alpha for the scroll offset; the same value is applied to
        // the shaded title bar and returned unchanged.
        float alpha = super.onScroll(scrollY);
        mLlTitleBarContainerShade.setAlpha(alpha);
        return alpha;
    }
}
