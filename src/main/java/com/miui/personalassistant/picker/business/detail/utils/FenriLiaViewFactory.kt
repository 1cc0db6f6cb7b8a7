/*
 * Builds a PickerDetailEditMamlContainer for a MAML item on the detail page. It returns null,
 * after logging, at the first missing input. The checks run in this order: implementation info,
 * resource path, MAML view, a config path that ensureMamlConfigPath supplies if needed, the apply
 * views, and the fragment's content root. The config step writes into the response's MAML info, so
 * a gadget id and path assigned here stay on that object for later calls.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditMamlContainer

/**
 * maml的编辑视图创建工厂类
 */
class FenriLiaViewFactory : EditViewFactory {

    private val TAG = "FenriLiaViewFactory"

    override fun createEditView(context: Context, editTarget: EditConfigTarget): View? {
        // Responses without MAML implementation info get no edit view.
        val mamlInfo = editTarget.data.mamlImplInfo
        if (mamlInfo == null) {
            Log.w(TAG, "createEditView failed: mamlImplInfo = null")
            return null
        }
        val productId = mamlInfo.productId
        val mamlId = mamlInfo.mamlTitle
        Log.i(TAG, "createEditView: productId = $productId, mamlTitle = $mamlId")
        val editPath: String? = mamlInfo.mamlResPath
        if (editPath.isNullOrEmpty()) {
            Log.w(TAG, "createEditView failed: editPath is empty")
            return null
        }
        val editTargetView = editTarget.mamlView
        if (editTargetView == null) {
            Log.w(TAG, "createEditView failed: editTargetView = null")
            return null
        }
        // This runs only after the info, resource path and view checks pass, so no gadget id is
        // allocated for an item that fails them.
        ensureMamlConfigPath(context, mamlInfo)

        val configPath: String? = mamlInfo.mamlConfigPath
        // The path is read again after ensureMamlConfigPath. If it is still empty, no container is
        // built.
        if (configPath.isNullOrEmpty()) {
            Log.i(TAG, "createEditView failed: editConfigPath is empty after checked.")
            return null
        }
        val editApplyViews = editTarget.applyViews
        if (editApplyViews.isNullOrEmpty()) {
            Log.i(TAG, "createEditView failed: editApplyViews is empty")
            return null
        }
        val parent =
            editTarget.basicFragment.getContentView()
        // The is-check also rejects null, so a missing content view and a root that is not a
        // ViewGroup both end here.
        if (parent !is ViewGroup) {
            Log.i(TAG, "createEditView failed: editRefRoot = null")
            return null
        }
        // The container always starts as a first edit from the detail page. The gadget id is
        // passed as text, so id 12 becomes "12".
        return PickerDetailEditMamlContainer(
            mLifecycleOwnerFragment = editTarget.basicFragment,
            mMamlView = editTargetView,
            mResPath = editPath,
            mReEdit = false,
            mLocalId = mamlInfo.gadgetId.toString(),
            mConfigPath = configPath,
            mConfirmWidgets = editApplyViews,
            mRootView = parent,
            mFrom = editTarget.openSource,
            mConfigList = mamlInfo.mamlConfigList,
            openFromPage = "detailPage"
        ).apply {
            // The unique code is set on the finished container and taken from the response itself,
            // not from the MAML info.
            setImplUniqueCode(editTarget.data.implUniqueCode)
        }
    }

    /**
     * The existing values are kept only when the path is non-empty and gadgetId is not -1.
     * Otherwise both are replaced: for example, a stored path with gadgetId -1 still gets a new id
     * and a new path.
     */
    private fun ensureMamlConfigPath(
        context: Context,
        mamlInfo: PickerDetailResponseMaml
    ) {
        val mamlConfigPath: String? = mamlInfo.mamlConfigPath
        val mamlGadgetId: Int = mamlInfo.gadgetId
        Log.i(TAG, "checkOrCreateConfigPath: mamlConfigPath = $mamlConfigPath, mamlGadgetId = $mamlGadgetId")
        if (!mamlConfigPath.isNullOrEmpty() && mamlGadgetId != -1) {
            return
        }
        // The id is assigned first because the config path is derived from it.
        mamlInfo.gadgetId = MaMlWidgetCompat.nextMamlId()
        mamlInfo.mamlConfigPath =
            MaMlWidgetCompat.getConfigPath(
                mamlInfo.gadgetId,
                context.getApplicationContext()
            )
    }
}
