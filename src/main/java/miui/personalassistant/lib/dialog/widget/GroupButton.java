/*
 * A button that adds drawable states telling its background where it sits in a LinearLayout row or
 * column of buttons: single, first, middle or last. onCreateDrawableState counts the parent's
 * visible children, compares their positions with this button's index and merges the matching
 * state sets. The constructor also reads an optional selector drawable and a boolean flag from
 * styled attributes.
 */
package miui.personalassistant.lib.dialog.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.miui.personalassistant.R;

import ui.attrs.AttrIds;

public class GroupButton extends AppCompatButton {
    /**
     * State sets holding one attribute each. The V sets are merged in vertical parents and the H
     * sets in horizontal ones, while stateSingleH is merged in both.
     */
    public static final int[] stateFirstV = new int[]{R.attr.state_first_v};
    public static final int[] stateMiddleV = new int[]{R.attr.state_middle_v};
    public static final int[] stateLastV = new int[]{R.attr.state_last_v};
    public static final int[] stateFirstH = new int[]{R.attr.state_first_h};
    public static final int[] stateMiddleH = new int[]{R.attr.state_middle_h};
    public static final int[] stateLastH = new int[]{R.attr.state_last_h};
    public static final int[] stateSingleH = new int[]{R.attr.state_single_h};
    public Drawable buttonSelectorBackground;
    public boolean enabledFlag;

    public GroupButton(Context context) {
        super(context);
    }

    public GroupButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GroupButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads indices 0 and 1 of AttrIds.attrIds; missing values leave the drawable null and the
        // flag false. The recycle call sits in finally, so it runs even if reading throws.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, AttrIds.attrIds, defStyle, 0);
        try {
            if (obtainStyledAttributes.hasValue(1)) {
                buttonSelectorBackground = obtainStyledAttributes.getDrawable(1);
            }
            boolean value = false;
            if (obtainStyledAttributes.hasValue(0)) {
                value = obtainStyledAttributes.getBoolean(0, false);
            }
            enabledFlag = value;
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        ViewGroup parent = (ViewGroup) getParent();
        // The parent can be null, for example while the superclass constructor builds the first
        // state, so plain states are returned then. Parents that are not a LinearLayout also get
        // plain states.
        if (parent == null) {
            return super.onCreateDrawableState(extraSpace);
        } else if (parent instanceof LinearLayout) {
            final int orientation = ((LinearLayout) parent).getOrientation();
            final int indexOfChild = parent.indexOfChild(this);
            int visibleCount = 0;
            boolean isFirst = true;
            boolean isLast = true;
            // Only VISIBLE siblings decide position: isFirst turns false when a visible child
            // comes before this one, and isLast when one comes after. For example, children [GONE,
            // this, visible] make this button first rather than middle.
            for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
                if (parent.getChildAt(childIndex).getVisibility() == VISIBLE) {
                    visibleCount++;
                    if (childIndex < indexOfChild) {
                        isFirst = false;
                    }
                    if (childIndex > indexOfChild) {
                        isLast = false;
                    }
                }
            }
            boolean isSingle = visibleCount == 1;
            if (orientation == LinearLayout.VERTICAL) {
                // Two extra slots are reserved because up to two states are merged here, and
                // mergeDrawableStates writes into the free slots at the end of the array.
                int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
                Button.mergeDrawableStates(drawableState, stateSingleH);
                if (!isSingle) {
                    if (isFirst) {
                        Button.mergeDrawableStates(drawableState, stateFirstV);
                    } else if (isLast) {
                        Button.mergeDrawableStates(drawableState, stateLastV);
                    } else {
                        Button.mergeDrawableStates(drawableState, stateMiddleV);
                    }
                }
                return drawableState;
            } else {
                boolean isRtl;
                if (this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    isRtl = true;
                } else {
                    isRtl = false;
                }
                // One slot is enough here, because exactly one horizontal state is merged.
                final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
                if (isSingle) {
                    Button.mergeDrawableStates(drawableState, stateSingleH);
                } else {
                    // First and last swap sides in right-to-left layouts
                    if (isFirst) {
                        Button.mergeDrawableStates(drawableState, isRtl ? stateLastH : stateFirstH);
                    } else if (isLast) {
                        Button.mergeDrawableStates(drawableState, isRtl ? stateFirstH : stateLastH);
                    } else {
                        Button.mergeDrawableStates(drawableState, stateMiddleH);
                    }
                }
                return drawableState;
            }
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    public Drawable getButtonSelectorBackground() {
        return buttonSelectorBackground;
    }
}
