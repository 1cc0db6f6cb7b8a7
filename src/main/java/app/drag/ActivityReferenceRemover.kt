package app.drag

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Matches the entries of [ActivityReferenceList.references] that point at [activity], for
 * removeAll when that activity is destroyed.
 */
class ActivityReferenceRemover(private val activity: Activity) : (WeakReference<Activity>) -> Boolean {
    override fun invoke(reference: WeakReference<Activity>): Boolean = reference.get() === activity
}
