/*
 * Supplies a level by passing the held target to TernaryLayoutTemplate.c and returning the int it
 * gives.
 */
package com.miui.personalassistant.maml.edit;

import level.LevelSupplier;
import miuix.bottomsheet.BottomSheetModal;
import miuix.flexible.template.TernaryLayoutTemplate;

public final class TernaryLevelProvider implements BottomSheetModal.OnTouchOutsideListener, LevelSupplier {
    public final Object target;

    public TernaryLevelProvider(Object target) {
        this.target = target;
    }

    @Override
    public int getLevel() {
        // The target must be a TernaryLayoutTemplate, or the cast throws ClassCastException.
        return TernaryLayoutTemplate.c((TernaryLayoutTemplate) this.target);
    }
}
