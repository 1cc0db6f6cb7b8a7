/*
 * Caps the size of the android.R.id.input text inside a search view at maxTextSizeSp. It acts only
 * when both the current size and a dimension resource exceed the cap.
 */
package app.ui.task;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.miui.personalassistant.R;

public final class SearchTextUtils {
    public static void limitSearchTextSize(Resources resources, View searchView, int maxTextSizeSp) {
        if (searchView == null || resources == null) {
            return;
        }
        TextView searchText = searchView.findViewById(android.R.id.input);
        if (searchText == null) {
            return;
        }

        float screenWidthCompensate = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_search_edit_text_size);
        float density = resources.getDisplayMetrics().density;
        float compensateSp = screenWidthCompensate / density;
        float currentSp = searchText.getTextSize() / density;
        // Both sizes are divided by density alone. At density 3, a 60 px dimension and 66 px text
        // give 20 and 22, so a cap of 18 applies.
        if (currentSp > maxTextSizeSp && compensateSp > maxTextSizeSp) {
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) maxTextSizeSp);
        }
    }
}
