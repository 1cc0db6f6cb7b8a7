/*
 * Chooses a normal or large message layout by level and, once mapping is done, sets the title
 * area's start margin to 20 pixels.
 */
package miuix.flexible.template;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.personalassistant.R;

public class MessageTemplate extends AbstractAreaMappingTemplate {
    @Override
    public int getTemplateResId() {
        // Called from init once the level supplier exists; level 1 gives the normal layout and
        // every other level gives the large one.
        if ( getLevel() != 1) {
            return R.layout.template_message_large;
        }
        return R.layout.template_message_normal;
    }

    @Override
    public void onFinishInflate(@NonNull ViewGroup root) {
        super.onFinishInflate(root);
    }

    @Override
    public void onFinishLayoutMapping(ViewGroup root) {
        super.onFinishLayoutMapping(root);
        // find specific view, and change its position ...
        View title = root.findViewById(R.id.area_title);

        // Requires an area_title view in root whose parent is a ConstraintLayout, or the lookup or
        // the cast fails.
        ConstraintLayout.LayoutParams titleLp =
            (ConstraintLayout.LayoutParams) title.getLayoutParams();
        titleLp.setMarginStart(20);
    }

}
