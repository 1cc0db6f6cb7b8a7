/*
 * Maps the numeric parcel state codes 101 to 111 onto display resources: a label string, a text
 * colour, a background drawable and a plural resource for list subtitles. States 101 to 104 use
 * blue, 105 to 107 green, 108 orange and 109 to 111 grey. Any other code resolves to UNKNOWN,
 * which reuses the transport label and blue styling. ExpressEntry.isOnTheWay uses the same
 * numbering and treats 101 through 106 as in transit.
 */
package com.miui.personalassistant.service.express.bean;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.express.widget.model.ExpressItem;

public enum ExpressState {
    CREATE(R.string.pa_express_state_create, R.color.pa_express_state_text_blue, R.drawable.pa_shape_bg_express_state_blue, 101, R.plurals.pa_express_widget_list_left_panel_subtitle_on_ground),
    SHIPPED(R.string.pa_express_state_shipped, R.color.pa_express_state_text_blue, R.drawable.pa_shape_bg_express_state_blue, 102, R.plurals.pa_express_widget_list_left_panel_subtitle_on_ground),
    ACCEPT(R.string.pa_express_state_accept, R.color.pa_express_state_text_blue, R.drawable.pa_shape_bg_express_state_blue, 103, R.plurals.pa_express_widget_list_left_panel_subtitle_on_ground),
    TRANSPORT(R.string.pa_express_state_transport, R.color.pa_express_state_text_blue, R.drawable.pa_shape_bg_express_state_blue, 104, R.plurals.pa_express_widget_list_left_panel_subtitle_on_ground),
    DELIVERING(R.string.pa_express_state_delivering, R.color.pa_express_state_text_green, R.drawable.pa_shape_bg_express_state_green, 105, R.plurals.pa_express_widget_list_left_panel_subtitle_delivering),
    AGENT_SIGN(R.string.pa_express_state_agent_sign, R.color.pa_express_state_text_green, R.drawable.pa_shape_bg_express_state_green, 106, R.plurals.pa_express_widget_list_left_panel_subtitle_agent),
    SIGN(R.string.pa_express_state_sign, R.color.pa_express_state_text_green, R.drawable.pa_shape_bg_express_state_green, 107, R.plurals.pa_express_widget_list_left_panel_subtitle_sign),
    REJECT(R.string.pa_express_state_reject, R.color.pa_express_state_text_orange, R.drawable.pa_shape_bg_express_state_orange, 108, R.plurals.pa_express_widget_list_left_panel_subtitle_reject),
    FAILED(R.string.pa_express_state_failed, R.color.pa_express_state_text_grey, R.drawable.pa_shape_bg_express_state_grey, 109, R.plurals.pa_express_widget_list_left_panel_subtitle_failed),
    ABANDONED(R.string.pa_express_state_abandoned, R.color.pa_express_state_text_grey, R.drawable.pa_shape_bg_express_state_grey, 110, R.plurals.pa_express_widget_list_left_panel_subtitle_abandoned),
    CANCELED(R.string.pa_express_state_canceled, R.color.pa_express_state_text_grey, R.drawable.pa_shape_bg_express_state_grey, 111, R.plurals.pa_express_widget_list_left_panel_subtitle_canceled),
    /**
     * -1 matches the default stateNum of ExpressInfo, but valueOf returns UNKNOWN for every
     * unlisted code, not only -1.
     */
    UNKNOWN(R.string.pa_express_state_transport, R.color.pa_express_state_text_blue, R.drawable.pa_shape_bg_express_state_blue, -1, R.plurals.pa_express_widget_list_left_panel_subtitle_on_ground);

    @ColorRes
    private final int mColorRes;

    @DrawableRes
    private final int mDrawableRes;

    @PluralsRes
    private final int mPluralRes;

    @StringRes
    private final int mStringRes;
    /**
     * valueOf(int) compares against literal numbers rather than this field, so changing a code
     * here needs the same change in valueOf.
     */
    private final int mStateCode;

    ExpressState(int stringRes, int colorRes, int drawableRes, int stateCode, int pluralRes) {
        this.mStringRes = stringRes;
        this.mColorRes = colorRes;
        this.mDrawableRes = drawableRes;
        this.mStateCode = stateCode;
        this.mPluralRes = pluralRes;
    }

    @ColorRes
    public int colorRes() {
        return this.mColorRes;
    }

    @DrawableRes
    public int drawableRes() {
        return this.mDrawableRes;
    }

    public ExpressItem.StateStringIds getStringIds() {
        // Builds a new StateStringIds on each call, passing the plural resource first and the
        // label string second.
        return new ExpressItem.StateStringIds(this.mPluralRes, this.mStringRes);
    }

    @StringRes
    public int stringRes() {
        return this.mStringRes;
    }

    public static ExpressState valueOf(int state) {
        // Overloads the built-in valueOf(String) to look up a constant by state code. The ternary
        // chain tests 101 upward. For example, 105 fails the first four tests and returns
        // DELIVERING, while 0, 112 or -1 fall through to UNKNOWN.
        return state != 101 ? state != 102 ? state != 103 ? state != 104 ? state != 105 ? state != 106 ? state != 107 ? state != 108 ? state != 109 ? state != 110 ? state != 111 ? UNKNOWN : CANCELED : ABANDONED : FAILED : REJECT : SIGN : AGENT_SIGN : DELIVERING : TRANSPORT : ACCEPT : SHIPPED : CREATE;
    }

    public static ExpressState valueOf(ExpressEntry expressEntry) {
        // Reads the entry's numeric state. An entry built with the no-argument constructor has
        // state 0 and so gets UNKNOWN.
        return valueOf(expressEntry.getState());
    }
}
