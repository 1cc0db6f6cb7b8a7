/*
 * Builds the MaML preview and its edit panel once a MamlWidget has loaded, serving as the function
 * given to MamlWidgetObserver. The one-argument invoke sizes the fragment's container and creates
 * a non-touchable MamlView in preview mode. It then swaps in a fresh PickerDetailEditMamlContainer
 * and stores both on the fragment, whose public fields it reads and writes throughout. The
 * no-argument invoke is a later shape check that depends on the view stored by the first.
 */
package com.miui.personalassistant.maml.edit

import android.util.Log
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.MamlWidget
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer
import com.miui.personalassistant.picker.util.PickerCornerUtils
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Runs once the MaML view is added. The shapeless style is applied only for "specialShape"; a
 * missing view gives null and changes nothing.
 *
 * As a callback, it takes the MamlWidget: the argument must be one, because any other value
 * fails the cast; the result is always Unit.
 */
class AddMamlViewAction(
    private val fragment: FenriLiaFragment
) : (Any?) -> Any? {
    /**
     * Reads the corner-cut type from the view stored last on the fragment, so it only has an
     * effect after the one-argument invoke has set mamlView.
     */
    operator fun invoke() {
        val cornerCutType = fragment.mamlView?.cornerCutType
        Log.i("FenriLiaFragment", "addMamlViewIndeed => cornerCutType in mamlView: $cornerCutType")
        //添加MamlWidget时，设置容器样式
        if (cornerCutType == "specialShape") {
            fragment.applyShapelessContainer()
        }
    }

    override fun invoke(mamlWidget: Any?): Any? {
        mamlWidget as MamlWidget
        fragment.context?.let { context ->
            val path = mamlWidget.resPath
            val mXY: String = fragment.sizeXy
            // Sizing comes first because the config below copies the container's layout width and
            // height that this call sets.
            fragment.updateContainerSize(mXY)
            val config = MamlView.Config()
            config.viewWidth = fragment.container.layoutParams.width
            config.viewHeight = fragment.container.layoutParams.height
            config.touchable = false
            Log.i(
                "FenriLiaFragment",
                "addMamlViewWithConfig: create mamlView with config: wh=(${config.viewWidth}, ${config.viewHeight}), path=${config.path}, mXY=${fragment.sizeXy}"
            )
            val mamlView = MamlView(context, config)
            mamlView.setPathThenVisible(path, fragment.sizeXy)
            WidgetEditSave.setInPreviewMode(mamlView, true)
            mamlView.setTouchable(false)
            fragment.container.let {
                it.removeAllViews()
                it.addView(mamlView)
            }
            fragment.mamlView = mamlView
            //首先销毁上一次内存中的edit
            fragment.editContainer?.let { editContainer ->
                editContainer.destroy()
                fragment.editRoot.removeView(editContainer)
            }
            val editContainer = PickerDetailEditMamlContainer(
                fragment,
                mamlView,
                path,
                fragment.isReEdit,
                if (fragment.isReEdit) {
                    // A re-edit identifies the widget by the launcher's local id; a new widget
                    // passes mamlId as text, for example "-1" when loadArguments received a config
                    // path and so allocated no id.
                    fragment.launcherLocalId
                } else {
                    fragment.mamlId.toString()
                },
                fragment.configPath,
                arrayListOf(fragment.confirmButton),
                fragment.rootView,
                fragment.openFrom,
                openFromPage = "editPage"
            ).apply {
                setImplUniqueCode(fragment.implUniqueCode)
            }
            fragment.editRoot.addView(editContainer)
            fragment.editContainer = editContainer
            // 确认按钮已测量时直接执行，否则等待布局后执行
            val layoutRunnable = EditRootRunnable(0, fragment, fragment.editRoot)
            if (fragment.confirmButton.measuredHeight > 0) {
                layoutRunnable.run()
            } else {
                fragment.editRoot.post(layoutRunnable)
            }
            // Pushes the container's corner radius into the MaML view unless the container has
            // already been made shapeless.
            fragment.container?.takeIf { !fragment.isShapeless }
                ?.let { PickerOs2RadiusUtil.sendMamlRadius(fragment.mamlView, it.cornerRadius) }

            // Items known to be special-shaped go shapeless at once; others defer to the
            // no-argument invoke in the view lifecycle scope, which checks the view's own
            // corner-cut type and is cancelled if the view is destroyed.
            if (PickerCornerUtils.isSpecialShapeItem(fragment.itemInfo)) {
                fragment.applyShapelessContainer()
            } else {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    this@AddMamlViewAction.invoke()
                }
            }
        }
        // Stored even when the fragment has no context, and before the next call, which reads
        // mamlWidget to decide whether the confirm button is enabled.
        fragment.mamlWidget = mamlWidget
        fragment.updateConfirmButtonEnabled()
        return Unit
    }
}
