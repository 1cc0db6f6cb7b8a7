/*
 * Part of the stand-in for the app's servers (see LocalServer): the config-file service of the cloud
 * config SDK (com.xiaomi.cloudconfigsdk.api.CloudConfigApi, POST /api/appCheckFiles), which tells an
 * app the current version of its config files and where to download them.
 */
package localserver.cloudconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import localserver.LocalServer;

/**
 * Data: data/cloudconfig/files.json lists the config files per app package with their version; each
 * file's content is data/files/cloudconfig/&lt;fileName&gt;, served under /files/. Each asked file
 * (fileNames) comes back as a CheckVersionEntity: its version, the MD5 of its content and its
 * address, filterCode 0; a file the app (appPackage) has none of comes back with filterCode 1.
 */
public final class CloudConfigEndpoints {
    private CloudConfigEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/api/appCheckFiles", request -> {
            JsonArray files = server.data.array("cloudconfig/files.json");
            JsonObject body = request.bodyObject();
            JsonArray asked = body.has("fileNames") ? body.getAsJsonArray("fileNames") : new JsonArray();
            JsonArray checked = new JsonArray();
            for (JsonElement name : asked) {
                String fileName = name.getAsString();
                JsonObject file = null;
                for (JsonElement e : files) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("fileName").getAsString().equals(fileName)
                            && f.get("appPackage").getAsString().equals(request.param("appPackage"))) {
                        file = f;
                    }
                }
                File content = server.data.file("files/cloudconfig/" + fileName);
                JsonObject entity = new JsonObject();
                entity.addProperty("fileName", fileName);
                if (file == null || !content.isFile()) {
                    entity.addProperty("fileVersion", 0);
                    entity.addProperty("fileMD5", "");
                    entity.addProperty("url", "");
                    entity.addProperty("filterCode", 1);
                    entity.addProperty("filterReason", "no file " + fileName + " for " + request.param("appPackage"));
                } else {
                    byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(content.toPath()));
                    entity.add("fileVersion", file.get("fileVersion"));
                    entity.addProperty("fileMD5", String.format("%032x", new BigInteger(1, md5)));
                    entity.addProperty("url", server.url() + "files/cloudconfig/" + fileName);
                    entity.addProperty("filterCode", 0);
                    entity.addProperty("filterReason", "");
                }
                checked.add(entity);
            }
            return checked;
        });
    }
}
