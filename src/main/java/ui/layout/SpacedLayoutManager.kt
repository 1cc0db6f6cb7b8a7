package ui.layout

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.v_2

class SpacedLayoutManager(val mOffset: Int, context: Context?) :
    v_2(context) {
    public override fun k(): Int {
        return -1
    }

    // Shifts the computed scroll offset by the configured spacing.
    public override fun h(targetPos: Int, child: View): Int {
        // A larger mOffset lowers the result, e.g. a base of 300 with mOffset 40 returns 260.
        return super.h(targetPos, child) - mOffset
    }
}
