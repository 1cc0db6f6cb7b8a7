/*
 * Limits the text size of a search field's input, found by the id android.R.id.input, and leaves
 * it untouched whenever the current or default size is already within the cap.
 */
package app.floating;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;

public final class SearchTextSizeUtils {

    // Caps the search input text size (in sp) when both the current and the default size exceed it.
    public static void clampSearchTextSize(Resources resources, View view, int maxSizeSp) {
        TextView textView;
        float density;
        // Returns without change when the view, the resources or the input field is missing.
        if (view != null && resources != null && (textView = (TextView) view.findViewById(android.R.id.input)) != null) {
            float dimensionPixelSize = (float) resources.getDimensionPixelSize(R.dimen.miuix_appcompat_search_edit_text_size);
            density = resources.getDisplayMetrics().density;
            float textSize = textView.getTextSize();
            float defaultSize = dimensionPixelSize / density;
            textSize /= density;
            float maxSize = (float) maxSizeSp;
            // Both pixel sizes are divided by display density before comparing. For example, 48 px
            // at density 3 is 16, so with a cap of 14 and a larger default the field is set to 14.
            // Unit 1 is TypedValue.COMPLEX_UNIT_SP.
            if (textSize > maxSize && defaultSize > maxSize) {
                textView.setTextSize(1, maxSize);
            }
        }
    }
}
