/*
 * Part of the stand-in for the app's servers (see LocalServer): the rear-screen card store page
 * (the app's backscreen.store.api.BackScreenStoreApi).
 */
package localserver.backscreen;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.DataFiles;
import localserver.LocalServer;

/**
 * Data: data/backscreen/pages.json holds the store's pages by pageUuid, each with its cards (the
 * StoreCard fields). A page request (info.pageUuid, info.pageNum) gets PAGE_SIZE cards of that
 * page and whether more follow; an unknown page is refused with code 1002. Every request is
 * recorded under "backscreen/page".
 */
public final class BackScreenEndpoints {
    static final int PAGE_SIZE = 10;

    private BackScreenEndpoints() {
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
    }
}
