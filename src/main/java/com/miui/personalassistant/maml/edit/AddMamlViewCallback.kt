/*
 * Builds the non-interactive preview of a loaded MAML widget inside a fragment's edit page.
 * Invoked as a function with the MamlWidget, it sizes the container from mXY, creates a MamlView
 * in preview mode and swaps it into the container, then replaces any earlier edit container with a
 * new PickerDetailEditMamlContainer. It finishes by applying the corner or shapeless handling,
 * recording the widget and refreshing the confirm state. All view state it reads and changes lives
 * on the fragment.
 */
package com.miui.personalassistant.maml.edit

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.personalassistant.core.view.DualDispatchRunnable
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer
import com.miui.personalassistant.picker.util.CardShapeUtil
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil

class AddMamlViewCallback(private val fragment: FenriLiaFragment) :
    (MamlWidget) -> Unit {

    override fun invoke(param: MamlWidget) {
        val widget = param

        fragment.context?.let { ctx ->
            val path = widget.resPath
            // This must run before the config is built, because the view's width and height are
            // copied from the container's layout params.
            fragment.updateContainerSize(fragment.mXY)
            val config = MamlView.Config()
            config.viewWidth = fragment.mContainer.layoutParams.width
            config.viewHeight = fragment.mContainer.layoutParams.height
            config.touchable = false
            Log.i(
                "FenriLiaFragment",
                "addMamlViewWithConfig: create mamlView with config: wh=(${config.viewWidth}, ${config.viewHeight}), path=${config.path}, mXY=${fragment.mXY}"
            )
            val mamlView = MamlView(ctx, config)
            mamlView.setPathThenVisible(path, fragment.mXY)
            WidgetEditSave.setInPreviewMode(mamlView, true)
            mamlView.setTouchable(false)
            fragment.mContainer.removeAllViews()
            fragment.mContainer.addView(mamlView)
            fragment.mMamlView = mamlView
            // The previous edit container is destroyed and removed so that repeated invocations
            // leave only one container in mEditRoot.
            fragment.mEditMamlContainer?.let {
                it.destroy()
                fragment.mEditRoot.removeView(it)
            }
            val isProduct = fragment.mIsProduct
            val container = PickerDetailEditMamlContainer(
                fragment,
                mamlView,
                path,
                isProduct,
                if (isProduct) fragment.mProductId else fragment.mWidgetId.toString(),
                fragment.mWidgetName,
                arrayListOf(fragment.mConfirmButton),
                fragment.mRootView,
                fragment.mFrom,
                pageName = "editPage"
            )
            container.setImplUniqueCode(fragment.mImplUniqueCode)
            fragment.mEditRoot.addView(container)
            fragment.mEditMamlContainer = container
            val runnable = DualDispatchRunnable(1, fragment, fragment.mEditRoot)
            // Run right away once the confirm button has been measured, otherwise after the next layout pass
            if (fragment.mConfirmButton.measuredHeight > 0) {
                runnable.run()
            } else {
                fragment.mEditRoot.post(runnable)
            }
            // Shapeless cards keep no corner radius; the radius otherwise follows the container's.
            if (!fragment.isShapeless) {
                PickerOs2RadiusUtil.setCornerRadius(fragment.mMamlView, fragment.mContainer.cornerRadius)
            }
            if (CardShapeUtil.isSpecialShape(fragment.mamlItemInfo)) {
                fragment.applyShapelessContainer()
            } else {
                // addMamlViewIndeedRunner is handed to the view lifecycle's scope and is reached
                // only for cards without a special shape.
                fragment.viewLifecycleOwner.lifecycleScope.c {
                    addMamlViewIndeedRunner(fragment)
                }
            }
        }
        // This runs even when the fragment has no context, so the widget is stored and the confirm
        // state refreshed without a preview.
        fragment.mamlWidget = widget
        fragment.updateConfirmState()
    }

}
