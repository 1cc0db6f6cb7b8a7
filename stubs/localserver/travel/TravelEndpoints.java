/*
 * Part of the stand-in for the app's servers (see LocalServer): the travel account bindings of
 * the verca.xpa hosts (the app's TravelHttpService, com.miui.personalassistant.service.travel
 * .network.TravelApi).
 */
package localserver.travel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.DataFiles;
import localserver.LocalServer;

/**
 * Data: data/travel/providers.json lists the travel providers (TravelCpBindInfo fields);
 * data/travel/config.json and cardConfig.json hold the travel service settings
 * (TravelServiceConfig) and the travel card's texts (TravelAssistantConfig);
 * data/travel/bindings.json maps a device's androidId to the providers it is bound to and its
 * openId at each. Unbinding changes the server's copy of the bindings for as long as it runs.
 */
public final class TravelEndpoints {
    private TravelEndpoints() {
    }

    public static void register(LocalServer server) {
        // androidId -> (cpCode -> openId); loaded from the data file on first use.
        Map<String, Map<String, String>> bindings = new ConcurrentHashMap<>();
        boolean[] loaded = {false};

        server.route("POST", "/cpa/travel/account/binding/list", request -> {
            loadBindings(server, bindings, loaded);
            Map<String, String> bound = bindings.getOrDefault(nonNull(request.param("androidId")), Collections.emptyMap());
            Map<String, String> criteria = new HashMap<>();
            criteria.put("cpCode", request.param("cpCode"));
            JsonArray list = new JsonArray();
            for (JsonElement provider : DataFiles.filter(server.data.array("travel/providers.json"), criteria)) {
                JsonObject info = provider.getAsJsonObject().deepCopy();
                String cpCode = info.get("cpCode").getAsString();
                info.addProperty("bindStatus", bound.containsKey(cpCode) ? 1 : 0);
                info.addProperty("openId", bound.get(cpCode));
                list.add(info);
            }
            return list;
        });

        // The travel service settings (refresh intervals, the train and flight service buttons,
        // the travel apps) and the travel card's texts; the same for every device.
        server.route("POST", "/cpa/travel/config", request -> server.data.object("travel/config.json"));
        server.route("POST", "/cpa/travel/cardConfig", request -> server.data.object("travel/cardConfig.json"));

        server.route("POST", "/cpa/travel/account/unbind", request -> {
            loadBindings(server, bindings, loaded);
            String cpCode = request.param("cpCode");
            if (cpCode == null || cpCode.isEmpty()) {
                throw new LocalServer.ApiError(1003, "cpCode is blank");
            }
            if (DataFiles.find(server.data.array("travel/providers.json"), "cpCode", cpCode) == null) {
                throw new LocalServer.ApiError(1002, "unknown cpCode " + cpCode);
            }
            server.record("travel/unbind", request.body);
            Map<String, String> bound = bindings.get(nonNull(request.param("androidId")));
            if (bound != null) {
                bound.remove(cpCode);
            }
            return "ok";
        });
    }

    private static synchronized void loadBindings(LocalServer server, Map<String, Map<String, String>> bindings,
                                                  boolean[] loaded) throws java.io.IOException {
        if (!loaded[0]) {
            for (Map.Entry<String, JsonElement> device : server.data.object("travel/bindings.json").entrySet()) {
                Map<String, String> bound = new ConcurrentHashMap<>();
                for (Map.Entry<String, JsonElement> cp : device.getValue().getAsJsonObject().entrySet()) {
                    bound.put(cp.getKey(), cp.getValue().getAsString());
                }
                bindings.put(device.getKey(), bound);
            }
            loaded[0] = true;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
