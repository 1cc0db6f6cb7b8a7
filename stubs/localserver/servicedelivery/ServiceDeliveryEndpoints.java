/*
 * Part of the stand-in for the app's servers (see LocalServer): the store host's service delivery
 * calls (service.servicedelivery.repository.ServiceDeliveryCloudService, /msd/intentService/...).
 */
package localserver.servicedelivery;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.DataFiles;
import localserver.LocalServer;
import localserver.Request;

/**
 * Data: data/servicedelivery/impls.json lists the card implementations the server knows (by
 * implUniqueCode, with appInfo, pictures, widgetImplInfo/mamlImplInfo); app_suggest.json is the
 * app suggestion answer.
 */
public final class ServiceDeliveryEndpoints {
    private ServiceDeliveryEndpoints() {
    }

    public static void register(LocalServer server) {
        // The card check: the implementations of the codes asked for that the server knows.
        server.route("POST", "/msd/intentService/detail", request -> {
            server.record("servicedelivery/detail", request.body);
            JsonArray known = server.data.array("servicedelivery/impls.json");
            JsonArray implList = new JsonArray();
            for (JsonElement code : codes(request)) {
                JsonObject impl = DataFiles.find(known, "implUniqueCode", code.getAsString());
                if (impl != null) {
                    implList.add(impl);
                }
            }
            JsonObject resp = new JsonObject();
            resp.add("implList", implList);
            JsonObject out = new JsonObject();
            out.add("intentServeResp", resp);
            return out;
        });

        server.route("POST", "/msd/intentService/suggestApp", request -> {
            server.record("servicedelivery/suggestApp", request.body);
            return server.data.object("servicedelivery/app_suggest.json");
        });
    }

    private static JsonArray codes(Request request) {
        JsonElement info = request.bodyObject().get("info");
        if (info != null && info.isJsonObject()) {
            JsonElement list = info.getAsJsonObject().get("implUniqueCodeList");
            if (list != null && list.isJsonArray()) {
                return list.getAsJsonArray();
            }
        }
        return new JsonArray();
    }
}
