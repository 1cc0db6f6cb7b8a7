/*
 * Wraps a LayoutInflater so that inflate first tries a prewarmed view from SkeletonPrewarmer and
 * falls back to normal inflation when none is usable.
 */
package app.prewarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 优先使用 [SkeletonPrewarmer] 预热缓存中的 View 的 LayoutInflater；没有可用缓存时走正常 inflate。
 */
class PrewarmLayoutInflater(
    original: LayoutInflater,
    newContext: Context,
) : LayoutInflater(original, newContext) {

    /**
     * Clones stay PrewarmLayoutInflater, so inflaters derived for other contexts keep using the
     * cache.
     */
    override fun cloneInContext(newContext: Context): LayoutInflater =
        PrewarmLayoutInflater(this, newContext)

    override fun inflate(resource: Int, root: ViewGroup?, attachToRoot: Boolean): View {
        val cached = SkeletonPrewarmer.takeCachedView(resource, context)
        // 需要 attach 但没有 root 时不使用缓存
        if (cached == null || cached.parent != null || (attachToRoot && root == null)) {
            return super.inflate(resource, root, attachToRoot)
        }
        // Follows LayoutInflater's contract: when the view is attached, the root is returned, not
        // the view.
        if (attachToRoot && root != null) {
            root.addView(cached)
            return root
        }
        return cached
    }
}
