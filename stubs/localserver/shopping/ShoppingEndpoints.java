/*
 * Part of the stand-in for the app's servers (see LocalServer): the shopping widget's goods and
 * channel service (app.shopping.api.ShoppingApi, /cpa/shopping/v2/...) and its configuration
 * service (shopping.ShoppingConfigApi).
 */
package localserver.shopping;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;

import localserver.DataFiles;
import localserver.LocalServer;
import localserver.Request;

/**
 * Data: data/shopping/channels.json lists the shopping channels (id, key, name, enable: the
 * default state); data/shopping/products.json the goods in the fields the app's Product bean reads
 * (skuId, skuName, channel, finalPrice, originalPrice, imageUrl, detailPageLink ...);
 * data/shopping/config.json the page size, the daily delete limit and the shopping apps' packages.
 * Channel switches and deleted goods posted by the app are kept (records shopping/channels and
 * shopping/deleted) and shape later answers.
 */
public final class ShoppingEndpoints {
    private ShoppingEndpoints() {
    }

    public static void register(LocalServer server) {
        // One page of goods from the enabled channels, without the deleted ones, with the channels
        // and what the page saves against the original prices.
        server.route("POST", "/cpa/shopping/v2/getProducts", request -> {
            int page = Math.max(1, request.intParam("pageNum", 1));
            int size = config(server).get("pageSize").getAsInt();
            JsonArray channels = channels(server);
            Set<String> enabled = new HashSet<>();
            for (JsonElement e : channels) {
                if (e.getAsJsonObject().get("enable").getAsBoolean()) {
                    enabled.add(e.getAsJsonObject().get("key").getAsString());
                }
            }
            Set<String> deleted = deleted(server);
            JsonArray visible = new JsonArray();
            for (JsonElement e : server.data.array("shopping/products.json")) {
                JsonObject product = e.getAsJsonObject();
                if (enabled.contains(product.get("channel").getAsString())
                        && !deleted.contains(product.get("skuId").getAsString())) {
                    visible.add(product);
                }
            }
            JsonArray products = DataFiles.page(visible, page, size);
            double saved = 0;
            for (JsonElement e : products) {
                JsonObject product = e.getAsJsonObject();
                saved += product.get("originalPrice").getAsDouble() - product.get("finalPrice").getAsDouble();
            }
            JsonObject out = new JsonObject();
            out.add("channels", channels);
            out.add("products", products);
            out.addProperty("saveMoneyNum", Math.round(saved * 100) / 100.0);
            out.addProperty("hasNext", page * size < visible.size());
            return out;
        });

        server.route("POST", "/cpa/shopping/v2/user/channels", request -> channels(server));

        // Switches channels on or off ({"info":{"channels":[{"id":..,"enable":..}]}}); answers the
        // channels as they now stand.
        server.route("POST", "/cpa/shopping/v2/user/channel/update", request -> {
            JsonElement info = request.bodyObject().get("info");
            if (info == null || !info.isJsonObject() || !info.getAsJsonObject().has("channels")) {
                throw new LocalServer.ApiError(1003, "channels missing");
            }
            for (JsonElement patch : info.getAsJsonObject().getAsJsonArray("channels")) {
                server.record("shopping/channels", patch);
            }
            return channels(server);
        });

        // The detail link of the good named by skuId.
        server.route("POST", "/cpa/shopping/v2/getProductJumpLink", request -> {
            String skuId = request.param("skuId");
            JsonObject product = skuId == null ? null
                    : DataFiles.find(server.data.array("shopping/products.json"), "skuId", skuId);
            if (product == null) {
                throw new LocalServer.ApiError(1004, "no such product");
            }
            return product.get("detailPageLink").getAsString();
        });

        // Deletes goods ({"info":{"deleteSkuIds":[..]}}) while today's limit lasts; answers how
        // many deletions remain.
        server.route("POST", "/cpa/shopping/v2/product/delete", request -> {
            JsonElement info = request.bodyObject().get("info");
            if (info == null || !info.isJsonObject() || !info.getAsJsonObject().has("deleteSkuIds")) {
                throw new LocalServer.ApiError(1003, "deleteSkuIds missing");
            }
            int limit = config(server).get("deleteLimit").getAsInt();
            JsonArray ids = info.getAsJsonObject().getAsJsonArray("deleteSkuIds");
            if (deleted(server).size() + ids.size() > limit) {
                throw new LocalServer.ApiError(1005, "delete limit reached");
            }
            for (JsonElement id : ids) {
                server.record("shopping/deleted", id);
            }
            JsonObject out = new JsonObject();
            out.addProperty("limit", limit - deleted(server).size());
            return out;
        });

        server.route("POST", "/cpa/shopping/v2/config/appPackages", request -> {
            JsonObject out = new JsonObject();
            out.add("appPackages", config(server).getAsJsonArray("appPackages"));
            return out;
        });

        // The widget's daily refresh of the same package list (app.shopping.api.ShoppingUploadApi).
        server.route("POST", "/cpa/shopping/v2/getUploadAppPackage", request -> {
            JsonObject out = new JsonObject();
            out.add("appPackages", config(server).getAsJsonArray("appPackages"));
            return out;
        });
    }

    private static JsonObject config(LocalServer server) throws java.io.IOException {
        return server.data.object("shopping/config.json");
    }

    /** The channels with the switches posted so far applied in order. */
    private static JsonArray channels(LocalServer server) throws java.io.IOException {
        JsonArray channels = server.data.array("shopping/channels.json").deepCopy();
        for (JsonElement patch : server.records("shopping/channels")) {
            JsonObject p = patch.getAsJsonObject();
            for (JsonElement e : channels) {
                JsonObject channel = e.getAsJsonObject();
                if (channel.get("id").getAsInt() == p.get("id").getAsInt()) {
                    channel.add("enable", new JsonPrimitive(p.get("enable").getAsBoolean()));
                }
            }
        }
        return channels;
    }

    private static Set<String> deleted(LocalServer server) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : server.records("shopping/deleted")) {
            ids.add(e.getAsString());
        }
        return ids;
    }
}
