/*
 * Runnable that calls ShoppingAppPackageUtil.updateAppPackages each time it runs.
 */
package evvivo;

import shopping.ShoppingAppPackageUtil;

public final class ShoppingPackageUpdateRunnable implements Runnable {
    @Override
    public final void run() {
        ShoppingAppPackageUtil.updateAppPackages();
    }
}
