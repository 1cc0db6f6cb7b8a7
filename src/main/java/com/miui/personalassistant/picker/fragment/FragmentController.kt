/*
 * Tracks the BasicFragment pages shown in one container view and adds pages to it. A hierarchy
 * listener on the container keeps fragmentStack in the order page views were attached. It also
 * tells the page that loses or regains the top that its visibility changed, unless
 * visibleChangeEnabled is off. regionFragments and getTopFragment do not read the stack; they scan
 * the FragmentManager's list for fragments whose view sits in a ViewGroup with the container's id.
 */
package com.miui.personalassistant.picker.fragment

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.miui.personalassistant.device.DeviceScreenMode
import java.util.ArrayList
import java.util.Stack
import kotlin.math.max

abstract class FragmentController<FV : PickerFragmentHelper2>(val mBindViewGroup: ViewGroup, val fragmentManager: FragmentManager) : LifecycleEventObserver,
    Observer<DeviceScreenMode> {

    /**
     * While false, the hierarchy listener still pushes and removes stack entries but sends no
     * onPageVisibleChange calls.
     */
    var visibleChangeEnabled = true

    /**
     * Set to false by a navigator around a synchronous back-stack pop whose page should vanish at
     * once, and back to true afterwards.
     */
    var isNeedAnimation = true

    /**
     * Lifecycle events are ignored here, and being final this cannot be overridden; screen-mode
     * changes arrive through onChanged, which subclasses may override.
     */
    final override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {}

    override fun onChanged(screenMode: DeviceScreenMode) {}

    val fragmentStack: Stack<BasicFragment> = Stack()

    init {
        // A ViewGroup holds one hierarchy listener, so setting another on this container elsewhere
        // would stop the stack from being kept.
        mBindViewGroup.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                val fragments = fragmentManager.fragments
                if (fragments.isNotEmpty()) {
                    // Only the newest fragment in the manager's list is checked, so a view added
                    // for any other fragment is not pushed.
                    val fragment = fragments[fragments.size - 1]
                    if (fragment.view === child && fragment is BasicFragment) {
                        if (visibleChangeEnabled && fragmentStack.isNotEmpty()) {
                            fragmentStack.peek().onPageVisibleChange(false)
                        }
                        fragmentStack.push(fragment)
                    }
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {
                if (!fragmentStack.isEmpty()) {
                    // Only the first entry showing this view is removed; the new top is then told
                    // it is visible, even when the removed view was never tracked.
                    for (i in 0 until fragmentStack.size) {
                        if (fragmentStack[i].view == child) {
                            fragmentStack.removeAt(i)
                            break
                        }
                    }
                }
                if (visibleChangeEnabled && fragmentStack.isNotEmpty()) {
                    fragmentStack.peek().onPageVisibleChange(true)
                }
            }
        })
    }

    /**
     * add fragment to the region container, and to the backstack when backStackName is not empty
     */
    fun addFragment(fragment: BasicFragment, targetTag: String, backStackName: String? = null) {
        // The add runs asynchronously and is committed allowing state loss, so it still runs after
        // the host saved its state but may be missing after a restore.
        fragmentManager.beginTransaction().apply {
            add(mBindViewGroup.id, fragment, targetTag)
            if (!backStackName.isNullOrEmpty()) {
                addToBackStack(backStackName)
            }
        }.commitAllowingStateLoss()
    }

    /**
     * Newest first: with manager list [home, detail] both in this container, the result is
     * [detail, home]. A match is by parent id, not by the container instance.
     */
    val regionFragments: ArrayList<BasicFragment>
        get() {
            val result = ArrayList<BasicFragment>()
            val fragments = fragmentManager.fragments
            if (fragments.isNotEmpty()) {
                val start = fragments.size - 1
                for (i in max(start, 0) downTo 0) {
                    val fragment = fragments[i]
                    val view = fragment.view
                    val parent: ViewParent? = view?.parent
                    if (parent is ViewGroup && parent.id == mBindViewGroup.id) {
                        if (fragment is BasicFragment) {
                            result.add(fragment)
                        }
                    }
                }
            }
            return result
        }

    /**
     * Same scan as regionFragments but stops at the first match; null when no BasicFragment view
     * is in the container.
     */
    fun getTopFragment(): BasicFragment? {
        val fragments = fragmentManager.fragments
        if (fragments.isNotEmpty()) {
            val start = fragments.size - 1
            for (i in max(start, 0) downTo 0) {
                val fragment = fragments[i]
                val view = fragment.view
                val parent: ViewParent? = view?.parent
                if (parent is ViewGroup && parent.id == mBindViewGroup.id) {
                    if (fragment is BasicFragment) {
                        return fragment
                    }
                }
            }
        }
        return null
    }

}
