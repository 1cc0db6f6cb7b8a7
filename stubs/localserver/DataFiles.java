/*
 * Part of the stand-in for the app's servers (see LocalServer): its data files and the lookups a
 * server does on them.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * The JSON files under the data folder (data/&lt;service&gt;/...), read afresh on each call so an
 * edit shows at once. "${server}" in a file stands for the server's own URL, so links in the data
 * stay on this machine.
 */
public final class DataFiles {
    private final File dir;
    private final LocalServer server;

    DataFiles(File dir, LocalServer server) {
        this.dir = dir;
        this.server = server;
    }

    public File file(String relativePath) {
        return new File(dir, relativePath);
    }

    /** The parsed file. */
    public JsonElement read(String relativePath) throws IOException {
        String text = new String(Files.readAllBytes(file(relativePath).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${server}", server.url()));
    }

    public JsonArray array(String relativePath) throws IOException {
        return read(relativePath).getAsJsonArray();
    }

    public JsonObject object(String relativePath) throws IOException {
        return read(relativePath).getAsJsonObject();
    }

    /** A field's text, or "" when absent or null. */
    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The first item whose field equals the value, or null. */
    public static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (item.isJsonObject() && matches(item.getAsJsonObject().get(field), value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The items that match every criterion (field to value); a null or empty value leaves its
     * field unfiltered. An array field matches when one of its entries equals the value.
     */
    public static JsonArray filter(JsonArray items, Map<String, String> criteria) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            boolean keep = item.isJsonObject();
            for (Map.Entry<String, String> c : criteria.entrySet()) {
                if (keep && c.getValue() != null && !c.getValue().isEmpty()) {
                    keep = matches(item.getAsJsonObject().get(c.getKey()), c.getValue());
                }
            }
            if (keep) {
                out.add(item);
            }
        }
        return out;
    }

    /** Page number page (from 1) of size items; empty past the end. */
    public static JsonArray page(JsonArray items, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < items.size() && i < from + size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static boolean matches(JsonElement field, String value) {
        if (field == null || field.isJsonNull()) {
            return false;
        }
        if (field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) {
                if (matches(e, value)) {
                    return true;
                }
            }
            return false;
        }
        if (field.isJsonPrimitive() && field.getAsJsonPrimitive().isNumber()) {
            try {
                return field.getAsDouble() == Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return field.isJsonPrimitive() && field.getAsString().equals(value);
    }
}
