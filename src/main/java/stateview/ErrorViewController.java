package stateview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ViewUtil;

/**
 * The error state of a page inside a container: an icon (iv_error_icon), a title
 * (tv_error_title), a secondary line (tv_classic), an action button (btn_retry) and the content
 * block that holds them (layout_container). Any of them may be missing from a layout.
 */
public class ErrorViewController {

    private final View container;
    private final View contentLayout;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView actionView;
    /** The icon drawable; -1 means the network error icon. */
    private int errorIconRes = -1;

    public ErrorViewController(View container) {
        this.container = container;
        this.contentLayout = container.findViewById(R.id.layout_container);
        this.iconView = container.findViewById(R.id.iv_error_icon);
        this.titleView = container.findViewById(R.id.tv_error_title);
        this.subtitleView = container.findViewById(R.id.tv_classic);
        this.actionView = container.findViewById(R.id.btn_retry);
    }

    public View getContainer() {
        return container;
    }

    /** The outer view of the error state: the container that holds the content block. */
    public View getOuterView() {
        return container;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getActionView() {
        return actionView;
    }

    public int getErrorIconRes() {
        return errorIconRes;
    }

    public void setErrorIconRes(int errorIconRes) {
        this.errorIconRes = errorIconRes;
    }

    /** Resolves icon, colours and the button background again for the current light/night mode. */
    public void refreshDarkMode() {
        if (iconView != null) {
            iconView.setImageResource(errorIconRes != -1 ? errorIconRes : R.drawable.pa_ic_network_error_large);
        }
        if (titleView != null) {
            ViewUtil.setTextColorRes(titleView, R.color.pa_color_light_black_night_white);
        }
        if (subtitleView != null) {
            ViewUtil.setTextColorRes(subtitleView, R.color.pa_text_color_light_black_60_night_white_50);
        }
        if (actionView != null) {
            ViewUtil.setTextColorRes(actionView, R.color.pa_text_color_light_black_80_night_white_70);
            ViewUtil.setBackgroundDrawableRes(R.drawable.pa_picker_bg_retry_button, actionView);
        }
    }
}
