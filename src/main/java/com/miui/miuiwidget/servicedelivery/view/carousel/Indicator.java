/*
 * Keeps a row of dot views in a LinearLayout in step with a carousel. The carousel's add, remove
 * and selection callbacks insert, delete and select dots at the same indices. Each dot's look
 * comes from a StateListDrawable, so selecting a dot only toggles View.setSelected.
 * selectedPosition remembers the highlighted dot and holds -1 for none, the value removeAllViews
 * resets it to. Sizes and colors come from resources and the UI adapter, so onConfigurationChanged
 * reapplies them to every existing dot.
 */
package com.miui.miuiwidget.servicedelivery.view.carousel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.miui.launcher.overlay.server.pane.OverlayLogger;
import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUIAdapter;

public final class Indicator implements Carousel.OnChildAddedListener, Carousel.OnChildRemovedListener, Carousel.OnSelectedChildChangedListener {
    private static final String TAG = "Indicator";
    @NonNull
    private final LinearLayout layout;
    /**
     * Index of the dot currently marked selected, or -1 when none has been chosen yet.
     */
    private int selectedPosition;

    @NonNull
    private final ServiceDeliveryUIAdapter uiAdapter;

    public Indicator(@NonNull LinearLayout indicatorLayout,ServiceDeliveryUIAdapter uiAdapter) {
        this.layout = indicatorLayout;
        this.selectedPosition = -1;
        this.uiAdapter = uiAdapter;
    }

    /**
     * getChildAt returns null for an index outside the children, so a mismatch is logged with the
     * caller's tag instead of throwing.
     */
    private void checkAndSetSelected(boolean selected,int position,String tag) {
        View view = layout.getChildAt(position);
        if (view != null) {
            view.setSelected(selected);
        } else {
            Log.e(TAG, tag + " view == null selected position:" + position);
        }
    }

    private View createDot() {
        Context context = layout.getContext();
        View dotView = new View(context);
        setDotLayoutParams(dotView);
        StateListDrawable dotSelector = createSelectorDrawable(context);
        dotView.setBackground(dotSelector);
        dotView.setFocusable(false);
        return dotView;
    }

    /**
     * The corner radius is a fixed 13 raw pixels, while the stroke width comes from a dimension
     * resource and is truncated to whole pixels by the cast.
     */
    private Drawable createRoundDrawable(int color, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(13f);
        float strokeWidth = layout.getResources().getDimension(R.dimen.indicator_stroke_width);
        gradientDrawable.setStroke((int) strokeWidth,strokeColor);
        return gradientDrawable;
    }

    private StateListDrawable createSelectorDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected entry is added before the wildcard because a StateListDrawable uses the
        // first entry that matches; with the wildcard first, no dot would ever show the selected
        // look.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},createRoundDrawable(context.getColor(R.color.delivery_carousel_indicator_color_selected),
                context.getColor(R.color.delivery_carousel_indicator_stroke_color_selected))
        );
        stateListDrawable.addState(StateSet.WILD_CARD,createRoundDrawable(context.getColor(R.color.delivery_carousel_indicator_color),
                context.getColor(R.color.delivery_carousel_indicator_stroke_color)
        ));
        return stateListDrawable;

    }

    private void setDotLayoutParams(View dotView) {
        int width = uiAdapter.getIndicatorWidth();
        int margin = uiAdapter.getIndicatorPaddingV();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.bottomMargin = margin;
        dotView.setLayoutParams(params);
    }

    public void hide() {
        // INVISIBLE rather than GONE, so the container keeps its space in the parent while hidden.
        layout.setVisibility(View.INVISIBLE);
    }

    @NonNull
    public LinearLayout layout() {
        return this.layout;
    }

    @Override
    public void onChildAdded(int addPosition) {
        // Inserts at the carousel's index so dot i keeps matching carousel child i.
        layout.addView(createDot(),addPosition);
    }

    @Override
    public void onChildRemoved(int deletePosition) {
        int childCount = layout.getChildCount();
        Log.i(TAG, "onChildRemoved childCount:" + childCount + "position:" + deletePosition);
        // Skips the removal when the index is outside the current children, e.g. deletePosition 3
        // with only 3 dots.
        if (childCount > deletePosition && deletePosition >= 0) {
            layout.removeViewAt(deletePosition);
        }
        // When the selected dot was removed, the dot that has shifted into that index is marked
        // selected; the stored position itself is not changed.
        if (deletePosition == selectedPosition) {
            checkAndSetSelected(true,selectedPosition,"onChildRemoved");
        }
        // One dot or none is hidden here and is made visible again only through show().
        if (layout.getChildCount() < 2) {
            hide();
        }
    }

    /**
     * Gives every dot new layout params and a new drawable, so the dimension and color resources
     * for the new configuration take effect.
     */
    public void onConfigurationChanged() {
        Log.i(TAG, "onConfigurationChanged: ");
        Context context = layout.getContext();
        for (int i = 0; i < layout.getChildCount(); i++) {

            View view = layout.getChildAt(i);
            setDotLayoutParams(view);
            StateListDrawable drawable = createSelectorDrawable(context);
            view.setBackground(drawable);
        }
    }

    @Override
    public void onSelectedChildChanged(int oldPosition, int newPosition, int childrenCount) {
        OverlayLogger.log(newPosition, "onSelectedChildChanged ", TAG);
        if (selectedPosition != -1) {
            checkAndSetSelected(false,selectedPosition,"onSelectedChildChanged");
        }
        checkAndSetSelected(true,newPosition,"onSelectedChildChanged");
        this.selectedPosition = newPosition;
    }

    public void removeAllViews() {
        layout.removeAllViews();
        selectedPosition = -1;
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
    }
}
