/*
 * Returns one shared strategy per widget cell size, building and caching it on first request.
 * getStrategy forms a "columns x rows" key, returns a cached entry if one exists, and otherwise
 * creates the strategy, initialises it with the given Context, sets its Q18 flag from the device
 * name, and stores it.
 */
package com.miui.miuiwidget.stack.param;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class StackParamsStrategyFactory {
    private static final String TAG = "StackParamsStrategyFactory";
    private static final Map<String, StackParamsStrategy> strategyCache = new HashMap<>();

    /**
     * Checks the six known sizes in turn: 2x1, 2x2, 2x3, 4x1, 4x2 and 4x4. Any other pair, such as
     * 3x3, gets the common strategy.
     */
    private static StackParamsStrategy createStrategy(int cellColumn, int cellRow) {
        if (cellColumn != 2 || cellRow != 1) {
            if (cellColumn != 2 || cellRow != 2) {
                if (cellColumn != 2 || cellRow != 3) {
                    if (cellColumn != 4 || cellRow != 1) {
                        if (cellColumn != 4 || cellRow != 2) {
                            if (cellColumn == 4 && cellRow == 4) {
                                return new StackParamsStrategy44();
                            }
                            return new StackParamsCommonStrategy();
                        }
                        return new StackParamsStrategy42();
                    }
                    return new StackParamsStrategy41();
                }
                return new StackParamsStrategy23();
            }
            return new StackParamsStrategy22();
        }
        return new StackParamsStrategy21();
    }

    public static void clearCache() {
        strategyCache.clear();
    }

    /**
     * For example, (4, 2) gives the key "4x2". Later calls with the same size reuse the first
     * strategy and ignore their own Context until clearCache empties the map. init runs before
     * setQ18 and before the strategy is stored.
     */
    public static StackParamsStrategy getStrategy(Context context, int cellColumn, int cellRow) {
        String key = cellColumn + "x" + cellRow;
        Map<String, StackParamsStrategy> map = strategyCache;
        if (map.containsKey(key)) {
            return map.get(key);
        }
        StackParamsStrategy strategy = createStrategy(cellColumn, cellRow);
        strategy.init(context);
        strategy.setQ18("lhasa".equals(Build.DEVICE));
        map.put(key, strategy);
        return strategy;
    }
}
