/*
 * Holds one instance each of several services in static fields that are null until assigned. Each
 * field is volatile, so a write on one thread is seen by later reads on others, but a read
 * followed by an assignment is not atomic.
 */
package app.registry;

import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;

import ai.assistant.IxnoVanHandler;
import ai.operator.ShortcutOperator;

import app.assist.AssistViewHolder;
import app.express.ExpressCacheProvider;
import app.express.ExpressNotifyProvider;
import app.express.ExpressQueryHelper;
import app.express.ExpressSourceProvider;

/**
 * Process-wide holders for shared service instances.
 */
public final class SharedServices {
    public static volatile IxnoVanHandler.HomeCellHost ownerProvider;
    public static volatile AssistViewHolder.Lock tokenProvider;
    public static volatile SportsStorageHelper.SportsDataBridge storageHelper;
    public static volatile ExpressCacheProvider cacheProvider;
    public static volatile ExpressNotifyProvider notifyProvider;
    public static volatile ExpressSourceProvider hapticProvider;
    public static volatile ExpressQueryHelper animationProvider;
    public static volatile ShortcutOperator shortcutOperator;
}
