/*
 * Callback through which a loaded item list is handed to a listener.
 */
package app.report.widget;

import java.util.ArrayList;

public interface LiteSettingListener {
    void onItemsLoaded(ArrayList items);
}
