/*
 * Part of the stand-in for the app's servers (see LocalServer): the page's operation cards
 * (homepage.operation.OperationService, POST /cpa/widget/getActivity), which the page asks as it is
 * entered and places as cards of their own.
 */
package localserver.operation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.LocalServer;
import localserver.picker.PickerEndpoints;

/**
 * Data: data/operation/activities.json holds the request interval (milliseconds) and the running
 * activities, each naming a widget of the store (data/picker/widgets.json) by its implUniqueCode and
 * the row it goes to. Each activity comes back with the store's detail of its widget in the fields
 * the app's Operation.Card reads; an activity whose widget the store lacks is left out.
 */
public final class OperationEndpoints {
    private OperationEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/cpa/widget/getActivity", request -> {
            JsonObject data = server.data.object("operation/activities.json");
            JsonArray activityInfo = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("activities")) {
                JsonObject activity = e.getAsJsonObject();
                JsonObject widget = PickerEndpoints.widget(server, activity.get("implUniqueCode").getAsString());
                if (widget != null) {
                    JsonObject operation = new JsonObject();
                    operation.add("activityCode", activity.get("activityCode"));
                    operation.add("implInfo", card(server, widget, activity));
                    activityInfo.add(operation);
                }
            }
            JsonObject response = new JsonObject();
            response.add("intervalTime", data.get("intervalTime"));
            response.add("activityInfo", activityInfo);
            return response;
        });
    }

    /** A store widget as Operation.Card: its size as "4*2", its provider, app and previews. */
    private static JsonObject card(LocalServer server, JsonObject widget, JsonObject activity) {
        JsonObject detail = PickerEndpoints.detail(server, widget);
        JsonObject impl = detail.getAsJsonObject("widgetImplInfo");
        JsonObject card = new JsonObject();
        card.add("implUniqueCode", widget.get("implUniqueCode"));
        card.addProperty("size", widget.get("width").getAsInt() + "*" + widget.get("height").getAsInt());
        card.add("position", activity.get("position"));
        card.add("name", widget.get("name"));
        card.add("packageName", widget.get("appPackage"));
        card.add("providerName", widget.get("widgetProviderName"));
        card.add("lightPreviewUrl", impl.get("lightPreviewUrl"));
        card.add("darkPreviewUrl", impl.get("darkPreviewUrl"));
        for (String field : new String[]{"appName", "appIcon", "appVersionName", "appVersionCode", "appDownloadUrl",
                "appPublisherName", "appPermissionUrl", "appPrivacyUrl"}) {
            card.add(field, detail.get(field));
        }
        return card;
    }
}
