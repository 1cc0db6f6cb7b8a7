/*
 * Shared base for navigation card tracking; setIfSelected stores the boolean as the string "true"
 * or "false" under if_selected.
 */
package app.picker.track

import app.track.CardTrack

/**
 * @description 应用标签、个人标签、个人分类、应用分类 跟踪模型基类
 */
open class BaseNavTrack: CardTrack() {
    fun setIfSelected(ifSelected: Boolean){
        if(ifSelected){
            putTrackParam("if_selected", "true")
        }else{
            putTrackParam("if_selected", "false")
        }
    }
}
