/*
 * Wraps a Resources taken from a Context, served through a v_2 built in getInstance while sCreator
 * is null. Its a(Context) makes a new holder with context.getResources(), its c(Context, holder)
 * replaces the resources of an existing holder, and getInstance returns what sCreator.b(context)
 * gives.
 */
package app.format;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import miuix.core.util.v_2;

public final class ResourcesHolder {
    public static v_2<ResourcesHolder> sCreator;
    public Resources resources;

    public static ResourcesHolder getInstance(@NonNull Context context) {
        if (sCreator == null) {
            sCreator = new v_2<ResourcesHolder>() {
                @Override
                public final Object a(Context context) {
                    ResourcesHolder resourcesHolder = new ResourcesHolder();
                    resourcesHolder.resources = context.getResources();
                    return resourcesHolder;
                }

                @Override
                public final void c(Context context, Object holder) {
                    ((ResourcesHolder) holder).resources = context.getResources();
                }
            };
        }
        return (ResourcesHolder) sCreator.b(context);
    }
}
