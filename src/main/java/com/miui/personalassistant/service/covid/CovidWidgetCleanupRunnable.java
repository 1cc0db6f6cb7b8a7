/*
 * Runs one of two widget tasks, chosen by constructor. With a provider, it calls onMiuiUpdate with
 * the context and an empty Intent. With an id array, it passes the ids as a list to
 * deleteWidgetsByAppWidgetIds, then removes each id's shortcut_ key from PreferenceUtils.cache.
 */
package com.miui.personalassistant.service.covid;

import android.content.Context;
import android.content.Intent;


import com.miui.personalassistant.database.repository.ShortcutWidgetRepository;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

public final class CovidWidgetCleanupRunnable implements Runnable {

    public final int type;
    public final Context context;
    /**
     * Holds either the int[] of widget ids or the CovidWidgetProvider; type, fixed by the
     * constructor, decides the cast.
     */
    public final Object data;

    public CovidWidgetCleanupRunnable(Context context, int[] widgetIds) {
        this.type = 1;
        this.context = context;
        this.data = widgetIds;
    }

    public CovidWidgetCleanupRunnable(Context context, CovidWidgetProvider provider) {
        this.type = 0;
        this.data = provider;
        this.context = context;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                ((CovidWidgetProvider) data).onMiuiUpdate(context, new Intent());
                break;
            default:
                ShortcutWidgetRepository repository = ShortcutWidgetRepository.Companion.getInstance(context);
                int[] widgetIds = (int[]) data;
                List widgets;
                // The list form depends on the array length: the shared empty list, a one-element
                // list, or a boxed copy. All three hold the same ids in the same order.
                switch (widgetIds.length) {
                    case 0:
                        widgets = EmptyList.INSTANCE;
                        break;
                    case 1:
                        widgets = CollectionsKt.listOf(widgetIds[0]);
                        break;
                    default:
                        widgets = new ArrayList<>(widgetIds.length);
                        for (int it : widgetIds) {
                            Integer item = it;
                            widgets.add(item);
                        }
                        break;
                }
                repository.deleteWidgetsByAppWidgetIds(widgets);
                for (int it : widgetIds) {
                    // Example: widget id 42 clears the key shortcut_42.
                    String key = "shortcut_" + it;
                    PreferenceUtils.cache.remove(key);
                }
        }
    }
}
