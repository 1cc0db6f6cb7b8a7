/*
 * Click handler for the Cancel button of the emergency dialog in TravelTask; it does no work of
 * its own.
 */
package travel2;

import android.content.DialogInterface;

import com.miui.personalassistant.travelservice.provider.SlideOverProvider;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int zeroValue = SlideOverProvider.ZERO_VALUE;
    }
}
