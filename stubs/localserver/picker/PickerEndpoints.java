/*
 * Part of the stand-in for the app's servers (see LocalServer): the widget store that the picker
 * reads (picker.api.PickerApi, business.search.model.PickerSearchService,
 * business.detail.service.PickerDetailService), all on paths under component/store/.
 */
package localserver.picker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

import localserver.DataFiles;
import localserver.LocalServer;
import localserver.Request;
import localserver.backscreen.BackScreenEndpoints;

/**
 * Data: data/picker/widgets.json lists the widgets the store offers (one entry per size, with its
 * provider, category and preview size); data/picker/categories.json the category pages;
 * data/picker/config.json the add-count limits. Pages are built from the widgets as the app's
 * Card beans (cardType 1 with a RegularWidgetEntity property), details as PickerDetailResponse.
 * What the app uploads (syncAppInfo, syncWidgetInfo) is kept under the records "picker/syncAppInfo"
 * and "picker/syncWidgetInfo".
 */
public final class PickerEndpoints {
    static final int PAGE_SIZE = 10;

    private PickerEndpoints() {
    }

    public static void register(LocalServer server) {
        // The home page and the other recommendation pages: every widget, PAGE_SIZE cards a page.
        for (String page : new String[]{"homePage", "firstRecommendPage", "stackRecommendPage"}) {
            server.route("POST", "/component/store/" + page, request ->
                    cardPage(server, request, widgets(server), "os4_home_page", null));
        }

        // A category page by its pageUuid.
        server.route("POST", "/component/store/page", request -> {
            String pageUuid = request.param("pageUuid");
            JsonObject category = DataFiles.find(server.data.array("picker/categories.json"), "pageUuid", nonNull(pageUuid));
            if (category == null) {
                throw new LocalServer.ApiError(1002, "unknown pageUuid " + pageUuid);
            }
            JsonArray inCategory = new JsonArray();
            for (JsonElement w : widgets(server)) {
                if (category.get("category").getAsString().equals(w.getAsJsonObject().get("category").getAsString())) {
                    inCategory.add(w);
                }
            }
            return cardPage(server, request, inCategory, pageUuid, category.get("title").getAsString());
        });

        // Search: widget cards whose name, app name or description holds the search text. The
        // filter page (replace, stack edit: info.filterList) gets the widgets of its size
        // (info.implStyle) in the chosen category, whatever the search text.
        server.route("POST", "/component/store/search/getCardList", request -> {
            JsonObject page = cardPage(server, request, request.param("filterList") != null ? filtered(server, request)
                    : matching(server, request.param("searchInfo")), "search", null);
            // The replace page (channel 2) offers each widget with its replace button, not the add one.
            if ("2".equals(request.param("channel"))) {
                for (JsonElement card : page.getAsJsonArray("cardList")) {
                    JsonObject content = card.getAsJsonObject().getAsJsonObject("property")
                            .getAsJsonArray("cardContentList").get(0).getAsJsonObject();
                    content.remove("buttonAdd");
                    content.addProperty("buttonReplace", 1);
                }
            }
            return page;
        });
        // The filter page's options (PickerFilterData): one group, all categories then each
        // category page's, "all" selected; implStyle is the size of the widget being replaced
        // (info.implUniqueCode), else the asked info.implStyle.
        server.route("POST", "/component/store/search/getFilterList", request -> {
            JsonObject replaced = DataFiles.find(widgets(server), "implUniqueCode", nonNull(request.param("implUniqueCode")));
            JsonArray group = new JsonArray();
            group.add(option("All", "all", 1));
            for (JsonElement c : server.data.array("picker/categories.json")) {
                JsonObject category = c.getAsJsonObject();
                group.add(option(category.get("title").getAsString(), category.get("category").getAsString(), 0));
            }
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonObject response = new JsonObject();
            response.add("implStyle", replaced != null ? replaced.get("style") : request.bodyObject().has("info")
                    ? request.bodyObject().getAsJsonObject("info").get("implStyle") : null);
            response.add("filterList", groups);
            return response;
        });
        server.route("POST", "/component/store/search/getAiInstantsCard", request ->
                cardPage(server, request, new JsonArray(), "search", null));
        // Apps and suits by type: the store holds no suits, and apps come back as the widgets
        // they offer.
        server.route("POST", "/component/store/search/getSearchListByType", request ->
                cardPage(server, request, request.intParam("type", 0) == 1
                        ? matching(server, request.param("searchInfo")) : new JsonArray(), "search", null));
        // The search page's hot words (SearchRecommendWordResponse), in rank order: a word of type 1
        // searches its term, one of type 2 opens its category page through its deep link.
        server.route("POST", "/component/store/search/topQuery", request -> {
            JsonObject hot = server.data.object("picker/hotwords.json");
            JsonArray terms = new JsonArray();
            for (JsonElement e : hot.getAsJsonArray("words")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject term = new JsonObject();
                term.addProperty("termUuid", "term_" + (terms.size() + 1));
                term.add("term", w.get("term"));
                term.add("type", w.get("type"));
                term.addProperty("rank", terms.size() + 1);
                if (w.has("pageUuid")) {
                    String page = w.get("pageUuid").getAsString();
                    term.addProperty("pageUuid", page);
                    term.addProperty("deepLink", "widget://picker/cardList?pageUuid=" + page);
                }
                terms.add(term);
            }
            JsonObject response = new JsonObject();
            response.add("title", hot.get("title"));
            response.add("searchTermListVO", terms);
            return response;
        });
        server.route("POST", "/component/store/search", request -> {
            JsonObject response = new JsonObject();
            JsonArray group = new JsonArray();
            for (JsonElement w : matching(server, request.param("searchInfo"))) {
                group.add(matchInfo(server, w.getAsJsonObject()));
            }
            JsonArray matchWidget = new JsonArray();
            if (group.size() > 0) {
                matchWidget.add(group);
            }
            response.add("matchWidget", matchWidget);
            response.add("matchSet", new JsonArray());
            return response;
        });

        // A widget's detail: the asked widget first, then the other sizes of the same ability; a
        // rear-screen card's code gets the card's rear-screen detail.
        server.route("POST", "/component/store/impl/tail", request -> {
            String code = request.param("implUniqueCode");
            JsonObject asked = DataFiles.find(widgets(server), "implUniqueCode", nonNull(code));
            if (asked == null) {
                JsonObject card = BackScreenEndpoints.detail(server, nonNull(code));
                if (card == null) {
                    throw new LocalServer.ApiError(1002, "unknown implUniqueCode " + code);
                }
                JsonArray details = new JsonArray();
                details.add(card);
                return details;
            }
            JsonArray details = new JsonArray();
            details.add(detail(server, asked));
            for (JsonElement w : widgets(server)) {
                JsonObject o = w.getAsJsonObject();
                if (o != asked && o.get("abilityCode").equals(asked.get("abilityCode"))
                        && !o.get("implUniqueCode").equals(asked.get("implUniqueCode"))) {
                    details.add(detail(server, o));
                }
            }
            return details;
        });

        // The apps that offer widgets (PickerAppListService), one entry per package with its widget
        // count, PAGE_SIZE a page from page 0.
        server.route("POST", "/component/store/expand/app", request -> {
            java.util.Map<String, JsonObject> apps = new java.util.LinkedHashMap<>();
            for (JsonElement w : widgets(server)) {
                JsonObject o = w.getAsJsonObject();
                JsonObject app = apps.get(o.get("appPackage").getAsString());
                if (app == null) {
                    app = new JsonObject();
                    app.addProperty("expansionType", String.valueOf(request.intParam("expansionType", 0)));
                    app.add("appPackage", o.get("appPackage"));
                    app.add("appName", o.get("appName"));
                    app.addProperty("appVersionCode", 1);
                    app.addProperty("appVersionName", "1.0");
                    app.addProperty("appIcon", server.url() + "files/picker/app-icon.png");
                    app.addProperty("appWidgetAmount", 0);
                    app.add("appNamePinyin", o.get("appName"));
                    apps.put(o.get("appPackage").getAsString(), app);
                }
                app.addProperty("appWidgetAmount", app.get("appWidgetAmount").getAsInt() + 1);
            }
            JsonArray all = new JsonArray();
            apps.values().forEach(all::add);
            return DataFiles.page(all, Math.max(0, request.intParam("page", 0)) + 1, PAGE_SIZE);
        });

        // The widgets recommended on the assistant's page (RecommendPOJO): every store widget, in
        // order; the app leaves out those already placed.
        server.route("POST", "/component/store/recommend", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement w : widgets(server)) {
                list.add(recommendation(server, w.getAsJsonObject()));
            }
            JsonObject response = new JsonObject();
            response.add("recommendList", list);
            return response;
        });

        // The widgets offered for a trip (TravelLeaveService): those data/picker/leave.json lists for
        // the page info.pageUuid (travel_leave_home, travel_leave_abroad) of the size info.implStyle,
        // without the ones the device has (info.componentCompressedStr: gzip, Base64, a JSON list of
        // {implUniqueCode}); an unknown page fails with 1002.
        server.route("POST", "/component/store/travel/leave", request -> {
            JsonObject pages = server.data.object("picker/leave.json");
            String pageUuid = nonNull(request.param("pageUuid"));
            if (!pages.has(pageUuid)) {
                throw new LocalServer.ApiError(1002, "unknown pageUuid " + pageUuid);
            }
            java.util.Set<String> installed = installedCodes(request.param("componentCompressedStr"));
            String style = request.param("implStyle");
            JsonArray list = new JsonArray();
            for (JsonElement code : pages.getAsJsonArray(pageUuid)) {
                JsonObject w = widget(server, code.getAsString());
                if (w != null && !installed.contains(code.getAsString())
                        && (style == null || (int) Double.parseDouble(style) == w.get("style").getAsInt())) {
                    list.add(detail(server, w));
                }
            }
            JsonObject response = new JsonObject();
            response.add("leaveImplList", list);
            return response;
        });

        server.route("POST", "/component/store/config", request -> server.data.object("picker/config.json"));

        server.route("POST", "/component/store/syncAppInfo", request -> {
            server.record("picker/syncAppInfo", request.body);
            JsonObject response = new JsonObject();
            response.addProperty("eventType", 1);
            response.addProperty("quantity", server.records("picker/syncAppInfo").size());
            return response;
        });

        // A widget added, moved or removed (info.pa, info.home: WidgetUploadInfo): each comes back
        // in syncWidgetList with the store's implUniqueCode for its provider, else the one it sent.
        server.route("POST", "/component/store/syncWidgetInfo", request -> {
            server.record("picker/syncWidgetInfo", request.body);
            JsonArray widgets = widgets(server);
            return synced(request, widget -> {
                JsonObject known = DataFiles.find(widgets, "widgetProviderName", DataFiles.text(widget, "widgetProviderName"));
                return known == null ? null : known.get("implUniqueCode");
            });
        });
        // The same for MaML widgets (MamlUploadInfo): the code data/maml/packages.json gives the
        // package productId in the size mamlSize.
        server.route("POST", "/component/store/syncMamlInfo", request -> {
            server.record("picker/syncMamlInfo", request.body);
            JsonArray packages = server.data.array("maml/packages.json");
            return synced(request, widget -> {
                JsonObject pkg = DataFiles.find(packages, "productId", DataFiles.text(widget, "productId"));
                JsonObject codes = pkg == null ? null : pkg.getAsJsonObject("implUniqueCodes");
                return codes == null ? null : codes.get(DataFiles.text(widget, "mamlSize"));
            });
        });

        // The first-open recommendation is offered once per server run.
        server.route("POST", "/component/store/firstRecommendJudge", request -> {
            boolean first = server.records("picker/firstRecommendJudge").isEmpty();
            server.record("picker/firstRecommendJudge", request.body);
            JsonObject response = new JsonObject();
            response.addProperty("needRecommend", first);
            return response;
        });
    }

    private static JsonArray widgets(LocalServer server) throws IOException {
        return server.data.array("picker/widgets.json");
    }

    /** The store's widget of an implUniqueCode, or null. */
    public static JsonObject widget(LocalServer server, String implUniqueCode) throws IOException {
        return DataFiles.find(widgets(server), "implUniqueCode", implUniqueCode);
    }

    static JsonArray matching(LocalServer server, String searchInfo) throws IOException {
        JsonArray found = new JsonArray();
        String key = nonNull(searchInfo).trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return found;
        }
        for (JsonElement w : widgets(server)) {
            JsonObject o = w.getAsJsonObject();
            for (String field : new String[]{"name", "appName", "desc"}) {
                if (o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(o);
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The posted widgets of info.pa and info.home as syncWidgetList: each with the store's code
     * (storeCode, null when the store doesn't know it), else the one it sent.
     */
    private static JsonObject synced(Request request, java.util.function.Function<JsonObject, JsonElement> storeCode) {
        JsonObject info = request.bodyObject().has("info") ? request.bodyObject().getAsJsonObject("info") : new JsonObject();
        JsonArray synced = new JsonArray();
        for (String side : new String[]{"pa", "home"}) {
            if (info.has(side) && info.get(side).isJsonArray()) {
                for (JsonElement e : info.getAsJsonArray(side)) {
                    JsonObject widget = e.getAsJsonObject().deepCopy();
                    JsonElement code = storeCode.apply(widget);
                    if (code != null) {
                        widget.add("implUniqueCode", code);
                    }
                    synced.add(widget);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.add("syncWidgetList", synced);
        return response;
    }

    /** The codes of the device's widget list as the app compresses it (gzip, then Base64). */
    private static java.util.Set<String> installedCodes(String compressed) throws IOException {
        java.util.Set<String> codes = new java.util.HashSet<>();
        if (compressed != null && !compressed.isEmpty()) {
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(
                    new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(compressed)))) {
                for (JsonElement e : com.google.gson.JsonParser.parseString(
                        new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray()) {
                    codes.add(e.getAsJsonObject().get("implUniqueCode").getAsString());
                }
            }
        }
        return codes;
    }

    /** A filter option (PickerFilterListContentItem) of type 1, a category. */
    private static JsonObject option(String name, String value, int selected) {
        JsonObject option = new JsonObject();
        option.addProperty("name", name);
        option.addProperty("value", value);
        option.addProperty("selected", selected);
        option.addProperty("type", 1);
        return option;
    }

    /** The widgets of the asked size (info.implStyle, any when absent) in the chosen category. */
    static JsonArray filtered(LocalServer server, Request request) throws IOException {
        JsonObject info = request.bodyObject().has("info") ? request.bodyObject().getAsJsonObject("info") : request.bodyObject();
        String category = "all";
        if (info.get("filterList") != null && info.get("filterList").isJsonArray()) {
            for (JsonElement item : info.getAsJsonArray("filterList")) {
                JsonElement value = item.getAsJsonObject().get("value");
                if (value != null && !value.isJsonNull()) {
                    category = value.getAsString();
                }
            }
        }
        String style = request.param("implStyle");
        JsonArray found = new JsonArray();
        for (JsonElement w : widgets(server)) {
            JsonObject o = w.getAsJsonObject();
            if ((style == null || (int) Double.parseDouble(style) == o.get("style").getAsInt())
                    && (category.equals("all") || category.equals(o.get("category").getAsString()))) {
                found.add(o);
            }
        }
        return found;
    }

    /** One page (pageNum from 0) of widget cards, as CardPagingResponse. */
    private static JsonObject cardPage(LocalServer server, Request request, JsonArray items, String pageUuid,
                                       String title) {
        int pageNum = Math.max(0, request.intParam("pageNum", 0));
        int pageSize = request.intParam("pageSize", PAGE_SIZE);
        if (pageSize <= 0) {
            pageSize = PAGE_SIZE;
        }
        JsonArray cards = new JsonArray();
        for (JsonElement w : DataFiles.page(items, pageNum + 1, pageSize)) {
            cards.add(card(server, w.getAsJsonObject()));
        }
        JsonObject response = new JsonObject();
        response.addProperty("pageType", 1);
        response.addProperty("pageSize", cards.size());
        response.addProperty("hasNext", (pageNum + 1) * pageSize < items.size());
        response.addProperty("maxId", (long) pageNum * pageSize + cards.size());
        response.addProperty("pageUuid", pageUuid);
        if (title != null) {
            response.addProperty("pageTitle", title);
        }
        response.add("cardList", cards);
        return response;
    }

    private static String preview(LocalServer server, JsonObject w, String mode) {
        return server.url() + "files/picker/" + w.get("implUniqueCode").getAsString() + "-" + mode + ".png";
    }

    private static JsonObject appInfo(LocalServer server, JsonObject w) {
        JsonObject app = new JsonObject();
        app.addProperty("installStatus", 1);
        app.add("appName", w.get("appName"));
        app.add("appPackage", w.get("appPackage"));
        app.addProperty("appVersionCode", 1);
        app.addProperty("appVersionName", "1.0");
        app.addProperty("appWidgetWidth", w.get("width").getAsInt());
        app.addProperty("appWidgetHeight", w.get("height").getAsInt());
        return app;
    }

    /** A widget as a Card of type 1 (GENERAL_WIDGET) holding one WidgetContentEntity. */
    static JsonObject card(LocalServer server, JsonObject w) {
        JsonObject expand = new JsonObject();
        expand.add("appInfo", appInfo(server, w));
        JsonObject impl = new JsonObject();
        impl.add("name", w.get("name"));
        impl.add("widgetProviderName", w.get("widgetProviderName"));
        impl.add("widgetSize", w.get("widgetSize"));
        impl.add("desc", w.get("desc"));
        expand.add("widgetImplInfo", impl);
        expand.add("contentTitle", w.get("name"));
        expand.add("contentSubTitle", w.get("desc"));
        expand.addProperty("contentIcon", server.url() + "files/picker/app-icon.png");
        expand.addProperty("abilityVersion", 1);
        expand.add("abilityCode", w.get("abilityCode"));
        expand.add("implType", w.get("implType"));
        expand.add("implUniqueCode", w.get("implUniqueCode"));
        expand.add("style", w.get("style"));
        expand.add("originStyle", w.get("style"));
        expand.addProperty("lightPicture", preview(server, w, "light"));
        expand.addProperty("darkPicture", preview(server, w, "dark"));

        JsonObject content = new JsonObject();
        content.addProperty("buttonAdd", 1);
        content.addProperty("contentType", 1);
        content.add("contentUuid", w.get("implUniqueCode"));
        content.add("expandContent", expand);
        JsonArray contents = new JsonArray();
        contents.add(content);

        JsonObject property = new JsonObject();
        property.add("title", w.get("name"));
        property.add("subtitle", w.get("desc"));
        property.add("originStyle", w.get("style"));
        property.add("style", w.get("style"));
        property.add("cardSpan", w.get("style"));
        property.addProperty("isButtonAdd", true);
        property.addProperty("appIcon", server.url() + "files/picker/app-icon.png");
        property.add("cardContentList", contents);

        JsonObject card = new JsonObject();
        card.addProperty("cardUuid", "card_" + w.get("implUniqueCode").getAsString());
        card.addProperty("cardType", 1);
        card.add("cardTitle", w.get("name"));
        card.add("style", w.get("style"));
        card.add("originStyle", w.get("style"));
        card.add("property", property);
        return card;
    }

    private static JsonObject matchInfo(LocalServer server, JsonObject w) {
        JsonObject widget = new JsonObject();
        widget.add("providerName", w.get("widgetProviderName"));
        widget.add("appPackage", w.get("appPackage"));
        widget.add("appName", w.get("appName"));
        widget.add("name", w.get("name"));
        widget.addProperty("appIcon", server.url() + "files/picker/app-icon.png");
        widget.addProperty("lightPreviewUrl", preview(server, w, "light"));
        widget.addProperty("darkPreviewUrl", preview(server, w, "dark"));
        widget.addProperty("appVersionCode", 1);
        widget.addProperty("appVersionName", "1.0");
        widget.add("implType", w.get("implType"));
        widget.add("style", w.get("style"));
        widget.add("implUniqueCode", w.get("implUniqueCode"));
        widget.add("abilityCode", w.get("abilityCode"));
        JsonObject match = new JsonObject();
        match.addProperty("searchType", 1);
        match.add("widget", widget);
        return match;
    }

    /** A widget as a recommendation (SingleReInfo): its detail, with its title, description and previews on top. */
    private static JsonObject recommendation(LocalServer server, JsonObject w) {
        JsonObject r = detail(server, w);
        JsonObject impl = r.getAsJsonObject("widgetImplInfo");
        r.add("title", w.get("name"));
        r.add("desc", w.get("desc"));
        r.add("lightPreviewUrl", impl.get("lightPreviewUrl"));
        r.add("darkPreviewUrl", impl.get("darkPreviewUrl"));
        return r;
    }

    /** A widget as PickerDetailResponse. */
    public static JsonObject detail(LocalServer server, JsonObject w) {
        JsonObject d = new JsonObject();
        d.add("implUniqueCode", w.get("implUniqueCode"));
        d.add("abilityCode", w.get("abilityCode"));
        d.addProperty("abilityVersion", 1);
        d.add("implType", w.get("implType"));
        d.add("style", w.get("style"));
        d.add("originStyle", w.get("style"));
        d.add("appPackage", w.get("appPackage"));
        d.addProperty("appIcon", server.url() + "files/picker/app-icon.png");
        d.add("appName", w.get("appName"));
        d.addProperty("appVersionCode", 1);
        d.addProperty("appVersionName", "1.0");
        d.addProperty("appDownloadUrl", "");
        d.addProperty("appPublisherName", "");
        d.addProperty("appPermissionUrl", "");
        d.addProperty("appPrivacyUrl", "");
        JsonObject install = new JsonObject();
        install.addProperty("upgradeInfo", "Update the app to add this widget.");
        install.addProperty("unInstallInfo", "Install the app to add this widget.");
        d.add("installInfo", install);
        JsonObject impl = new JsonObject();
        impl.add("widgetProviderName", w.get("widgetProviderName"));
        impl.add("widgetTitle", w.get("name"));
        impl.add("desc", w.get("desc"));
        impl.addProperty("lightPreviewUrl", preview(server, w, "light"));
        impl.addProperty("darkPreviewUrl", preview(server, w, "dark"));
        impl.addProperty("sort", 0);
        impl.add("appWidgetWidth", w.get("width"));
        impl.add("appWidgetHeight", w.get("height"));
        impl.addProperty("installStatus", 1);
        d.add("widgetImplInfo", impl);
        d.addProperty("isPay", false);
        return d;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
