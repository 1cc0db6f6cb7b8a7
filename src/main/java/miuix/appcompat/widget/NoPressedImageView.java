package miuix.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * An ImageView that never enters the pressed state.
 */
@SuppressLint("AppCompatCustomView")
class NoPressedImageView extends ImageView {

    /**
     * Constructor for NoPressedImageView.
     * @param context The Context the view is running in.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public NoPressedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the requested state and always clears the pressed state.
     * @param pressed The new pressed state. Always ignored.
     */
    @Override
    public final void setPressed(boolean pressed) {
        // Passing false to super, instead of returning early, also clears any pressed state
        // already set. The method is final, so a subclass cannot bring pressing back.
        super.setPressed(false);
    }

    /**
     * Same as the two-argument constructor, plus a default style attribute.
     */
    public NoPressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
