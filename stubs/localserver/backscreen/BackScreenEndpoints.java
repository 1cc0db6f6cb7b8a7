/*
 * Part of the stand-in for the app's servers (see LocalServer): the rear-screen card store page
 * (the app's backscreen.store.api.BackScreenStoreApi).
 */
package localserver.backscreen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import localserver.DataFiles;
import localserver.LocalServer;

/**
 * Data: data/backscreen/pages.json holds the store's pages by pageUuid, each with its cards (the
 * StoreCard fields). A page request (info.pageUuid, info.pageNum) gets PAGE_SIZE cards of that
 * page and whether more follow; an unknown page is refused with code 1002. Every request is
 * recorded under "backscreen/page".
 * data/backscreen/updates.json holds each card's newest resource (the BackScreenImplUpdateInfo
 * fields); an update check (info.backScreenInfoList of implUniqueCode and mamlVersion, the app's
 * BackScreenUpdateService) gets the cards whose newest version is above the one sent, recorded
 * under "backscreen/update".
 * A card's detail (the picker's impl/tail, asked with a card's implUniqueCode) is its rear-screen
 * detail: its name, description and previews from its page entry, and its package
 * data/files/backscreen/<implUniqueCode>.mtz as the download link.
 */
public final class BackScreenEndpoints {
    static final int PAGE_SIZE = 10;

    private BackScreenEndpoints() {
    }

    /** The card's detail (PickerDetailResponse with its backScreenImplInfo), or null for an unknown code. */
    public static JsonObject detail(LocalServer server, String code) throws IOException {
        for (JsonElement page : server.data.array("backscreen/pages.json")) {
            for (JsonElement card : page.getAsJsonObject().getAsJsonArray("cardList")) {
                for (JsonElement c : card.getAsJsonObject().getAsJsonObject("property").getAsJsonArray("cardContentList")) {
                    JsonObject content = c.getAsJsonObject().getAsJsonObject("expandContent");
                    if (content != null && code.equals(content.get("implUniqueCode").getAsString())) {
                        return detail(server, content);
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject detail(LocalServer server, JsonObject content) {
        JsonObject app = content.getAsJsonObject("appInfo");
        JsonObject impl = content.getAsJsonObject("backScreenImplInfo").deepCopy();
        impl.add("lightPreviewUrl", content.get("lightPicture"));
        impl.add("darkPreviewUrl", content.get("darkPicture"));
        String code = content.get("implUniqueCode").getAsString();
        File mtz = server.data.file("files/backscreen/" + code + ".mtz");
        if (mtz.isFile()) {
            impl.addProperty("mtzDownloadUrl", server.url() + "files/backscreen/" + mtz.getName());
            impl.addProperty("mtzSizeInKb", (mtz.length() + 1023) / 1024);
        }
        JsonObject d = new JsonObject();
        d.addProperty("implUniqueCode", code);
        d.add("implType", content.get("implType"));
        d.add("appPackage", app.get("appPackage"));
        d.add("appName", app.get("appName"));
        d.add("appVersionCode", app.get("appVersionCode"));
        d.add("backScreenImplInfo", impl);
        return d;
    }

    public static void register(LocalServer server) {
        server.route("POST", "/component/store/backPage", request -> {
            server.record("backscreen/page", request.body);
            String pageUuid = String.valueOf(request.param("pageUuid"));
            int pageNum = request.intParam("pageNum", 0);
            JsonObject page = DataFiles.find(server.data.array("backscreen/pages.json"), "pageUuid", pageUuid);
            if (page == null) {
                throw new LocalServer.ApiError(1002, "unknown pageUuid " + pageUuid);
            }
            JsonArray cards = page.getAsJsonArray("cardList");
            JsonArray slice = new JsonArray();
            int from = pageNum * PAGE_SIZE;
            for (int i = from; i < Math.min(cards.size(), from + PAGE_SIZE); i++) {
                slice.add(cards.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("pageUuid", pageUuid);
            answer.addProperty("pageType", page.get("pageType").getAsInt());
            answer.addProperty("hasNext", cards.size() > from + PAGE_SIZE);
            answer.add("cardList", slice);
            return answer;
        });
        server.route("POST", "/component/store/updateInfo/backScreen", request -> {
            server.record("backscreen/update", request.body);
            JsonArray updates = server.data.array("backscreen/updates.json");
            JsonArray newer = new JsonArray();
            JsonObject info = request.bodyObject().getAsJsonObject("info");
            JsonArray sent = info == null ? null : info.getAsJsonArray("backScreenInfoList");
            for (JsonElement card : sent == null ? new JsonArray() : sent) {
                JsonObject have = card.getAsJsonObject();
                JsonObject latest = DataFiles.find(updates, "implUniqueCode", have.get("implUniqueCode").getAsString());
                if (latest != null && latest.get("mamlVersion").getAsInt() > have.get("mamlVersion").getAsInt()) {
                    newer.add(latest);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("backScreenImplInfos", newer);
            return answer;
        });
    }
}
