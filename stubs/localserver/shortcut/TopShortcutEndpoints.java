/*
 * Part of the stand-in for the app's servers (see LocalServer): the top-shortcuts card's service
 * (proxy.TopShortcutServiceProxy, POST /shortcut/top).
 */
package localserver.shortcut;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import localserver.LocalServer;

/**
 * Data: data/shortcut/top.json names the shortcuts (catalog ids) the card shows to a user who has
 * edited none, the recommended ones (shortcutId, category) and the recommend size. A user's edit
 * that the app sends (info.userEdit.shortcuts: type, identity, xspace) comes first instead; the
 * recommendations leave out what the card already shows.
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
    }

    private static JsonObject entry(int shortcutId, boolean xspace) {
        JsonObject item = new JsonObject();
        item.addProperty("shortcutId", shortcutId);
        item.addProperty("xspace", xspace);
        return item;
    }
}
