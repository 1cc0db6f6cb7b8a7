/*
 * No-argument supplier whose invoke returns one of four objects, picked by the kind fixed at
 * construction. Kind 0 gives an EditApiService. Kind 1 gives the reflective field for ViewHolder's
 * item view type, or null. Kind 2 gives the result of CharDirectionality.a(). Any other value
 * gives a new StackExpandController. No result is cached, so each call builds its object again.
 */
package com.miui.personalassistant.widget.edit;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.stack.controller.StackExpandController;
import com.miui.personalassistant.utils.AppLog2;

import java.lang.reflect.AccessibleObject;

import kotlin.text.CharDirectionality;

import app.network.retrofit.AccountClientFactory;

import functions.NoArgSupplier;

public final class EditObjectProvider implements NoArgSupplier {
    public final int kind;

    public EditObjectProvider(int i) {
        kind = i;
    }

    // Supplies a different object depending on the kind given at construction.
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Builds the service from the application-wide context, not from a caller's
                // context.
                return (EditApiService) AccountClientFactory.getInstance(PAApplication.sContext).createService(EditApiService.class);
            case 1:
                {
                    AccessibleObject declaredField;
                    // Any failure, such as the field having been removed or access being refused,
                    // is logged and turns into a null result, so callers must handle null.
                    try {
                        declaredField = RecyclerView.ViewHolder.class.getDeclaredField("mItemViewType");
                        declaredField.setAccessible(true);
                    } catch (Throwable e) {
                        boolean debug = AppLog2.DEBUG;
                        Log.e("PickerViewPool", "mItemViewType not found, prefill disabled. Check proguard keep rule.",
                                e);
                        declaredField = null;
                    }
                    return declaredField;
                }
            case 2:
                return CharDirectionality.a();
            default:
                return new StackExpandController();
        }
    }
}
