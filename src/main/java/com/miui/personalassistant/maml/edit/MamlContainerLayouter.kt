/*
 * Moves the maml container between two parents by device posture. When folded or in landscape it
 * goes into the editRoot LinearLayout at index 0; otherwise it goes into the rootView
 * ConstraintLayout below stub_title. A move detaches the container from its current parent and
 * gives it layout params of the new parent's type. applyConstraints then re-anchors editContainer
 * so that its top follows either stub_title or mamlContainerParent. Each call checks the posture
 * again, so a later call can move the container back, and nothing happens unless
 * DeviceUtil.isLhasa() is true.
 */
package com.miui.personalassistant.maml.edit

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtil

class MamlContainerLayouter(private val context: Context?, private val editRoot: LinearLayout, private val rootView: ConstraintLayout) {

    /**
     * 根据窗口大小，调整mamlContainer的布局结构
     */
    fun arrangeMamlContainer(container: FrameLayout?, editContainer: FrameLayout?) {
        // Returns without change on other devices or when either frame is null.
        if (!DeviceUtil.isLhasa() || container == null || editContainer == null) {
            return
        }

        // Folded state is checked first, so context is dereferenced only when the device is not
        // folded.
        if (DeviceUtil.isFolded() ||
            context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            // 折叠或横屏时放入editRoot
            if (container.parent != editRoot) {
                (container.parent as? ViewGroup)?.removeView(container)
                // These must be LinearLayout params because the new parent is editRoot. Without
                // resources the height falls back to WRAP_CONTENT.
                val params = LinearLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    context?.resources
                        ?.getDimensionPixelSize(R.dimen.pa_edit_maml_container_height_os2) ?: ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                params.topMargin =
                    context?.resources?.getDimensionPixelSize(R.dimen.pa_edit_maml_container_margin_top) ?: 0
                container.layoutParams = params
                // Index 0 places the container above all other children of editRoot.
                editRoot.addView(container, 0)
            }
            // Runs on every folded or landscape call, even when the container was already in
            // editRoot, so the anchors of editContainer are always reapplied.
            applyConstraints(editContainer, true)
        } else {
            // 其余情况放入rootView，位于标题下方
            val layoutParams = container.layoutParams

            // Only a container currently in editRoot is re-parented; one already elsewhere keeps
            // its params object and only has its constraints rewritten.
            if (container.parent == editRoot) {
                editRoot.removeView(container)
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    context?.resources?.getDimensionPixelSize(R.dimen.pa_edit_maml_container_height_os2) ?: 0
                )
                // Clearing topToTop leaves topToBottom as the only vertical anchor, which pins the
                // container under stub_title.
                params.topToTop = ConstraintLayout.LayoutParams.UNSET
                params.topToBottom = R.id.stub_title
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.topMargin = 0
                container.layoutParams = params
                // Index 1 inserts the container as the second child of rootView.
                rootView.addView(container, 1)
            } else (layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.topToTop = ConstraintLayout.LayoutParams.UNSET
                params.topToBottom = R.id.stub_title
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.topMargin = 0
                container.layoutParams = params
            }
            applyConstraints(editContainer, false)
        }
    }

    companion object {

        @JvmStatic
        fun applyConstraints(editContainer: FrameLayout, verticalLayout: Boolean) {
            // A frame whose params are not ConstraintLayout params is left untouched.
            val params = editContainer.layoutParams as? ConstraintLayout.LayoutParams ?: return
            // The bottom always anchors to the top of the button body. Clearing bottomToBottom
            // stops a second bottom anchor from competing with it.
            params.bottomToTop = R.id.picker_edit_button_body
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            // true anchors the top below the title, and false anchors it below
            // mamlContainerParent.
            if (verticalLayout) {
                params.topToBottom = R.id.stub_title
            } else {
                params.topToBottom = R.id.mamlContainerParent
            }
            editContainer.layoutParams = params
        }
    }
}
