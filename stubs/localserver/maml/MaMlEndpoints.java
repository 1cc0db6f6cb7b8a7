/*
 * Part of the stand-in for the app's servers (see LocalServer): the content service that MaML
 * widgets' cloud data comes from (app.widget.api.TemplateApi, /cpa/widget/template/getContent).
 */
package localserver.maml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.LocalServer;

/**
 * Data: data/maml/contents.json lists the contents the server holds, each under its templateCode
 * and contentCode, with the fields the app's TorveVoInfo reads (versionSign, imgList, removeCard)
 * and the widget's own fields, which reach the widget unchanged. A pair the server doesn't hold is
 * an error (code 1004).
 */
public final class MaMlEndpoints {
    private MaMlEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/cpa/widget/template/getContent", request -> {
            String template = request.param("templateCode");
            String content = request.param("contentCode");
            for (JsonElement e : server.data.array("maml/contents.json")) {
                JsonObject entry = e.getAsJsonObject();
                if (entry.get("templateCode").getAsString().equals(template)
                        && entry.get("contentCode").getAsString().equals(content)) {
                    return entry.getAsJsonObject("content");
                }
            }
            throw new LocalServer.ApiError(1004, "no content " + template + "/" + content);
        });
    }
}
