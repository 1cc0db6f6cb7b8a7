/*
 * Sets the picker entry icon from the wallpaper head colour mode: mode 0 gives the light selector
 * drawable and any other mode gives the dark one. Without an entry icon view it does nothing.
 */
package app.homeheader;

import android.content.Context;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;

public final class NewGuideSignManager extends GuideSignManager {
    public NewGuideSignManager(Context context, View view) {
        super(context, view);
    }

    @Override
    public final void showPickerEnterIcon2() {
        DebugLog.logDebug("GuidSignNewManager", "showPickerEnterIcon()");

        if (this.entryIcon == null) {
            return;
        }

        int id = WallpaperUtils.getCurrentWallPaperHeadColorMode() == 0 ?
                R.drawable.pa_picker_entry_light_selector : R.drawable.pa_picker_entry_dark_selector;
        this.entryIcon.setImageResource(id);
    }
}
