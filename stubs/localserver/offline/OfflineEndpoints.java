/*
 * Part of the stand-in for the app's servers (see LocalServer): the widget store's list of widgets
 * taken off sale (push.cloudOffline.repository.OfflineWidgetService, /component/store/cloud/offline).
 */
package localserver.offline;

import com.google.gson.JsonObject;

import localserver.LocalServer;

/**
 * Data: data/offline/events.json lists the offline events the store holds, each as the app's
 * OfflineWidgetEvent (offlineId, implType 1 with offlineWidget or 2 with offlineMaml, and the
 * notice's title and description by language tag). What the device uploads (its widgets) is kept
 * under the record "offline/widgets".
 */
public final class OfflineEndpoints {
    private OfflineEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/component/store/cloud/offline", request -> {
            server.record("offline/widgets", request.body);
            JsonObject response = new JsonObject();
            response.add("offlineList", server.data.array("offline/events.json"));
            return response;
        });
    }
}
