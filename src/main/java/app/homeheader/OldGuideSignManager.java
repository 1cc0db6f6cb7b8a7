/*
 * Sets the picker entry icon by device capability rather than colour mode: pa_picker_entry_icon
 * only when both hyper material and blur are supported, and pa_picker_entry otherwise. Without an
 * entry icon view it does nothing.
 */
package app.homeheader;

import android.content.Context;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.util.PickerViewUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtil2;

public final class OldGuideSignManager extends GuideSignManager {
    public OldGuideSignManager(Context context, View view) {
        super(context, view);
    }

    @Override
    public final void showPickerEnterIcon2() {
        DebugLog.logDebug("GuidSignOldManager", "showPickerEnterIcon()");

        if (this.entryIcon == null) {
            return;
        }

        Context context = this.context;
        boolean useEntryIcon =
                PickerViewUtils.INSTANCE.isHyperMaterialSupported(context)
                        && DeviceUtil2.isBlurSupported(context);

        int id = useEntryIcon ? R.drawable.pa_picker_entry_icon : R.drawable.pa_picker_entry;
        this.entryIcon.setImageDrawable(context.getDrawable(id));
    }
}
