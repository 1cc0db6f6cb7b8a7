/*
 * Refreshes shopping package data on whichever thread runs it.
 */
package app.shopping.widget;

import shopping.ShoppingPackageUtil;

public final class BackgroundTask implements Runnable {
    @Override
    public final void run() {
        ShoppingPackageUtil.refreshPackages();
    }
}
