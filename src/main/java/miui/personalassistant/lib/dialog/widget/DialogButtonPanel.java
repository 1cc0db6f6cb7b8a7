/*
 * Lays out a dialog's buttons either side by side with equal widths or stacked at full width, and
 * chooses again on every measure pass. onMeasure first picks the orientation from forceVertical,
 * the number of visible children and whether every visible TextView label fits in half the panel
 * width. It then rewrites each child's LinearLayout.LayoutParams and margins for that orientation
 * before LinearLayout measures them. Children must carry LinearLayout.LayoutParams, because the
 * params are cast without a check.
 */
package miui.personalassistant.lib.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

public class DialogButtonPanel extends LinearLayout {
    /**
     * Pixel sizes read from resources once, at construction: the panel's side padding, the gap
     * between side-by-side buttons and the gap between stacked buttons.
     */
    public final int buttonPanelHorizontalMargin = getResources().getDimensionPixelOffset(R.dimen.pa_button_panel_horizontal_margin);
    public final int dialogBtnMarginHorizontal = getResources().getDimensionPixelOffset(R.dimen.miuix_appcompat_dialog_btn_margin_horizontal);
    public final int dialogBtnMarginVertical = getResources().getDimensionPixelOffset(R.dimen.miuix_appcompat_dialog_btn_margin_vertical);
    /**
     * Read only in onMeasure. The setter does not request a layout, so a change shows on the next
     * measure pass.
     */
    public boolean forceVertical;

    public DialogButtonPanel(Context context) {
        this(context, null);
    }

    public DialogButtonPanel(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DialogButtonPanel(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setForceVertical(boolean forceVertical) {
        this.forceVertical = forceVertical;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean flag;
        int state, state2;
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Stack the buttons when forced, when there are three or more, or when a label doesn't fit half the width
        if (this.forceVertical) {
            flag = true;
        } else {
            // Children whose visibility is 8 (GONE) are not counted, but INVISIBLE children still
            // are.
            int childCount = getChildCount();
            int visibleCount = childCount;
            for (int j = childCount - 1; j >= 0; j--) {
                if (getChildAt(j).getVisibility() == 8) {
                    visibleCount--;
                }
            }
            if (visibleCount < 2) {
                flag = false;
            } else if (visibleCount >= 3) {
                flag = true;
            } else {
                // Width each button gets when two share a row; for example, 1000 px minus a 40 px
                // gap gives 480 px.
                int width2 = (width - this.dialogBtnMarginHorizontal) / 2;
                int j2 = 0;
                flag = false;
                while (true) {
                    if (j2 >= childCount) {
                        break;
                    }
                    View childAt2 = getChildAt(j2);
                    if ((childAt2 instanceof TextView) && childAt2.getVisibility() == 0) {
                        TextView miuiButton = (TextView) childAt2;
                        // Continuing the example, 20 px of padding on each side leaves 440 px, so
                        // a label measuring 450 px stacks the buttons. Only visible TextView
                        // children are checked, and their text is measured unwrapped with the
                        // button's own paint.
                        int layoutPadding = width2 - (miuiButton.getPaddingStart() + miuiButton.getPaddingEnd());
                        if (((int) miuiButton.getPaint().measureText(miuiButton.getText().toString())) > layoutPadding) {
                            flag = true;
                            break;
                        }
                    }
                    j2++;
                }
            }
        }
        int childCount2 = getChildCount();
        int horizontalPadding = this.buttonPanelHorizontalMargin;
        if (flag) {
            setOrientation(VERTICAL);
            // Both branches apply the same side padding and keep the existing top and bottom
            // padding.
            setPadding(horizontalPadding, getPaddingTop(), horizontalPadding, getPaddingBottom());
            // Every visible button after the first one gets a top gap
            int nextTopMargin = 0;
            for (int k = 0; k < childCount2; k++) {
                View child3 = getChildAt(k);
                if (child3.getVisibility() == 0) {
                    state2 = 1;
                } else {
                    state2 = 0;
                }
                // Stacked buttons fill the width (-1, MATCH_PARENT), wrap their height (-2) and
                // drop any weight. Hidden children get no top margin, so they add no gap.
                LayoutParams param3 = (LayoutParams) child3.getLayoutParams();
                param3.width = -1;
                param3.height = -2;
                param3.weight = 0.0f;
                param3.topMargin = state2 != 0 ? nextTopMargin : 0;
                param3.rightMargin = 0;
                param3.leftMargin = 0;
                if (state2 != 0) {
                    nextTopMargin = this.dialogBtnMarginVertical;
                }
            }
        } else {
            setOrientation(HORIZONTAL);
            setPadding(horizontalPadding, getPaddingTop(), horizontalPadding, getPaddingBottom());
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                state = 1;
            } else {
                state = 0;
            }
            // Every visible button after the first one gets a gap on its leading side
            int nextSideMargin = 0;
            for (int k2 = 0; k2 < childCount2; k2++) {
                View child4 = getChildAt(k2);
                boolean visible = child4.getVisibility() == 0;
                LayoutParams param4 = (LayoutParams) child4.getLayoutParams();
                // Width 0 with weight 1 splits the row equally among the visible buttons, and
                // height -1 matches the panel.
                param4.width = 0;
                param4.height = -1;
                param4.weight = 1.0f;
                param4.topMargin = 0;
                // In right-to-left layouts the leading side is the right, so the gap goes in
                // rightMargin. For example, with children GONE, B and C, only C gets the gap.
                if (visible) {
                    if (state != 0) {
                        param4.rightMargin = nextSideMargin;
                    } else {
                        param4.leftMargin = nextSideMargin;
                    }
                } else {
                    param4.rightMargin = 0;
                    param4.leftMargin = 0;
                }
                if (visible) {
                    nextSideMargin = this.dialogBtnMarginHorizontal;
                }
            }
        }
        // Runs only after the params are rewritten, so LinearLayout sees the new orientation and
        // margins in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
