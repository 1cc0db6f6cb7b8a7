/*
 * Part of the stand-in for the app's servers (see LocalServer): the content service that MaML
 * widgets' cloud data comes from (app.widget.api.TemplateApi, /cpa/widget/template/getContent),
 * and the store's MaML package updates (maml.update.request.MaMlUpdateService) with the packages.
 */
package localserver.maml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localserver.DataFiles;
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

        // Of the packages the app has (info.mamlList: productId, mamlVersion), those that
        // data/maml/packages.json holds in a newer version, with the address of each package.
        server.route("POST", "/component/store/updateInfo", request -> {
            JsonArray newer = new JsonArray();
            for (JsonElement e : request.bodyObject().getAsJsonObject("info").getAsJsonArray("mamlList")) {
                JsonObject have = e.getAsJsonObject();
                String id = have.get("productId").getAsString();
                JsonObject pkg = DataFiles.find(server.data.array("maml/packages.json"), "productId", id);
                if (pkg != null && pkg.get("mamlVersion").getAsInt() > have.get("mamlVersion").getAsInt()) {
                    JsonObject info = pkg.deepCopy();
                    info.addProperty("mamlDownloadUrl", server.url() + "maml/package/" + id + ".zip");
                    newer.add(info);
                }
            }
            JsonObject data = new JsonObject();
            data.add("mamlImplInfoList", newer);
            return data;
        });
        // A package of packages.json: description.xml (id, version, title), a 2x2 theme and a
        // preview that gives it the size of a package (100 KB).
        server.route("GET", "/maml/package/{file}", request -> {
            String file = request.pathParam("file");
            JsonObject pkg = DataFiles.find(server.data.array("maml/packages.json"), "productId", file.replace(".zip", ""));
            File zip = File.createTempFile("maml-package", ".zip");
            zip.deleteOnExit();
            if (pkg == null || !file.endsWith(".zip")) {
                zip.delete();
                return LocalServer.Reply.file(zip);
            }
            byte[] preview = new byte[100 * 1024];
            new Random(1).nextBytes(preview);
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("description.xml"));
                out.write(("<Widget><id>" + pkg.get("productId").getAsString() + "</id><versionCode>"
                        + pkg.get("mamlVersion").getAsInt() + "</versionCode><title>"
                        + pkg.get("productName").getAsString() + "</title></Widget>").getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("2x2/manifest.xml"));
                out.write("<Widget />".getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("preview.jpg"));
                out.write(preview);
            }
            return LocalServer.Reply.file(zip);
        });
    }
}
