/*
 * A preference category whose children are MultiChoicePreference items and whose selection is the
 * set of checked children's values, kept in selectedValues. r builds one child per entry from the
 * entries, entryValues and summaries arrays and adds each through N, which attaches the shared
 * changeListener and checks the child when its value is already selected. When a child changes,
 * the listener copies selectedValues, adds or removes that child's value, and passes the new set
 * to updateSelection, which replaces the set, calls C with it and then p. The selection survives
 * instance-state saving through SavedState, which writes it as a count followed by a string array.
 */
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MultiChoicePreferenceCategory extends androidx.preference.PreferenceCategory {
    public final CharSequence[] entries;

    public final CharSequence[] entryValues;

    public final CharSequence[] summaries;

    public final boolean allowEmpty;

    public final Context context;

    /**
     * Value of each checked child; being a set, a value appears at most once, and updateSelection
     * replaces the whole content.
     */
    public final HashSet<String> selectedValues = new HashSet<>();

    /**
     * One listener shared by every child added through N.
     */
    public final OnPreferenceChangeInternalListener changeListener =
            new OnPreferenceChangeInternalListener() {
                @Override
                public void onPreferenceChanged(BaseCheckBoxPreference p) {
                    // wrap throws IllegalArgumentException for any child that is not a
                    // MultiChoicePreference.
                    ChoiceItem item = wrap(p);
                    HashSet<String> modifiedSelectedValues = new HashSet<>(selectedValues);
                    // A checked child whose value is already present, or an unchecked one whose
                    // value is absent, returns early so C and p are not called for no change; with
                    // {"a"} and child "b" checked, the new set is {"a","b"}.
                    if (item.preference.isChecked()) {
                        if (modifiedSelectedValues.contains(item.preferenceItem.value)) {
                            return;
                        }
                        modifiedSelectedValues.add(item.preferenceItem.value);
                    } else {
                        if (!modifiedSelectedValues.contains(item.preferenceItem.value)) {
                            return;
                        }
                        modifiedSelectedValues.remove(item.preferenceItem.value);
                    }

                    updateSelection(modifiedSelectedValues);
                }

                @Override
                public boolean onPersistBoolean(BaseCheckBoxPreference p, Boolean data) {
                    // Nothing happens unless f is set; the change then goes to e of the child, or
                    // of its J when J is a RadioSetPreferenceCategory, and the child toggles only
                    // when that e is null or accepts it. The method returns true in every case.
                    if (f != null) {
                        Preference sendPreference = p;
                        if (p.J instanceof RadioSetPreferenceCategory) {
                            sendPreference = p.J;
                        }
                        if (sendPreference.e == null ||
                                sendPreference.e.onPreferenceChange(sendPreference, data)) {
                            wrap(p).toggle();
                        }
                        f.onPreferenceClick(MultiChoicePreferenceCategory.this);
                    }
                    return true;
                }
            };

    @Override
    public final boolean N(@NonNull Preference preference) {
        // Wrapping first makes a wrong child type throw before super.N adds it.
        ChoiceItem choiceItem = wrap(preference);
        super.N(preference);
        choiceItem.preferenceItem.changeListener = changeListener;
        // Children added after a selection was restored come back checked; the result of super.N
        // is ignored and true is always returned.
        if (selectedValues.contains(choiceItem.preferenceItem.value)) {
            choiceItem.setChecked(true);
        }
        return true;
    }

    /**
     * Copies the given values into selectedValues, then passes the caller's set to C and calls p.
     */
    public final void updateSelection(Set<String> values) {
        selectedValues.clear();
        selectedValues.addAll(values);
        C(values);
        p();
    }

    @Override
    public final void r() {
        super.r();
        for (int i = 0, length = entries.length; i < length; i++) {
            CharSequence entry = entries[i];
            CharSequence entryValue = entryValues[i];

            MultiChoicePreference preference = new MultiChoicePreference(
                    context, null);

            preference.I((String) entry);
            preference.value = (String) entryValue;
            if (summaries != null) {
                preference.G((String) summaries[i]);
            }
            N(preference);
        }
    }

    /**
     * Routes the Checkable calls to the wrapped preference, so toggling the wrapper changes the
     * preference itself.
     */
    public abstract static class CheckableChoice implements Checkable {
        public MultiChoicePreference preference;

        @Override
        public final boolean isChecked() {
            return this.preference.isChecked();
        }

        @Override
        public final void setChecked(boolean checked) {
            this.preference.setChecked(checked);
        }

        @Override
        public final void toggle() {
            setChecked(!preference.isChecked());
        }
    }

    /**
     * wrap points both preference and preferenceItem at the same object.
     */
    public static final class ChoiceItem extends MultiChoicePreferenceCategory.CheckableChoice {
        public MultiChoicePreference preferenceItem;
    }

    /**
     * A new wrapper is made on every call; nothing is cached.
     */
    public static ChoiceItem wrap(Preference preference) {
        MultiChoicePreference p = null;
        if (preference instanceof MultiChoicePreference) {
            p = (MultiChoicePreference) preference;
        }

        if (p == null) {
            throw new IllegalArgumentException("Only SingleChoicePreference can be added to MultiChoicePreferenceCategory");
        }

        ChoiceItem item = new ChoiceItem();
        item.preference = p;
        item.preferenceItem = p;

        return item;
    }

    public MultiChoicePreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, com.miui.personalassistant.R.attr.choiceCategoryPreferenceStyle);
    }

    /**
     * Entries come from index 0, values from 1, summaries from 3, and allowEmpty from 2 with a
     * default of true.
     */
    public MultiChoicePreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, PreferenceStyleable.CHOICE_CATEGORY_PREFERENCE, defStyleAttr, 0);
        this.entries = typedArray.getTextArray(0);
        this.entryValues = typedArray.getTextArray(1);
        this.summaries = typedArray.getTextArray(3);
        this.allowEmpty = typedArray.getBoolean(2, true);
        typedArray.recycle();
    }

    @Override
    public final void onRestoreInstanceState(@Nullable Parcelable state) {
        // Only a state whose class is exactly SavedState restores the selection; any other state
        // goes to the superclass alone.
        if (!state.getClass().equals(MultiChoicePreferenceCategory.SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restoring goes through updateSelection, so C and p run with the restored set.
        updateSelection(myState.selectedValues);
    }

    @NonNull
    @Override
    public final Parcelable y() {
        final Parcelable superState = super.y();
        // When s is set, only the superclass state is saved and no selection is written.
        if (s) {
            return superState;
        }
        final MultiChoicePreferenceCategory.SavedState myState =
                new MultiChoicePreferenceCategory.SavedState(superState);
        // Stores a copy of the set.
        myState.selectedValues = new HashSet<>(selectedValues);
        return myState;
    }

    @Override
    public final void z(@Nullable Object key) {
        updateSelection(m((Set<String>) key));
    }

    /**
     * Parcel layout is the superclass state, then the set size, then the values as a string array;
     * reader and writer must keep this order.
     */
    public static class SavedState extends BaseSavedState {
        public HashSet<String> selectedValues;

        public SavedState(Parcel source) {
            super(source, 0);
            // readStringArray fills a preallocated array and throws when the stored length
            // differs, so the count written first sizes the array.
            int length = source.readInt();
            selectedValues = new HashSet<>();
            String[] selectValues = new String[length];
            source.readStringArray(selectValues);
            Collections.addAll(selectedValues, selectValues);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedValues.size());
            dest.writeStringArray(
                    selectedValues.toArray(new String[selectedValues.size()]));
        }

        public static final Parcelable.Creator<MultiChoicePreferenceCategory.SavedState> CREATOR =
                new Parcelable.Creator<MultiChoicePreferenceCategory.SavedState>() {
                    @Override
                    public MultiChoicePreferenceCategory.SavedState createFromParcel(Parcel in) {
                        return new MultiChoicePreferenceCategory.SavedState(in);
                    }

                    @Override
                    public MultiChoicePreferenceCategory.SavedState[] newArray(int size) {
                        return new MultiChoicePreferenceCategory.SavedState[size];
                    }
                };
    }
}
