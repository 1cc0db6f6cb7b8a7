/*
 * Switches the express widget's RemoteViews between its logout, empty and list containers, for
 * either the small or the medium layout. The public show methods turn a style number into a
 * WidgetStyle and pass a CardState to show. show makes exactly one of the style's three containers
 * visible, hides the other two, and records the state in sWidgetCardStatus. getContainerId does
 * the same lookup for callers that only hold the raw numbers.
 */
package com.miui.personalassistant.service.express.widget

import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.miui.personalassistant.R

object ExpressWidgetLayoutManager {

    // 1 logout 2 empty 3 list
    var sWidgetCardStatus = 0

    const val STATE_LOGOUT = 1
    const val STATE_EMPTY = 2
    const val STATE_LIST = 3

    fun getWidgetStatus():Int = sWidgetCardStatus

    private const val TAG = "ExpressWidgetLayoutManager"

    fun showList(remoteViews: RemoteViews, styleInt: Int ) {
        show(remoteViews, WidgetStyle.from(styleInt), CardState.LIST)
    }

    fun showEmpty(remoteViews: RemoteViews, styleInt: Int) {
        show(remoteViews, WidgetStyle.from(styleInt), CardState.EMPTY)
    }

    fun showLogout(remoteViews: RemoteViews, styleInt: Int) {
        show(remoteViews, WidgetStyle.from(styleInt), CardState.LOGOUT)
    }

    /**
     * Only the medium layout gets a background. Only EMPTY carries a drawable, so LOGOUT and LIST
     * leave the background image as it was.
     */
    private fun show(
            remoteViews: RemoteViews,
            style: WidgetStyle,
            cardState: CardState
    ) {
        if (style == WidgetStyle.MEDIUM) {
            cardState.bgRes?.let { setBackground(remoteViews, it) }
        }

        val containerId = cardState.containerId(style)

        // Walks every container of the style rather than only the target, so switching states also
        // hides the container shown before.
        style.containers.all.forEach { sectionId ->
            Log.d(TAG, "WidgetStyle:  $style   , state:   $cardState ${containerId}")
            setVisibility(remoteViews, sectionId, if (sectionId != containerId) View.GONE else View.VISIBLE)
        }
        // The status is recorded only after the views are updated, and it is held in this object,
        // not per widget instance.
        sWidgetCardStatus = cardState.stateInt
    }

    private fun setVisibility(remoteViews: RemoteViews, vId: Int, visibility: Int) {
        remoteViews.setViewVisibility(vId, visibility)
    }

    private fun setBackground(remoteViews: RemoteViews, resId: Int) {
        remoteViews.setImageViewResource(R.id.express_image_view_bg, resId)
    }

    /**
     * Any status outside 1..3 falls back to the logout container. For example, getContainerId(1,
     * 0) gives express_22_logout_container.
     */
    fun getContainerId(widgetStyle: Int, statusInt: Int): Int {
        val style = WidgetStyle.from(widgetStyle)
        return when (statusInt) {
            STATE_LOGOUT -> {
                style.containers.logoutId
            }
            STATE_EMPTY -> {
                style.containers.emptyId
            }
            STATE_LIST -> {
                style.containers.listId
            }
            else -> {
                style.containers.logoutId
            }
        }
    }


    enum class WidgetStyle(val styleInt: Int, val containers: Containers){
        SMALL(1, Containers(
                R.id.express_22_logout_container,
                R.id.express_22_empty_container,
                R.id.express_22_list_container)
        ),
        MEDIUM(2, Containers(
                R.id.express_42_logout_container,
                R.id.express_42_empty_container,
                R.id.express_42_list_container)
        );

        companion object {
            fun from(styleValue: Int): WidgetStyle {
                // Unknown values fall back to MEDIUM. For example, from(5) and from(0) both return
                // MEDIUM.
                return entries.find { it.styleInt == styleValue } ?: MEDIUM
            }
        }
    }

    data class Containers(
            val logoutId: Int,
            val emptyId: Int,
            val listId: Int
    ) {
        /**
         * Kept in logout, empty, list order. show iterates this list to hide every container
         * except the chosen one.
         */
        val all: List<Int> = listOf(logoutId, emptyId, listId)
    }

    enum class CardState(val stateInt:Int, val bgRes:Int? ){
        LOGOUT(STATE_LOGOUT, null),
        EMPTY(STATE_EMPTY, R.drawable.pa_widget_express_empty_background),
        LIST(STATE_LIST, null);


        /**
         * Must agree with the STATE_* branches of getContainerId. Both map each state to the same
         * container field.
         */
        fun containerId(style: WidgetStyle) = when(this){
            LOGOUT -> style.containers.logoutId
            EMPTY -> style.containers.emptyId
            LIST -> style.containers.listId
        }
    }
}
