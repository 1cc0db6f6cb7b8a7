/*
 * Base class for horizontal RecyclerView pickers that turns single taps into adapter positions.
 * Construction replaces the list's layout manager with a horizontal LinearLayoutManager. It also
 * builds a gesture detector whose onSingleTapUp finds the child under the touch and calls
 * onItemClick. The instance does nothing until a subclass registers it with
 * addOnItemTouchListener.
 */
package app.colorpicker

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// RecyclerView 的点击事件监听
abstract class RecyclerViewClickListener(private val recyclerView: RecyclerView)
    : RecyclerView.SimpleOnItemTouchListener() {
    private val gestureDetector: GestureDetectorCompat

    // 声明一个点击事件接口函数 抽象方法 等待调用处重写
    abstract fun onItemClick(position: Int)

    init {
        // 因为是从左到右滑动，所以布局管理器设置为 horizontal
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        // 实例化手势监听
        gestureDetector = GestureDetectorCompat(recyclerView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    val spacingView = recyclerView.findChildViewUnder(e.x, e.y)
                    // Taps that land outside every child return false without a click.
                    if (spacingView != null) {
                        val position = recyclerView.getChildAdapterPosition(spacingView)
                        if (position > -1) {
                            onItemClick(position)
                            return true
                        } else {
                            Log.w("RecyclerViewClick","RecyclerViewClickListener. click position -1 .")
                            return false
                        }
                    }
                    return false
                }
            })
    }

    override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Every event goes to the detector but none is intercepted, so scrolling goes on as usual.
        return false
    }

    override fun onTouchEvent(recyclerView: RecyclerView, rv: MotionEvent) {
        gestureDetector.onTouchEvent(rv)
    }
}
