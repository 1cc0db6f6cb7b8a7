/*
 * Holds the arguments for a MAML download so that it can run as a Callable, and returns whatever
 * the owner's executeDownloadMaml returns.
 */
package ai.assistant;

import java.util.concurrent.Callable;

/**
 * Callable that delegates to IxnoVanHandler.executeDownloadMaml.
 * The last constructor argument is not used.
 */
public final class SearchTask implements Callable<Object> {
    public final IxnoVanHandler owner;
    public final String productId;
    public final String title;
    public final int spanX;
    public final String downloadUrl;
    public final int spanY;

    public SearchTask(IxnoVanHandler owner, String productId, String title, int spanX, String downloadUrl, int spanY, String size) {
        this.owner = owner;
        this.productId = productId;
        this.title = title;
        this.spanX = spanX;
        this.downloadUrl = downloadUrl;
        this.spanY = spanY;
    }

    @Override
    public final Object call() {
        // The call order is spanX, productId, spanY, title, downloadUrl, which differs from the
        // constructor's parameter order.
        return owner.executeDownloadMaml(spanX, productId, spanY, title, downloadUrl);
    }
}
