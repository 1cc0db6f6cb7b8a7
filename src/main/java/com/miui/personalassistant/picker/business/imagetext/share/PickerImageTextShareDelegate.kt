/*
 * Builds and shows a dialog with a four-column grid of share channels for one
 * ShareContentResponse, and acts as the adapter's click listener. showDialog creates a new dialog
 * on every call and reports an exposure event that lists every channel by position and name. A
 * click closes the dialog, turns off auto exit when the context is an AutoExitable, and calls the
 * chosen channel's share. onDarkModeChanged rebuilds a showing dialog by dismissing it and calling
 * showDialog again.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.content.Context
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.repository.response.ShareContentResponse
import com.miui.personalassistant.picker.util.AutoExitable

import picker.track2.ImageTextPageTrack

import miuix.appcompat.app.AlertDialog

import app.track2.AnalyticsTracker

class PickerImageTextShareDelegate(
    private val context: Context,
    private val shareContent: ShareContentResponse,
    private val shareList: List<ShareItemInfo>
) : PickerImageTextShareAdapter.OnShareItemClickListener {

    companion object {
        private const val TAG = "PickerImageTextShareDelegate"

        private const val TRACK_TYPE_EXPOSE = "expose"
    }

    /**
     * Null until showDialog first runs; after that it points to the most recently created dialog.
     */
    private var shareDialog: AlertDialog? = null

    /**
     * Returns null for an empty list. Otherwise each entry holds a 1-based item_location and an
     * item_name read from the label resource, for example item_location 1 with the first channel's
     * text.
     */
    private fun convertJsonObject(shareList: List<ShareItemInfo>): JsonArray? {
        if (shareList.isEmpty()) {
            return null
        }
        val jsonArray = JsonArray()
        for ((index, shareItemInfo) in shareList.withIndex()) {
            val shareItemName = context.getString(shareItemInfo.textRes)

            val shareItemObject = JsonObject()
            // item_location starts from 1
            shareItemObject.addProperty("item_location", index + 1)
            shareItemObject.addProperty("item_name", shareItemName)

            jsonArray.add(shareItemObject)
        }
        return jsonArray
    }

    private fun createRecyclerView(): RecyclerView {
        val adapter = PickerImageTextShareAdapter(shareList, this)

        return RecyclerView(context).apply {
            addItemDecoration(
                PickerImageTextShareDecoration(
                    resources.getDimensionPixelOffset(R.dimen.pa_picker_image_text_share_item_width)
                )
            )
            // The decoration reads this span count of 4 to place the items in each row.
            layoutManager = GridLayoutManager(context, 4)
            setAdapter(adapter)
        }
    }

    private fun createShareDialog(): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.Miuix_AlertDialog_Theme_PA_DayNight)
        builder.setTitle(R.string.pa_picker_image_text_share)
        builder.setView(createRecyclerView())
        // cancel button only closes the dialog
        builder.setNegativeButton(R.string.pa_cancel) { _, _ -> }
        return builder.create()
    }

    private fun dismissDialog() {
        shareDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Does nothing unless the dialog is showing. When it is, showDialog creates a replacement and
     * reports the exposure event again.
     */
    fun onDarkModeChanged(darkMode: Boolean) {
        shareDialog?.takeIf { it.isShowing }?.let {
            it.dismiss()
            showDialog()
        }
    }

    override fun onShareItemClick(shareChannel: ShareChannel) {
        // dismiss the dialog at first
        dismissDialog()
        // don't auto exit
        setAutoExitEnabled(false)
        // now start share
        shareChannel.share(context, shareContent)
    }

    /**
     * Does nothing when the context is not an AutoExitable.
     */
    fun setAutoExitEnabled(enabled: Boolean) {
        // The type check smart-casts context, which lets its autoExitHelper be reached directly.
        if (context is AutoExitable) {
            context.autoExitHelper.autoExit = enabled
            Log.i(TAG, "setAutoExitEnabled: $enabled")
        }
    }

    fun showDialog() {
        // Each call builds a new dialog, recycler view and adapter from the same shareList.
        shareDialog = createShareDialog()
        shareDialog?.show()

        // track
        val json = convertJsonObject(shareList)
        ImageTextPageTrack()
        AnalyticsTracker.trackExposeCommon(
            ImageTextPageTrack.buildTrackInfo(TRACK_TYPE_EXPOSE, json, null, null).trackParams
        )
    }

}
