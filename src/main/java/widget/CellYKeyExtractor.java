/*
 * Int key function that returns an ItemInfo's cellY, as used with Comparator.comparingInt; any
 * other argument type throws ClassCastException.
 */
package widget;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.function.ToIntFunction;

public final class CellYKeyExtractor implements ToIntFunction {
    @Override
    public final int applyAsInt(Object value) {
        return ((ItemInfo) value).cellY;
    }
}
