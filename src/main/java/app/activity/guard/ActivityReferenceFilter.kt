package app.activity.guard

import java.lang.ref.WeakReference
import miuix.appcompat.app.AppCompatActivity

// Matches references that were cleared or that point at the given activity.
class ActivityReferenceFilter(@JvmField val activity: AppCompatActivity) : (WeakReference<*>) -> Boolean {

    /**
     * Cleared references also match, so removing every match prunes dead entries along with this
     * activity.
     */
    override fun invoke(weakReference: WeakReference<*>): Boolean {
        return weakReference.get() == null || weakReference.get() == activity
    }
}
