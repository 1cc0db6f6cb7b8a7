/*
 * Part of the stand-in for the app's servers (see LocalServer): the covid widget's content service
 * (covid.api.CovidApi, POST cpa/content/covid).
 */
package localserver.covid;

import com.google.gson.JsonObject;

import localserver.LocalServer;

/**
 * Data: data/covid/content.json holds, under each channel the app asks for ({"info":{"channel":
 * "covid_19"}}), the card's title entry and its items (a region's figures, with the actions a tap
 * follows) in the fields CovidResponse reads. An unknown channel fails with 1002.
 */
public final class CovidEndpoints {

    private CovidEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/cpa/content/covid", request -> {
            String channel = request.param("channel");
            JsonObject channels = server.data.object("covid/content.json");
            if (channel == null || !channels.has(channel)) {
                throw new LocalServer.ApiError(1002, "unknown channel " + channel);
            }
            return channels.getAsJsonObject(channel);
        });
    }
}
