/*
 * Part of the stand-in for the app's servers (see LocalServer): one call as a handler sees it.
 */
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One call: its method, path parameters, query and JSON body. */
public final class Request {
    public String method;
    /** Query parameters, decoded. */
    public Map<String, String> query;
    public Map<String, List<String>> headers;
    /** The posted JSON (JsonNull when nothing was posted). */
    public JsonElement body;
    /** What a trailing "/**" of the route matched, without the leading slash. */
    public String rest = "";
    private final Map<String, String> pathParams = new HashMap<>();

    /** The request for a route pattern, or null when the path doesn't match it. */
    static Request match(String pattern, String path) {
        String[] want = pattern.split("/", -1);
        String[] got = path.split("/", -1);
        Request request = new Request();
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("**") && i == want.length - 1) {
                request.rest = String.join("/", java.util.Arrays.copyOfRange(got, Math.min(i, got.length), got.length));
                return request;
            }
            if (i >= got.length) {
                return null;
            }
            if (want[i].startsWith("{") && want[i].endsWith("}")) {
                request.pathParams.put(want[i].substring(1, want[i].length() - 1), got[i]);
            } else if (!want[i].equals(got[i])) {
                return null;
            }
        }
        return want.length == got.length ? request : null;
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    /** The posted object, or an empty one. */
    public JsonObject bodyObject() {
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /**
     * A parameter by name: from the query, else the posted object, else the object under its
     * "info" key (the app's request beans wrap their fields in "info"). Null when absent.
     */
    public String param(String name) {
        if (query != null && query.containsKey(name)) {
            return query.get(name);
        }
        JsonObject object = bodyObject();
        JsonElement value = object.get(name);
        if ((value == null || value.isJsonNull()) && object.get("info") != null && object.get("info").isJsonObject()) {
            value = object.getAsJsonObject("info").get(name);
        }
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** An integer parameter, or the default when absent or not a number. */
    public int intParam(String name, int defaultValue) {
        String value = param(name);
        try {
            return value == null ? defaultValue : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
