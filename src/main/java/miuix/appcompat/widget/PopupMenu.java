/*
 * Holds a themed context, an anchor view and a MenuBuilder for a popup menu. The popup
 * implementation is created lazily on the first getPopup call and cached for reuse. The
 * constructor resolves the theme before building the MenuBuilder, so the menu is inflated with the
 * popup style.
 */
package miuix.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

import miuix.appcompat.internal.view.menu.MenuBuilder;
import miuix.internal.widget.PopupImpl;

public final class PopupMenu {
    public final Context context;
    public final View anchorView;
    public final MenuBuilder menuBuilder;

    @Nullable
    public OnMenuItemClickListener menuItemClickListener;
    /**
     * Set to true in the constructor, so getPopup builds the OverlayMessengerAdapter variant.
     */
    public final boolean useNewStyle;
    @Nullable
    public PopupImpl popupImpl;

    public PopupMenu(@NonNull Context context, @NonNull View anchorView, int style) {
        useNewStyle = true;
        // A style of 0 falls back to the resource held by the theme's miuiPopupMenuStyle
        // attribute. The TypedArray is recycled even if the read throws.
        if (style == 0) {
            TypedArray typedArray = context.obtainStyledAttributes(null, attrs.Styleables.POPUP_MENU, R.attr.miuiPopupMenuStyle, 0);
            try {
                style = typedArray.getResourceId(0, 0);
            } finally {
                typedArray.recycle();
            }
        }

        // If no style was found, the caller's context is used without wrapping.
        if (style != 0) {
            context = new ContextThemeWrapper(context, style);
        }

        this.context = context;
        this.anchorView = anchorView;
        this.menuBuilder = new MenuBuilder(this.context);
    }

    @NonNull
    public final PopupImpl getPopup() {
        // Created once per PopupMenu and returned on every later call.
        if (this.popupImpl == null) {
            this.popupImpl = this.useNewStyle
                    ? new OverlayMessengerAdapter(this, this.context)
                    : new ClassicPopup(this, this.context);
        }
        return this.popupImpl;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    public interface OnDismissListener {
    }

    public interface OnPreDismissListener {
    }
}
