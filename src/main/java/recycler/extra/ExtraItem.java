/*
 * Contract for one header or footer row: its view type, its layout resource, one-time setup of the
 * inflated view, and per-position binding.
 */
package recycler.extra;

import android.view.View;

public abstract class ExtraItem<E> {

    // 需要确保ExtraAdapter内不重复
    public abstract int getItemViewTypeForExtra();

    // 获取ViewResource
    public abstract int getViewResourceForExtra();

    // 专项初始化视图
    public abstract void onCreatedForExtra(View view);

    // 专项绑定数据
    public abstract void onBindForExtra(E data, int pos);
}
