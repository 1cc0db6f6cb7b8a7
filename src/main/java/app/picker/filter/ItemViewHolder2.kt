package app.picker.filter

import android.view.View

/**
 * 过滤条目容器
 */
open class ItemViewHolder2(val itemView: View)
