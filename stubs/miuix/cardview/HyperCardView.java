// Stand-in for miuix.cardview.HyperCardView.
package miuix.cardview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HyperCardView extends FrameLayout {
    private final GradientDrawable mCardBackground = new GradientDrawable();
    private ColorStateList mStrokeColor = ColorStateList.valueOf(0x1F000000);
    private float mStrokeWidth;
    private float mMaxCardElevation;
    private float mRadius;

    public HyperCardView(Context context) {
        super(context);
    }

    public HyperCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyperCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the card with the colour list (drawn as the view's background). */
    public void setCardBackgroundColor(ColorStateList color) {
        mCardBackground.setColor(color);
        setBackground(mCardBackground);
    }

    public void setCardBackgroundColor(int color) {
        setCardBackgroundColor(ColorStateList.valueOf(color));
    }

    public float getRadius() {
        return mRadius;
    }

    /** Corner radius of the card background, in pixels; children are clipped to it. */
    public void setRadius(float radius) {
        mRadius = radius;
        mCardBackground.setCornerRadius(radius);
        setClipToOutline(radius > 0f);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    /** Outline of the card background, in pixels. */
    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        mCardBackground.setStroke(Math.round(width), mStrokeColor);
    }

    public void setStrokeColor(ColorStateList color) {
        mStrokeColor = color;
        mCardBackground.setStroke(Math.round(mStrokeWidth), color);
    }

    public void setStrokeColor(int color) {
        setStrokeColor(ColorStateList.valueOf(color));
    }

    public float getCardElevation() {
        return getElevation();
    }

    /** The card's shadow: platform elevation, never above the maximum once one is set. */
    public void setCardElevation(float elevation) {
        setElevation(mMaxCardElevation > 0f ? Math.min(elevation, mMaxCardElevation) : elevation);
    }

    public float getMaxCardElevation() {
        return mMaxCardElevation;
    }

    public void setMaxCardElevation(float elevation) {
        mMaxCardElevation = elevation;
        if (getElevation() > elevation) {
            setElevation(elevation);
        }
    }
}
