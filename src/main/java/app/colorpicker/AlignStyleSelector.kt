/*
 * Builds a horizontal alignment-style picker on a RecyclerView. The base class installs a
 * horizontal LinearLayoutManager and turns single taps into onItemClick, while the init block
 * attaches AlignStyleAdapter, edge spacing and the touch listener. The adapter shows one icon per
 * value from alignConfig.from to alignConfig.to and keeps a zero-based selectedIndex, so position
 * 0 stands for the value from. A tap on a different row updates selectedIndex, rebinds every row
 * and publishes the new position to indexLiveData. The config default is shown as selected but is
 * never published.
 */
package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.miui.maml.widget.edit.AlignStyleConfig
import com.miui.personalassistant.R

/**
 * 对齐样式的选择器
 *
 */
class AlignStyleSelector(recyclerView: RecyclerView, alignConfig: AlignStyleConfig) :
    RecyclerViewClickListener(recyclerView) {

    val indexLiveData = MutableLiveData<Int>()

    val adapter: AlignStyleAdapter =
        AlignStyleAdapter(
            alignConfig, LayoutInflater.from(recyclerView.context),
            indexLiveData
        )



    init {
        recyclerView.adapter = adapter
        val horizontalMargin = recyclerView.context.resources
            .getDimensionPixelSize(R.dimen.pa_edit_item_recycler_view_margin_horizontal)
        val isRtl =
            recyclerView.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Item spacing 0 means only the first and last icons get the horizontal margin, on their
        // outer side, and no vertical padding is added.
        recyclerView.addItemDecoration(EdgeSpacingDecoration(isRtl, horizontalMargin, 0))
        recyclerView.addOnItemTouchListener(this)
    }

    override fun onItemClick(position: Int) {
        if (position == adapter.selectedIndex) {
            // 相同引用的item，不再额外处理
            return
        }
        adapter.selectIndex(position)
    }

    class AlignStyleAdapter(
        private val alignConfig: AlignStyleConfig, private val inflater: LayoutInflater,
        val indexLiveData: MutableLiveData<Int>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var selectedIndex = -1

        init {
            // Example: from 1, to 6 and def 3 give selectedIndex 2, the third icon.
            this.selectedIndex = alignConfig.def - alignConfig.from // 计算选中的具体值
        }

        /**
         * 选择某一个特定的item，传入的position表示需要新选中的值
         */
        fun selectIndex(position: Int) {
            if (position != selectedIndex) {
                // notifyDataSetChanged only schedules the rebind, so rows still read the updated
                // selectedIndex when they bind.
                notifyDataSetChanged()
                selectedIndex = position
                indexLiveData.value = selectedIndex
            }
        }

        override fun getItemCount(): Int {
            // The range is inclusive: from 0 and to 5 give six items.
            return alignConfig.to - alignConfig.from + 1
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val alignStyleViewHolder = holder as AlignStyleViewHolder
            val view = alignStyleViewHolder.iconView
            // Only positions 0 to 5 have their own icon; later positions reuse align_left.
            val drawableRes = when (position) {
                0 -> R.drawable.align_left
                1 -> R.drawable.align_center
                2 -> R.drawable.align_right
                3 -> R.drawable.align_left_v
                4 -> R.drawable.align_center_v
                5 -> R.drawable.align_right_v
                else -> R.drawable.align_left
            }
            view.setImageResource(drawableRes)
            view.isSelected = selectedIndex == position
            // Positions past the six labels get no content description here.
            if (position < labels.size) {
                val label = inflater.context.getString(labels[position])
                alignStyleViewHolder.itemView.contentDescription = label
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.pa_edit_maml_item_slect_align, parent, false)
            return AlignStyleViewHolder(view)
        }

        companion object {
            private val labels = intArrayOf(
                R.string.pa_horizontal_left, R.string.pa_horizontal_center,
                R.string.pa_horizontal_right, R.string.pa_vertical_left,
                R.string.pa_vertical_center, R.string.pa_vertical_right
            )
        }
    }

    private class AlignStyleViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val iconView: ImageView

        init {
            // The inflated layout's root must be an ImageView, or this cast throws.
            iconView = view as ImageView
        }
    }
}
