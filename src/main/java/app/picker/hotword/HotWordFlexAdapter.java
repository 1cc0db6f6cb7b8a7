/*
 * Hot word adapter base variant that adds an optional flex layout manager and a stack-edit click
 * listener built once from this instance with argument 2.
 */
package app.picker.hotword;

import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditClickListener;
import com.miui.personalassistant.picker.views.hotword.HotWordFlexLayoutManager;

public final class HotWordFlexAdapter extends HotWordAdapterBase<HotWordViewHolder> {
    public HotWordFlexLayoutManager layoutManager;
    public final StackEditClickListener stackListener = new StackEditClickListener(this, 2);
}
