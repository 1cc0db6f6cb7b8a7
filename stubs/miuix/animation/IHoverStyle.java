// Stand-in for miuix.animation.IHoverStyle: pointer hover feedback of a view.
package miuix.animation;

import android.view.View;

public interface IHoverStyle {
    enum HoverEffect {
        NORMAL, FLOATED, FLOATED_WRAPPED
    }

    IHoverStyle setEffect(HoverEffect effect);

    IHoverStyle setFeedbackRadius(float radius);

    void handleHoverOf(View view);
}
