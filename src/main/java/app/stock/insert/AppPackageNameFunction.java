/*
 * Function mapping an app info entry to its package name, used to filter installed apps.
 */
package app.stock.insert;

import com.miui.personalassistant.utils.AppBaseInfo;

import java.util.function.Function;

public final class AppPackageNameFunction implements Function {
    @Override
    public final Object apply(Object info) {
        return ((AppBaseInfo) info).packageName;
    }
}
