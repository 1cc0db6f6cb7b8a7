/*
 * Consumer that finishes the ShortcutActivity kept by an activity holder once it receives its Unit
 * result. The holder keeps the activity through a reference that can return null.
 */
package app.shortcut2;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity;

import kotlin.Unit;

public final class ActivityFinisher implements Consumer {
    public final ShortcutActivity.ActivityHolder activityHolder;

    public ActivityFinisher(ShortcutActivity.ActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }

    @Override
    public final void accept(Object obj) {
        Unit unit = (Unit) obj;
        ShortcutActivity.ActivityHolder activityHolder = this.activityHolder;
        // If the holder is null or its reference yields null, nothing is finished and no error is
        // raised.
        if (activityHolder != null) {
            Activity activity = activityHolder.getActivityRef().get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
