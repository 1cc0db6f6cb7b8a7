/*
 * Shows the on/off setting for the unusual-weather card over a darkened copy of the wallpaper. The
 * switch reads and writes the card status stored under key_unusual_weather and broadcasts a screen
 * update on each change. Scroll events from the content view pass through the base class, whose
 * returned alpha fades in the shaded title bar.
 */
package com.miui.personalassistant.ui;

import android.app.WallpaperManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.ui.widget.CustomScrollView;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.StatusBarUtil;
import com.miui.personalassistant.util.Util;

import miui.widget.SlidingButton;

public class UnusualWeatherSettingActivity extends BaseSettingActivity {

    private SlidingButton mSlidingOpen;
    private LinearLayout mLlTitleBarContainerShade;
    private LinearLayout mLlTitleBarContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unusual_weather_setting);

        initView();
    }

    private void initView() {

        int StatusBarHeight = StatusBarUtil.getStatusBarHeight(this);

        mLlTitleBarContainer = findViewById(R.id.ll_title_bar_container);
        // Both title bars grow their top padding by the status bar height, so their content sits
        // below the status bar. Left and right padding are set to 0.
        mLlTitleBarContainer.setPadding(0,mLlTitleBarContainer.getPaddingTop() + StatusBarHeight,0,mLlTitleBarContainer.getPaddingBottom());

        mLlTitleBarContainerShade = findViewById(R.id.ll_title_bar_container_shade);
        mLlTitleBarContainerShade.setPadding(0,mLlTitleBarContainerShade.getPaddingTop() + StatusBarHeight,0,mLlTitleBarContainerShade.getPaddingBottom());

        findViewById(R.id.back_shade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnusualWeatherSettingActivity.this.finish();
            }
        });

        ((TextView)findViewById(R.id.tv_setting_brief_title)).setText(R.string.unusual_weather_setting_brief);

        mSlidingOpen = findViewById(R.id.setting_sliding_open);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // neither writes the status nor sends a broadcast.
        mSlidingOpen.setChecked(CardStatusUtil.getCardStatus(this, "key_unusual_weather"));
        mSlidingOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CardStatusUtil.setCardStatus(UnusualWeatherSettingActivity.this,
                        "key_unusual_weather", isChecked);
                Util.sendUpdateScreenBroadcast(UnusualWeatherSettingActivity.this);
            }
        });

        ((TextView)findViewById(R.id.tv_setting_detail_condition)).setText(Html.fromHtml(getResources().getString(R.string.card_detail_condition_weather)));

        Drawable drawable = WallpaperManager.getInstance(this).getDrawable();
        // As an int, -0x777778 is opaque 0xFF888888. MULTIPLY scales each colour channel of the
        // wallpaper by 0x88/0xFF, about a half, darkening it behind the content.
        drawable.setColorFilter(-0x777778, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.ll_setting_root).setBackground(drawable);

        ((ImageView)findViewById(R.id.iv_setting_brief_icon)).setImageResource(R.drawable.iv_setting_card_brief_weather);

        ((CustomScrollView)findViewById(R.id.sl_setting_content_layout)).setOnScrollListener(this);

    }

    @Override
    public float onScroll(int scrollY) {
        // The base class turns the scroll offset into an alpha. Only the shaded copy of the title
        // bar follows it, and the same value is returned to the caller.
        float alpha = super.onScroll(scrollY);
        mLlTitleBarContainerShade.setAlpha(alpha);
        return alpha;
    }
}
