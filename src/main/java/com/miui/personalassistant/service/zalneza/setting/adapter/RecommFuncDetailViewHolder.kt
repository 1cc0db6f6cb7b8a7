/*
 * Holds the views of one feature card, looked up once when the holder is created, so that
 * RecommFuncDetailAdapter can rebind them on each scroll without searching the view tree again.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import miuix.slidingwidget.widget.SlidingButton

class RecommFuncDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both card layouts must define every id below, because a missing one makes the !! throw when
     * the holder is built.
     */
    val shadowFrame : ViewGroup = itemView.findViewById<ViewGroup>(R.id.recomm_func_shadow_frame)!!
    val rootLayout: ViewGroup = itemView.findViewById<ViewGroup>(R.id.recomm_func_root)!!
    val detailRoot: ViewGroup = itemView.findViewById<ViewGroup>(R.id.recomm_func_detail_root)!!
    val titleView: TextView = itemView.findViewById<TextView>(R.id.recomm_func_detail_title_tv)!!
    val descView: TextView = itemView.findViewById<TextView>(R.id.recomm_func_detail_desc_tv)!!
    val arrowArea: ViewGroup = itemView.findViewById<ViewGroup>(R.id.recomm_func_detail_arrow_rl)!!
    val imageView : ImageView = itemView.findViewById<ImageView>(R.id.recomm_func_detail_image)!!
    val switchView : SlidingButton = itemView.findViewById<SlidingButton>(R.id.recomm_func_detail_switch)!!
    val arrowView : ImageView = itemView.findViewById<ImageView>(R.id.recomm_func_detail_arrow_iv)!!

}
