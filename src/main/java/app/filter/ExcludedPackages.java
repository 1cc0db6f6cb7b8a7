/*
 * Holds a fixed list of eight app package names, filled once when the class loads and exposed as a
 * public, mutable list for filtering.
 */
package app.filter;


import java.util.Collections;
import java.util.ArrayList;

public final class ExcludedPackages {

    public static final ArrayList excludedPackages;

    static {
        ArrayList arrayList = new ArrayList();
        excludedPackages = arrayList;
        Collections.addAll(arrayList, "com.android.camera", "com.miui.gallery", "com.miui.notes", "com.miui.player");
        Collections.addAll(arrayList, "com.miui.securitycenter", "com.android.calendar", "com.android.deskclock", "com.miui.weather2");
    }

}
