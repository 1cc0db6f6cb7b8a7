/*
 * Supplies a result on demand by kind. Kind 0 builds the paging fragment's pad-portrait layout
 * manager, and any other kind asks the picker home activity held by a continue-add helper to leave
 * its continue-add state.
 */
package app.ui;

import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.picker.util.PickerContinueAddHelper;

import java.lang.ref.Reference;

import functions.NoArgSupplier;
import kotlin.Unit;

public final class ObjectActionSupplier implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public ObjectActionSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return BasicPagingListFragment.createPadPortraitLayoutManager((BasicPagingListFragment) target);
            default: {
                // The reference or the activity it points to may be null, and then nothing
                // happens. The caller still always gets Unit for this kind.
                Reference activityRef = ((PickerContinueAddHelper) target).activityRef;
                if (activityRef != null) {
                    PickerHomeActivity activity = (PickerHomeActivity) activityRef.get();
                    if (activity != null) {
                        activity.exitContinueAddState();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
