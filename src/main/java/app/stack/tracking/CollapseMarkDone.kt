package app.stack.tracking

import kotlin.jvm.internal.Ref

/**
 * Marks one part of the collapse as done, then runs the done check.
 */
internal class CollapseMarkDone(
    val done: Ref.BooleanRef,
    val check: CollapseDoneCheck
) : () -> Unit {
    override fun invoke() {
        // Set before checking, so the part that finishes last triggers the cleanup.
        done.element = true
        check.invoke()
    }
}
