/*
 * Provides a SwitchPreference drawn with a SlidingButton, an optional icon loaded from a URL, and
 * an option to stop a row click from toggling. Changes made on the button go straight to the
 * change listener. setChecked keeps the most recently bound button in step with the stored state.
 */
package com.miui.personalassistant.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.miui.personalassistant.favorite.ui.widget.OnCheckedChangeDataListener;
import com.miui.personalassistant.util.ImageUtil;

import miui.widget.SlidingButton;

import miuix.preference.R;

public class SwitchPreferenceCompact extends SwitchPreference {
    private SlidingButton mButton;
    private String mIconUrl;
    private boolean mCallChangeWhenClick = true;

    public SwitchPreferenceCompact(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Views are recycled, so the tag records which preference the button currently belongs to.
        // setChecked touches the button only while the tag still points here.
        mButton = (SlidingButton) holder.findViewById(R.id.switchWidget);
        mButton.setTag(this);
        // The button is set to its new state first, then the change is passed to the listener,
        // which decides whether the preference's own state changes.
        mButton.setOnPerformCheckedChangeListener(new OnCheckedChangeDataListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mButton.setChecked(isChecked);
                if (getOnPreferenceChangeListener() != null) {
                    getOnPreferenceChangeListener().onPreferenceChange(SwitchPreferenceCompact.this, isChecked);
                }
            }
        });
        // Shows this preference's state, since a recycled button may still show another item's
        // state.
        mButton.setChecked(isChecked());

        ImageView imageView = (ImageView) holder.findViewById(android.R.id.icon);
        // The icon is made visible and loaded only when a URL is set; otherwise the base binding
        // decides.
        if (!TextUtils.isEmpty(mIconUrl)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtil.display(mIconUrl, imageView);
        }
    }

    @Override
    protected void onClick() {
        // Skipping super.onClick stops a row click from toggling. Preference.performClick calls
        // the click listener separately, so that listener still fires.
        if (mCallChangeWhenClick) {
            super.onClick();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (mButton != null && mButton.getTag() == this) {
            mButton.setChecked(checked);
        }
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setCallChangeWhenClick(boolean enable){
        mCallChangeWhenClick = enable;
    }
}
