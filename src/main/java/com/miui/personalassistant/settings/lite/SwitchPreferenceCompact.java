/*
 * Switch preference whose checked state is mirrored onto a SlidingSwitchCompat found in its custom
 * layout, with an optional icon loaded from a URL at bind time. The switch view is tagged with the
 * preference that last bound it, so setChecked only reaches the widget while that view still
 * belongs to this preference.
 */
package com.miui.personalassistant.settings.lite;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import app.image.ImageUtil;

import selvolia.SwitchCheckedListener;

import miuix.slidingwidget.widget.SlidingSwitchCompat;

public class SwitchPreferenceCompact extends SwitchPreference {

    public String iconUrl;
    /**
     * Last bound switch view; with recycled rows it may now show another preference, hence the tag
     * check in setChecked.
     */
    public SlidingSwitchCompat switchWidget;
    /**
     * Always true, so onClick always delegates to the base toggle.
     */
    public final boolean clickable = true;

    public SwitchPreferenceCompact(Context context) {
        super(context, null);
    }

    @Override
    public final void setChecked(boolean checked) {
        super.setChecked(checked);
        // The tag must still point at this preference; otherwise the view was rebound to another
        // item and must not be changed.
        if (switchWidget != null && switchWidget.getTag() == this) {
            switchWidget.setChecked(checked);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        switchWidget = (SlidingSwitchCompat) holder.findViewById(com.miui.personalassistant.R.id.switchWidget);
        if (switchWidget != null) {
            // Tagging marks ownership of the recycled view for the check in setChecked.
            switchWidget.setTag(this);
            switchWidget.setOnPerformCheckedChangeListener(new SwitchCheckedListener(this));
            // Syncs the widget with the stored state, since a recycled view may show another
            // item's value.
            switchWidget.setChecked(isChecked());
        }
        ImageView iconView = (ImageView) holder.findViewById(android.R.id.icon);
        // With an empty iconUrl the icon set from a local resource by the fragment is left as it
        // is.
        if (iconView != null && !TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.VISIBLE);
            ImageUtil.loadImage(iconView, iconUrl);
        }
    }

    @Override
    protected final void onClick() {
        if (clickable) {
            super.onClick();
        }
    }

}
