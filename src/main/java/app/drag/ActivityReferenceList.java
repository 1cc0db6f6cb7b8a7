package app.drag;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The live activities the overlay finishes while its configuration is polluted. Callers lock the
 * list itself while they read or change it.
 */
public final class ActivityReferenceList {
    public static final List<WeakReference<Activity>> references = new ArrayList<>();

    private ActivityReferenceList() {
    }
}
