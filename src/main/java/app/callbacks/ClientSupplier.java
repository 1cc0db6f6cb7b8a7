/*
 * Supplies an object chosen by kind each time invoke runs: kind 0 builds the phone layout manager
 * for a paging list fragment, and any other kind looks up the DownloadService through the service
 * locator.
 */
package app.callbacks;

import com.miui.personalassistant.network.download.DownloadService;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.picker.repository.cache.PreviewDownloadWorker;

import network.ServiceLocator;

public final class ClientSupplier implements functions.ActionCallback {

    public final int kind;

    public final Object target;

    public ClientSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                return BasicPagingListFragment.createPhoneLayoutManager((BasicPagingListFragment) obj);
            default:
                PreviewDownloadWorker previewDownloadWorker = (PreviewDownloadWorker) obj;
                // The locator is built from the application context rather than the worker's own
                // context; in this branch target must be a PreviewDownloadWorker.
                return (DownloadService) ServiceLocator.from(previewDownloadWorker.context.getApplicationContext()).get(DownloadService.class);
        }
    }
}
