/*
 * Hands one widget query to whichever thread runs call(), forwarding the stored values to
 * handler.queryWidget in the order y, productId, x, size, title. Note that this order differs from
 * the constructor's order. The result is returned as a plain Object, because the Callable has no
 * type parameter.
 */
package ixnovan.stack;

import java.util.concurrent.Callable;

/**
 * 工作线程任务：通过 {@link IxnoVanHandler} 查询单个小部件。
 */
public final class WidgetLoadTask implements Callable {
    public final IxnoVanHandler handler;
    public final String productId;
    public final String size;
    public final int y;
    public final String title;
    public final int x;

    public WidgetLoadTask(IxnoVanHandler handler, String productId, String size, int y, String title, int x,
            String unused) {
        this.handler = handler;
        this.productId = productId;
        this.size = size;
        this.y = y;
        this.title = title;
        this.x = x;
    }

    @Override
    public final Object call() {
        return handler.queryWidget(y, productId, x, size, title);
    }
}
