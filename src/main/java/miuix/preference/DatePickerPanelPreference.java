/*
 * Hosts a DatePickerPanel row and keeps its title, picker visibility, expansion flags and selected
 * date and time in fields, where -1 means not set. Each bind first collapses both pickers on the
 * panel, which may be a recycled view. It then applies the title and visibility, pushes the stored
 * date and time when they are set, and re-expands a picker only if the stored flag asks for it and
 * its header is visible. Binding ends by installing date, time and expand-state listeners, each
 * built with this preference.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceViewHolder;

import miuix.appcompat.app.DatePickerPanel;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.utils.InvalidWidgetFilter;

import web.LoadingRetryListener;

public class DatePickerPanelPreference extends BasePreference {
    public int day;
    @Nullable
    public DatePickerPanel datePickerPanel;
    public boolean datePickerVisible;
    public boolean datePickerExpanded;
    public int hour;
    public int minute;
    public int month;
    @Nullable
    public final String titleText;
    public boolean timePickerExpanded;
    public boolean timePickerVisible;
    public int year;

    public DatePickerPanelPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.datePickerPanelPreferenceStyle);
    }

    @Override // miuix.preference.BasePreference, androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout's root view must be a DatePickerPanel, or this cast throws.
        DatePickerPanel view = (DatePickerPanel) holder.itemView;
        this.datePickerPanel = view;
        // Collapse both pickers before applying the stored state
        if (view.datePickerExpanded) {
            view.datePickerExpanded = false;
            view.dateHeader.setSelected(false);
            view.datePicker.setVisibility(View.GONE);
        }
        if (view.timePickerExpanded) {
            view.timePickerExpanded = false;
            view.timeHeader.setSelected(false);
            view.timePicker.setVisibility(View.GONE);
        }
        // Reset to 0 on each bind, together with the two collapses above, before any stored state
        // is applied.
        view.expandMode = 0;
        this.datePickerPanel.setTitleText(this.titleText);
        this.datePickerPanel.setDatePickerVisible(this.datePickerVisible);
        this.datePickerPanel.setTimePickerVisible(this.timePickerVisible);
        int i = this.year;
        // The year gates the whole date, so with year -1 the panel keeps its current date and the
        // stored month and day are ignored.
        if (i > 0) {
            this.datePickerPanel.setDate(i, this.month, this.day);
        }
        int i2 = this.hour;
        // A check of >= 0 lets hour 0 through as a real time; only the -1 sentinel skips setTime.
        if (i2 >= 0) {
            this.datePickerPanel.setTime(i2, this.minute);
        }
        DatePickerPanel view2 = this.datePickerPanel;
        boolean z = this.datePickerExpanded;
        boolean z2 = this.timePickerExpanded;
        if (z) {
            // 0 is View.VISIBLE. A stored expansion for a hidden header is ignored, and that
            // picker stays collapsed.
            if (view2.dateHeader.getVisibility() == 0) {
                view2.datePickerExpanded = true;
                view2.dateHeader.setSelected(true);
                view2.datePicker.setVisibility(View.VISIBLE);
            }
        }
        if (z2) {
            if (view2.timeHeader.getVisibility() == 0) {
                view2.timePickerExpanded = true;
                view2.timeHeader.setSelected(true);
                view2.timePicker.setVisibility(View.VISIBLE);
            }
        }
        // Listeners are attached after the stored state has been pushed, at the end of every bind.
        this.datePickerPanel.setOnDateChangedListener(new InvalidWidgetFilter(this));
        this.datePickerPanel.setOnTimeChangedListener(new LoadingRetryListener(this));
        this.datePickerPanel.setOnExpandStateChangedListener(new ExpandStateListener(this));
    }

    public DatePickerPanelPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both pickers are visible and collapsed by default, and all date and time parts start at
        // the -1 sentinel.
        this.datePickerVisible = true;
        this.timePickerVisible = true;
        this.datePickerExpanded = false;
        this.timePickerExpanded = false;
        this.year = -1;
        this.month = -1;
        this.day = -1;
        this.hour = -1;
        this.minute = -1;
        // Runs after super(), so margins stay off whatever the base attributes say.
        this.marginEnabled = false;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, PreferenceStyleable.DATE_PICKER_PANEL_PREFERENCE, i, 0);
        // Null when the attribute is absent.
        this.titleText = obtainStyledAttributes.getString(0);
        this.datePickerVisible = obtainStyledAttributes.getBoolean(1, true);
        this.timePickerVisible = obtainStyledAttributes.getBoolean(2, true);
        obtainStyledAttributes.recycle();
    }
}
