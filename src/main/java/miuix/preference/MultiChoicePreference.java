/*
 * A checkbox preference that carries a string value and reports its changes to an optional
 * OnPreferenceChangeInternalListener, the hook MultiChoicePreferenceCategory installs on its
 * children. f hands the new value to the listener's onPersistBoolean before the superclass handles
 * it, and p calls onPreferenceChanged after the superclass. u sets animating before calling
 * super.u and gives haptic feedback only if animating is still set afterwards and a row has been
 * bound; f clears animating when super.f returns false. While O is true, onBindViewHolder replays
 * the animated checkbox drawable when animating is set and then clears the flag.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceViewHolder;

import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackConstants;

public class MultiChoicePreference extends BaseCheckBoxPreference implements Checkable {
    /**
     * Set by MultiChoicePreferenceCategory when this preference is added; while null, f and p only
     * do the superclass work.
     */
    public OnPreferenceChangeInternalListener changeListener;

    /**
     * Identifies this choice in the category's selected set; read from attribute index 0, or
     * assigned directly by the category.
     */
    public String value;

    /**
     * Last bound row, used as the target of haptic feedback in u; null until the first bind.
     */
    public View itemView;

    /**
     * Set in u, cleared by f when the superclass rejects the change and by onBindViewHolder once
     * the drawable has been handled, so a later rebind does not replay the animation.
     */
    public boolean animating;

    public MultiChoicePreference(Context context, AttributeSet attrs) {
        this(context, attrs, com.miui.personalassistant.R.attr.multiChoicePreferenceStyle);
    }

    public MultiChoicePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                PreferenceStyleable.MULTI_CHOICE_PREFERENCE,
                defStyleAttr,
                0);
        this.value = typedArray.getString(0);
        typedArray.recycle();
    }

    @Override
    public final boolean f(Object value) {
        if (changeListener != null) {
            // The value must be a Boolean when a listener is set; any other type throws
            // ClassCastException here.
            changeListener.onPersistBoolean(this, (Boolean) value);
        }

        boolean result = super.f(value);
        if (!result && animating) {
            animating = false;
        }
        return result;
    }

    @Override
    public final void p() {
        super.p();
        if (changeListener != null) {
            changeListener.onPreferenceChanged(this);
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        itemView = holder.itemView;

        View titleView = itemView.findViewById(android.R.id.title);
        if (titleView instanceof Checkable) {
            ((Checkable) titleView).setChecked(O);
        }
        View summaryView = itemView.findViewById(android.R.id.summary);
        if (summaryView instanceof Checkable) {
            ((Checkable) summaryView).setChecked(O);
        }

        View checkBoxView = itemView.findViewById(android.R.id.checkbox);
        // The drawable is only touched while O is true, and only when the button drawable is a
        // StateListDrawable whose current state is an AnimatedVectorDrawable.
        if (checkBoxView instanceof CompoundButton && O) {
            Drawable buttonDrawable = ((CompoundButton) checkBoxView).getButtonDrawable();
            if (buttonDrawable instanceof StateListDrawable) {
                Drawable current = buttonDrawable.getCurrent();
                if (current instanceof AnimatedVectorDrawable) {
                    AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) current;
                    if (animating) {
                        // Restart the check animation from the beginning.
                        if (drawable.isRunning()) {
                            drawable.stop();
                            drawable.reset();
                        }
                        drawable.start();
                    } else if (!drawable.isRunning()) {
                        drawable.start();
                        drawable.stop();
                    }
                }
            }
            animating = false;
        }
        // With dividerVisible set, the checkbox, title and summary are hidden from accessibility
        // and the row carries a CheckableAccessibilityDelegate built from the title and summary.
        if (dividerVisible) {
            if (checkBoxView != null) {
                checkBoxView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            if (titleView != null) {
                titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            if (summaryView != null) {
                summaryView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            ViewCompat.setAccessibilityDelegate(itemView, new CheckableAccessibilityDelegate(this, titleView, summaryView));
        }
    }

    /**
     * Passes the negation of O straight to the superclass setChecked.
     */
    @Override
    public final void toggle() {
        super.setChecked(!O);
    }

    @Override
    public final void u() {
        // Set before super.u so f can clear it if the change is rejected during that call; the
        // haptic step below then reads the result.
        animating = true;
        super.u();
        if (!animating || itemView == null) return;
        HapticCompat.performHapticFeedbackAsync(itemView, HapticFeedbackConstants.CHOICE_FEEDBACK,
                HapticFeedbackConstants.FALLBACK_FEEDBACK);
    }
}
