/*
 * Maps an AppBaseInfo to its package name for stream pipelines.
 */
package app.stock;

import com.miui.personalassistant.utils.AppBaseInfo;

import java.util.function.Function;

public final class PackageNameMapper implements Function {
    @Override
    public final Object apply(Object t) {
        return ((AppBaseInfo) t).packageName;
    }
}
