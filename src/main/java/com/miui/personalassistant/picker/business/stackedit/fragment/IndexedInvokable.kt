/*
 * Wraps a target and a kind as a no-argument supplier, so one class serves two uses: kind 0 builds
 * a FragmentModeAnimator over a PickerStackEditFragment, and any other kind logs and clears a
 * BooleanRef.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment

import android.util.Log
import com.miui.personalassistant.service.base.FragmentModeAnimator
import kotlin.jvm.internal.Ref
import functions.NoArgSupplier

public class IndexedInvokable : NoArgSupplier {
    @JvmField
    public val kind: Int

    @JvmField
    public val target: Any

    public constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    public override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return FragmentModeAnimator(target as PickerStackEditFragment)
            }
            else -> {
                Log.e("travelService_ManualDataManager", "saveManualTravelInfo recheck travel from server error")
                (target as Ref.BooleanRef).element = false
                // Returns Unit, so this branch still gives callers a non-null result.
                return Unit
            }
        }
    }
}
