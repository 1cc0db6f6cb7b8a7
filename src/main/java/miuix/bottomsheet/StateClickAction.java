/*
 * Accessibility command bound to one target sheet state. Performing it asks the behavior to move
 * to that state and always reports success, whatever the behavior does with the request.
 */
package miuix.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityViewCommand;

public final class StateClickAction implements AccessibilityViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    public StateClickAction(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(@NonNull View child, @Nullable AccessibilityViewCommand.CommandArguments arguments) {
        this.behavior.setState(this.state);
        return true;
    }
}
