package hotword;

import com.miui.personalassistant.picker.views.hotword.HotWordFlexLayoutManager;

/**
 * The hot-word list view's holder: the base holder plus the flex layout manager that lays the
 * words out in lines.
 */
public class HotWordHolder extends BaseHotWordHolder {
    public HotWordFlexLayoutManager layoutManager;
}
