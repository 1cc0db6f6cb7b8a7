/*
 * Extends the miuix text preference so its icon can come from a URL. Set the URL before the item
 * is bound; on each bind, a non-empty URL makes the icon view visible and loads the image into it.
 */
package com.miui.personalassistant.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.miui.personalassistant.util.ImageUtil;

import miuix.preference.TextPreference;

public class TextPreferenceCompat extends TextPreference {
    private String mIconUrl;

    public TextPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextPreferenceCompat(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView imageView = (ImageView) holder.findViewById(android.R.id.icon);
        // With no URL, the icon view is left as the base binding set it, for example from setIcon.
        if (!TextUtils.isEmpty(mIconUrl)) {
            imageView.setVisibility(View.VISIBLE);
            ImageUtil.display(mIconUrl, imageView);
        }
    }

    public void setIconUrl(String iconUrl){
        mIconUrl = iconUrl;
    }

    /**
     * Preference declares notifyChanged as protected. Making it public lets ServiceSettingFrag
     * redraw the item after swapping its click listener.
     */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
