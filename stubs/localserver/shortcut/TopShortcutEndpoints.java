/*
 * Part of the stand-in for the app's servers (see LocalServer): the top-shortcuts card's service
 * (proxy.TopShortcutServiceProxy, POST /shortcut/top) and the shortcut widgets' (config.CloudConfigManager2:
 * POST /shortcut/config, /shortcut/recommend, /suggest/app/v4).
 */
package localserver.shortcut;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import localserver.LocalServer;

/**
 * Data: data/shortcut/top.json names the shortcuts (catalog ids) the card shows to a user who has
 * edited none, the recommended ones (shortcutId, category) and the recommend size. A user's edit
 * that the app sends (info.userEdit.shortcuts: type, identity, xspace) comes first instead; the
 * recommendations leave out what the card already shows. data/shortcut/config.json holds the
 * shortcut catalogue and its version, recommend.json the shortcuts (catalogue ids) recommended per
 * card tag, suggest.json the suggested apps and the ads by position.
 */
public final class TopShortcutEndpoints {
    private TopShortcutEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/shortcut/top", request -> {
            JsonObject top = server.data.object("shortcut/top.json");
            JsonObject info = request.bodyObject().getAsJsonObject("info");
            JsonArray edit = new JsonArray();
            if (info != null && info.has("userEdit") && info.getAsJsonObject("userEdit").has("shortcuts")) {
                edit = info.getAsJsonObject("userEdit").getAsJsonArray("shortcuts");
            }
            JsonArray shortcutList = new JsonArray();
            Set<Integer> shown = new HashSet<>();
            if (edit.size() > 0) {
                for (JsonElement e : edit) {
                    JsonObject item = e.getAsJsonObject();
                    if (!"shortcut".equals(item.get("type").getAsString())) {
                        continue;
                    }
                    int id = Integer.parseInt(item.get("identity").getAsString());
                    shortcutList.add(entry(id, item.has("xspace") && item.get("xspace").getAsBoolean()));
                    shown.add(id);
                }
            } else {
                for (JsonElement e : top.getAsJsonArray("shortcuts")) {
                    int id = Integer.parseInt(e.getAsString());
                    shortcutList.add(entry(id, false));
                    shown.add(id);
                }
            }
            JsonArray recommendList = new JsonArray();
            for (JsonElement e : top.getAsJsonArray("recommend")) {
                if (!shown.contains(e.getAsJsonObject().get("shortcutId").getAsInt())) {
                    recommendList.add(e);
                }
            }
            JsonObject out = new JsonObject();
            out.add("shortcutList", shortcutList);
            out.add("recommendList", recommendList);
            out.add("recommendSize", top.get("recommendSize"));
            return out;
        });

        // The shortcut catalogue (config.CloudConfigManager2.requestConfig): data/shortcut/config.json's
        // when its configVersion differs from the app's info.configVersion (whetherChange 1), else
        // whetherChange 0 alone.
        server.route("POST", "/shortcut/config", request -> {
            JsonObject config = server.data.object("shortcut/config.json");
            JsonObject out = new JsonObject();
            boolean changed = !config.get("configVersion").getAsString().equals(request.param("configVersion"));
            out.addProperty("whetherChange", changed ? 1 : 0);
            if (changed) {
                out.add("configVersion", config.get("configVersion"));
                out.add("configV2", config.get("configV2"));
            }
            return out;
        });

        // The shortcuts recommended to a card (info.tag: qWidget for the medium card, qShortcut for
        // the small one) from data/shortcut/recommend.json; a tag it lacks gets none.
        server.route("POST", "/shortcut/recommend", request -> {
            JsonObject recommend = server.data.object("shortcut/recommend.json");
            JsonObject tags = recommend.getAsJsonObject("tags");
            String tag = request.param("tag");
            JsonObject out = new JsonObject();
            out.add("expType", recommend.get("expType"));
            out.add("experiments", recommend.get("experiments"));
            out.add("shortcutList", tag != null && tags.has(tag) ? tags.get(tag) : new JsonArray());
            return out;
        });

        // The apps and ads suggested to the medium card (SuggestResponse) from
        // data/shortcut/suggest.json, without those of the packages the card already shows
        // (info.shortcuts).
        server.route("POST", "/suggest/app/v4", request -> {
            JsonObject suggest = server.data.object("shortcut/suggest.json");
            Set<String> shown = new HashSet<>();
            JsonObject info = request.bodyObject().getAsJsonObject("info");
            if (info != null && info.has("shortcuts")) {
                for (JsonElement e : info.getAsJsonArray("shortcuts")) {
                    JsonElement pkg = e.getAsJsonObject().get("packageName");
                    if (pkg != null && !pkg.isJsonNull()) {
                        shown.add(pkg.getAsString());
                    }
                }
            }
            JsonObject adMap = new JsonObject();
            for (Map.Entry<String, JsonElement> ad : suggest.getAsJsonObject("adMap").entrySet()) {
                adMap.add(ad.getKey(), notShown(ad.getValue().getAsJsonArray(), shown));
            }
            JsonObject out = new JsonObject();
            out.add("expType", suggest.get("expType"));
            out.add("experiments", suggest.get("experiments"));
            out.add("appList", notShown(suggest.getAsJsonArray("appList"), shown));
            out.add("adMap", adMap);
            return out;
        });
    }

    private static JsonArray notShown(JsonArray apps, Set<String> shown) {
        JsonArray out = new JsonArray();
        for (JsonElement app : apps) {
            if (!shown.contains(app.getAsJsonObject().get("packageName").getAsString())) {
                out.add(app);
            }
        }
        return out;
    }

    private static JsonObject entry(int shortcutId, boolean xspace) {
        JsonObject item = new JsonObject();
        item.addProperty("shortcutId", shortcutId);
        item.addProperty("xspace", xspace);
        return item;
    }
}
