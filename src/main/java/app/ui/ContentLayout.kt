/*
 * Layout that exposes the RecyclerView holding its content.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

interface ContentLayout:ViewLayout{
    val recyclerView: RecyclerView
}
