/*
 * Part of the stand-in for the app's servers (see LocalServer): the suggestion cards' voice-service
 * host (service.zalneza.dorvovex.comm.NetConstants): its crypt key (network2.CryptInfoApi), the
 * card data (network2.CardApi) and the user portrait's dose record (network2.UserPortraitApi).
 */
package localserver.zalneza;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import localserver.LocalServer;
import localserver.Request;

/**
 * The card channel as network.zalneza.CryptInterceptor speaks it: the app fetches the server's RSA
 * public key, sends its AES key wrapped under it in the "dorvovex-token" header (then an empty
 * token while the server knows its device), and the body and answer travel AES/GCM-sealed under
 * that key, Base64 text. The card data (DorvovexCardResponse.dorvovexMessage) is the object that
 * data/zalneza/cards.json holds under the asked intent's topic name; an unknown topic gets code
 * 1002. A dose record is kept under "zalneza/drug_record".
 */
public final class ZalnezaEndpoints {
    private static final byte[] IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);

    private ZalnezaEndpoints() {
    }

    public static void register(LocalServer server) {
        KeyPair rsa;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsa = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // Each device's AES key, as its last token carried it.
        Map<String, String> keys = new ConcurrentHashMap<>();

        server.route("GET", "/ws/session/rsa/public", request -> {
            JsonObject info = new JsonObject();
            info.addProperty("key_id", "local-1");
            info.addProperty("expire_at", System.currentTimeMillis() + 30L * 86_400_000L);
            info.addProperty("public_key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
            return LocalServer.Reply.json(200, info);
        });

        server.route("POST", "/personal/voiceAssistant/oauth/lingxi/getCards/proxy", request -> {
            String device = header(request, "device-id");
            String token = header(request, "dorvovex-token");
            if (token != null && !token.isEmpty()) {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
                keys.put(String.valueOf(device), Base64.getEncoder().encodeToString(cipher.doFinal(Base64.getDecoder().decode(token))));
            }
            String key = keys.get(String.valueOf(device));
            if (key == null) {
                JsonObject error = new JsonObject();
                error.addProperty("sub_code", 20401);
                return LocalServer.Reply.json(401, error);
            }
            JsonObject asked = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, key, request.body.getAsString())).getAsJsonObject();
            JsonObject intent = asked.getAsJsonArray("intents").get(0).getAsJsonObject();
            String topic = intent.getAsJsonObject("extraInfo").get("topicName").getAsString();
            JsonElement card = server.data.object("zalneza/cards.json").get(topic);
            JsonObject answer = new JsonObject();
            answer.add("requestId", asked.get("requestId"));
            answer.addProperty("code", card == null ? 1002 : 0);
            answer.addProperty("msg", card == null ? "no card for " + topic : "ok");
            if (card != null) {
                answer.addProperty("dorvovexMessage", card.toString());
            }
            return LocalServer.Reply.text(200, aes(Cipher.ENCRYPT_MODE, key, answer.toString()));
        });

        server.route("POST", "/userPortrait/api/drug/record", request -> {
            JsonObject record = new JsonObject();
            record.addProperty("time", request.param("time"));
            record.addProperty("drugIds", request.param("drugIds"));
            record.addProperty("status", request.param("status"));
            server.record("zalneza/drug_record", record);
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "ok");
            answer.addProperty("status", 200);
            answer.addProperty("data", true);
            return LocalServer.Reply.json(200, answer);
        });
    }

    private static String header(Request request, String name) {
        for (Map.Entry<String, List<String>> e : request.headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** AES/GCM under the key's text bytes with the app's fixed IV, as its AesUtil.aesCrypt does. */
    private static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, IV));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }
}
