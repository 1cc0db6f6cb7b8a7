/*
 * Part of the stand-in for the app's servers (see LocalServer): the stock quote service the
 * stock widget calls (app.stock.request.StockApiService, /cpa/stock/...).
 */
package localserver.stock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import localserver.DataFiles;
import localserver.LocalServer;
import localserver.Request;

/**
 * Data: data/stock/stocks.json lists the stocks the server knows, each with its latest quote in
 * the fields the app's Stock bean reads (symbol, market, name, newPrice, varyRate, preClosePrice,
 * trends, trendsTotal, tradeStatus, uri ...); data/stock/config.json holds the data-source code
 * (mixtureCodes), its version, the default watch list and the broker apps the server knows.
 */
public final class StockEndpoints {
    private StockEndpoints() {
    }

    public static void register(LocalServer server) {
        // Quotes for the symbols the widget shows; symbols the server doesn't know are left out.
        server.route("POST", "/cpa/stock/v3/getPrice", request ->
                priceResponse(server, quotes(server, symbols(request))));

        // The default watch list, with quotes.
        server.route("POST", "/cpa/stock/v3/getDefault", request ->
                priceResponse(server, quotes(server, config(server).getAsJsonArray("defaultSymbols"))));

        // Stocks whose symbol or name holds the key (any case), at most "size" of them.
        server.route("POST", "/cpa/stock/v3/search", request -> {
            String key = request.param("key");
            if (key == null || key.trim().isEmpty()) {
                throw new LocalServer.ApiError(1003, "key is blank");
            }
            String needle = key.trim().toLowerCase(Locale.ROOT);
            int size = request.intParam("size", 10);
            JsonArray results = new JsonArray();
            for (JsonElement e : server.data.array("stock/stocks.json")) {
                JsonObject stock = e.getAsJsonObject();
                if (results.size() < size && (DataFiles.text(stock, "symbol").toLowerCase(Locale.ROOT).contains(needle)
                        || DataFiles.text(stock, "name").toLowerCase(Locale.ROOT).contains(needle))) {
                    results.add(stock);
                }
            }
            JsonObject out = new JsonObject();
            out.add("searchResults", results);
            return out;
        });

        server.route("POST", "/cpa/stock/v2/getStockAppList", request -> {
            JsonObject out = new JsonObject();
            out.add("stockApps", config(server).getAsJsonArray("stockApps"));
            return out;
        });

        // Keeps the watch list the app reports (see /_records/stock/watch).
        server.route("POST", "/cpa/stock/v2/uploadWatch", request -> {
            server.record("stock/watch", request.body);
            return "ok";
        });
    }

    private static JsonObject config(LocalServer server) throws java.io.IOException {
        return server.data.object("stock/config.json");
    }

    private static JsonArray symbols(Request request) {
        JsonElement info = request.bodyObject().get("info");
        if (info != null && info.isJsonObject() && info.getAsJsonObject().get("symbols") != null
                && info.getAsJsonObject().get("symbols").isJsonArray()) {
            return info.getAsJsonObject().getAsJsonArray("symbols");
        }
        return new JsonArray();
    }

    /** The known stocks matching the asked symbols (symbol and market), in the asked order. */
    private static JsonArray quotes(LocalServer server, JsonArray asked) throws java.io.IOException {
        JsonArray stocks = server.data.array("stock/stocks.json");
        JsonArray out = new JsonArray();
        for (JsonElement a : asked) {
            if (!a.isJsonObject()) {
                continue;
            }
            String symbol = DataFiles.text(a.getAsJsonObject(), "symbol");
            String market = DataFiles.text(a.getAsJsonObject(), "market");
            for (JsonElement e : stocks) {
                JsonObject stock = e.getAsJsonObject();
                if (symbol.equals(DataFiles.text(stock, "symbol")) && market.equals(DataFiles.text(stock, "market"))) {
                    out.add(stock);
                    break;
                }
            }
        }
        return out;
    }

    private static JsonObject priceResponse(LocalServer server, JsonArray list) throws java.io.IOException {
        JsonObject config = config(server);
        JsonObject out = new JsonObject();
        out.add("mixtureCodes", config.get("mixtureCodes"));
        out.add("codeVersion", config.get("codeVersion"));
        out.add("stockPriceList", list);
        return out;
    }
}
