/*
 * Part of the stand-in for the app's servers (see LocalServer): the olympic widget's medal table
 * service (com.miui.personalassistant.service.olympic.repository.OlympicApi, /cpa/olympic/medal).
 */
package localserver.olympic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import localserver.LocalServer;

/**
 * Data: data/olympic/medal.json holds the widget's frame (title, button, logo, background,
 * business, experiment, implUniqueCode) and the countries' medal counts. The answer ranks the
 * countries by gold, then silver, then bronze (equal counts share a rank), adds the totals, and
 * sends the first three rows in the fields the app's Item bean reads.
 */
public final class OlympicEndpoints {
    private static final int ROWS = 3;

    private OlympicEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/cpa/olympic/medal", request -> {
            JsonObject data = server.data.object("olympic/medal.json");
            List<JsonObject> countries = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("countries")) {
                countries.add(e.getAsJsonObject());
            }
            Comparator<JsonObject> byMedals = Comparator
                    .comparingInt((JsonObject c) -> c.get("gold").getAsInt())
                    .thenComparingInt(c -> c.get("silver").getAsInt())
                    .thenComparingInt(c -> c.get("bronze").getAsInt())
                    .reversed();
            countries.sort(byMedals);
            JsonArray items = new JsonArray();
            int rank = 0;
            for (int i = 0; i < countries.size() && i < ROWS; i++) {
                JsonObject c = countries.get(i);
                if (i == 0 || byMedals.compare(countries.get(i - 1), c) != 0) {
                    rank = i + 1;
                }
                int sum = c.get("gold").getAsInt() + c.get("silver").getAsInt() + c.get("bronze").getAsInt();
                JsonObject item = new JsonObject();
                item.addProperty("rank", String.valueOf(rank));
                item.addProperty("countryName", c.get("countryName").getAsString());
                item.addProperty("gold", c.get("gold").getAsString());
                item.addProperty("silver", c.get("silver").getAsString());
                item.addProperty("copper", c.get("bronze").getAsString());
                item.addProperty("sum", String.valueOf(sum));
                items.add(item);
            }
            JsonObject out = data.getAsJsonObject("widget").deepCopy();
            JsonObject content = new JsonObject();
            content.add("items", items);
            out.add("content", content);
            return out;
        });
    }
}
