/*
 * Part of the stand-in for the app's servers (see LocalServer): the privacy service's policy-version
 * check (app.privacy.PrivacyUpdateHelper, POST /policy/latest), which the app asks after consent.
 */
package localserver.privacy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.DataFiles;
import localserver.LocalServer;

/**
 * Data: data/privacy/policies.json lists the current policy of each policy name (PolicyResponse:
 * version, the app versions it concerns, its prompt per language). The app posts a form (policyName,
 * oaid, language) and reads {"status":"success","data":policy}, not the usual envelope; the prompt
 * in the asked language comes first. An unknown policy name gets status "fail".
 */
public final class PrivacyEndpoints {
    private PrivacyEndpoints() {
    }

    public static void register(LocalServer server) {
        server.route("POST", "/policy/latest", request -> {
            JsonObject answer = new JsonObject();
            JsonObject policy = DataFiles.find(server.data.array("privacy/policies.json"), "policyName",
                    String.valueOf(request.param("policyName")));
            if (policy == null) {
                answer.addProperty("status", "fail");
                return LocalServer.Reply.json(200, answer);
            }
            policy = policy.deepCopy();
            JsonArray translations = new JsonArray();
            for (boolean asked : new boolean[]{true, false}) {
                for (JsonElement t : policy.getAsJsonArray("translations")) {
                    if (asked == t.getAsJsonObject().get("language").getAsString().equals(request.param("language"))) {
                        translations.add(t);
                    }
                }
            }
            policy.add("translations", translations);
            answer.addProperty("status", "success");
            answer.add("data", policy);
            return LocalServer.Reply.json(200, answer);
        });
    }
}
