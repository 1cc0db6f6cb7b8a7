/*
 * Lets a LayoutInflater build MIUIWidget-prefixed subclasses in place of twenty standard widgets
 * named by short tag in layout XML. The inflater calls the four-argument onCreateView with each
 * tag name. For a recognized name it calls onPreCreateView, then constructs the matching subclass
 * from the same context and attribute set. Afterwards onPostCreateView runs with the parent and
 * the result, whether or not a view was made. Both hooks are empty here, so subclasses can
 * override them to observe each inflation. Any other name yields null, so the inflater falls back
 * to its own creation.
 */
package com.miui.miuiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miuiwidget.views.MIUIWidgetAdapterViewFlipper;
import com.miui.miuiwidget.views.MIUIWidgetAnalogClock;
import com.miui.miuiwidget.views.MIUIWidgetButton;
import com.miui.miuiwidget.views.MIUIWidgetCheckBox;
import com.miui.miuiwidget.views.MIUIWidgetChronometer;
import com.miui.miuiwidget.views.MIUIWidgetFrameLayout;
import com.miui.miuiwidget.views.MIUIWidgetGridLayout;
import com.miui.miuiwidget.views.MIUIWidgetGridView;
import com.miui.miuiwidget.views.MIUIWidgetImageButton;
import com.miui.miuiwidget.views.MIUIWidgetImageView;
import com.miui.miuiwidget.views.MIUIWidgetLinearLayout;
import com.miui.miuiwidget.views.MIUIWidgetListView;
import com.miui.miuiwidget.views.MIUIWidgetProgressBar;
import com.miui.miuiwidget.views.MIUIWidgetRadioButton;
import com.miui.miuiwidget.views.MIUIWidgetRelativeLayout;
import com.miui.miuiwidget.views.MIUIWidgetStackView;
import com.miui.miuiwidget.views.MIUIWidgetSwitch;
import com.miui.miuiwidget.views.MIUIWidgetTextClock;
import com.miui.miuiwidget.views.MIUIWidgetTextView;
import com.miui.miuiwidget.views.MIUIWidgetViewFlipper;

/**
 * Registered with a LayoutInflater, it is consulted for each XML tag before the inflater builds
 * the view itself.
 */
public class MIUIWidgetLayoutFactory implements LayoutInflater.Factory2 {
    @Override
    @Nullable
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attributeSet) {
        // The three-argument form never substitutes a view; LayoutInflater calls the four-argument
        // form on a Factory2, so this one matters only to direct callers.
        return null;
    }

    /**
     * Hook run after every four-argument onCreateView call, with the parent view and the result,
     * which is null for names not in the switch; empty by default.
     */
    public void onPostCreateView(@Nullable View view, View createdView) {
    }

    /**
     * Hook run only for recognized names, just before the replacement is constructed, with the
     * same arguments the inflater passed; empty by default.
     */
    public void onPreCreateView(@Nullable View view, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attributeSet) {
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable View view, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attributeSet) {
        // Stays null when no case matches, and that null becomes the return value.
        View createdView = null;
        // Matching is exact and case-sensitive on the tag text: "TextView" is replaced, but
        // "android.widget.TextView", "textview" or a custom class name returns null.
        switch (name) {
            // Every case follows the same order, pre-hook first and then construction with the
            // inflater's context and attribute set.
            case "AdapterViewFlipper":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetAdapterViewFlipper(context, attributeSet);
                break;
            case "AnalogClock":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetAnalogClock(context, attributeSet);
                break;
            case "Button":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetButton(context, attributeSet);
                break;
            case "CheckBox":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetCheckBox(context, attributeSet);
                break;
            case "Chronometer":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetChronometer(context, attributeSet);
                break;
            case "FrameLayout":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetFrameLayout(context, attributeSet);
                break;
            case "GridLayout":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetGridLayout(context, attributeSet);
                break;
            case "GridView":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetGridView(context, attributeSet);
                break;
            case "ImageButton":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetImageButton(context, attributeSet);
                break;
            case "ImageView":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetImageView(context, attributeSet);
                break;
            case "LinearLayout":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetLinearLayout(context, attributeSet);
                break;
            case "ListView":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetListView(context, attributeSet);
                break;
            case "ProgressBar":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetProgressBar(context, attributeSet);
                break;
            case "RadioButton":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetRadioButton(context, attributeSet);
                break;
            case "RelativeLayout":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetRelativeLayout(context, attributeSet);
                break;
            case "StackView":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetStackView(context, attributeSet);
                break;
            case "Switch":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetSwitch(context, attributeSet);
                break;
            case "TextClock":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetTextClock(context, attributeSet);
                break;
            case "TextView":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetTextView(context, attributeSet);
                break;
            case "ViewFlipper":
                onPreCreateView(view, name, context, attributeSet);
                createdView = new MIUIWidgetViewFlipper(context, attributeSet);
                break;
        }
        // Runs even when createdView is null, so overrides must handle a null argument.
        onPostCreateView(view, createdView);
        // A null return hands the tag back to LayoutInflater, which then creates the standard view
        // through its own fallback.
        return createdView;
    }
}
