/*
 * Shows the share channels in a RecyclerView, one item per ShareItemInfo, binding the icon and
 * label and keeping the channel on the holder. A click passes that channel to the listener, which
 * the delegate implements to close the dialog and start sharing. The click is then recorded as an
 * analytics event with the item's 1-based position and its label text.
 */
package com.miui.personalassistant.picker.business.imagetext.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R

import app.track2.AnalyticsTracker
import picker.track2.ImageTextPageTrack

class PickerImageTextShareAdapter(
    private val shareList: List<ShareItemInfo>,
    private val sharerClickListener: OnShareItemClickListener
) : RecyclerView.Adapter<PickerImageTextShareAdapter.ShareViewHolder>() {

    companion object {
        private const val TRACK_TYPE_CLICK = "click"
    }

    interface OnShareItemClickListener {
        fun onShareItemClick(shareChannel: ShareChannel)
    }

    inner class ShareViewHolder(itemView: View, listener: OnShareItemClickListener) :
        RecyclerView.ViewHolder(itemView) {

        private val iconView: ImageView =
            itemView.requireViewById(R.id.image_text_share_item_icon)
        private val textView: TextView =
            itemView.requireViewById(R.id.image_text_share_item_text)

        /**
         * Null until updateData runs; if an item is clicked before it is bound, the listener is
         * not called, but the click is still tracked.
         */
        private var channel: ShareChannel? = null

        init {
            itemView.setOnClickListener {
                channel?.let { listener.onShareItemClick(it) }
                // Label and index come from the holder's position at click time. Adding 1 makes
                // the tracked index 1-based, matching item_location in the delegate's exposure
                // event.
                val text = it.context.getString((shareList[position].textRes))
                val index = position + 1
                ImageTextPageTrack()
                AnalyticsTracker.trackClickCommon(
                    ImageTextPageTrack.buildTrackInfo(TRACK_TYPE_CLICK, null, index, text).trackParams
                )
            }
        }

        /**
         * Called from onBindViewHolder, so a recycled holder picks up the new item's icon, text
         * and channel together.
         */
        fun updateData(shareItemInfo: ShareItemInfo) {
            iconView.setImageResource(shareItemInfo.iconRes)
            textView.setText(shareItemInfo.textRes)
            channel = shareItemInfo.shareChannel
        }
    }

    override fun getItemCount(): Int = shareList.size

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        holder.updateData(shareList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pa_layout_image_text_share_item, parent, false)
        // Every holder shares the single listener given to the adapter.
        return ShareViewHolder(view, sharerClickListener)
    }
}
