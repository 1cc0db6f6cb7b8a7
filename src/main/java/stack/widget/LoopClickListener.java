/*
 * Click handler whose body only fetches StackLoopView's instance counter into a local and does
 * nothing else with it.
 */
package stack.widget;

import android.view.View;

import com.miui.personalassistant.homepage.stack.StackLoopView;

import java.util.concurrent.atomic.AtomicInteger;

/** 点击时只读取 StackLoopView 的计数器，不做其他处理。 */
public final class LoopClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        AtomicInteger counter = StackLoopView.getInstanceCounter();
    }
}
