/*
 * Part of the stand-in for the app's servers (see LocalServer): the suggestion cards' voice-service
 * host (service.zalneza.dorvovex.comm.NetConstants): its crypt key (network2.CryptInfoApi), the
 * card data (network2.CardApi), the user portrait's records (network2.UserPortraitApi) and the pull
 * dispatcher (app.zalneza.util.ZalneZaRequestUtils).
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
 * 1002. A dose record is kept under "zalneza/drug_record". Today's solar-term card names the term
 * the request's date falls in (see solarTerm); the anniversary card's next dates and days left are
 * counted from the request's date (see anniversaries). The smart-home host runs a card button's action
 * (network2.UserPortraitApi.executeIotAction) and keeps it under "zalneza/iot_action". Today's festival
 * card names the festival of the request's date or the next (see festival). The user portrait keeps
 * a check-in ("zalneza/attendance_record") and a food marked done ("zalneza/memory_delete"); the
 * pull dispatcher answers the boarding card's driving route (see drivingRoute).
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
            if (card != null && SOLAR_TERMS_TODAY.equals(topic)) {
                card = solarTerm(card.getAsJsonObject().deepCopy(), asked.get("timestamp").getAsLong());
            } else if (card != null && FESTIVAL_TODAY.equals(topic)) {
                card = festival(card.getAsJsonObject().deepCopy(), asked.get("timestamp").getAsLong());
            } else if (card != null && ANNIVERSARY.equals(topic)) {
                card = anniversaries(card.getAsJsonObject().deepCopy(), asked.get("timestamp").getAsLong());
            }
            JsonObject answer = new JsonObject();
            answer.add("requestId", asked.get("requestId"));
            answer.addProperty("code", card == null ? 1002 : 0);
            answer.addProperty("msg", card == null ? "no card for " + topic : "ok");
            if (card != null) {
                answer.addProperty("dorvovexMessage", card.toString());
            }
            return LocalServer.Reply.text(200, aes(Cipher.ENCRYPT_MODE, key, answer.toString()));
        });

        // The smart-home host: a card button's action (its button id) run for the device.
        server.route("GET", "/miot/xiaoai_suggest/execute_iot_action", request -> {
            JsonObject action = new JsonObject();
            action.addProperty("device_id", request.param("device_id"));
            action.addProperty("button_id", request.param("button_id"));
            server.record("zalneza/iot_action", action);
            JsonObject result = new JsonObject();
            result.addProperty("buttonId", request.param("button_id"));
            result.addProperty("code", 200);
            result.addProperty("errorType", "");
            result.addProperty("toast", "");
            return LocalServer.Reply.json(200, result);
        });

        // A check-in on the attendance card: the user's work record, kept under "zalneza/attendance_record".
        server.route("POST", "/userPortrait/api/work/attendance/record", request -> {
            JsonObject record = request.bodyObject().deepCopy();
            record.addProperty("userId", header(request, "userId"));
            server.record("zalneza/attendance_record", record);
            return LocalServer.Reply.json(200, portraitAnswer());
        });

        // A food marked done on the food card leaves the user's memory: kept under "zalneza/memory_delete".
        server.route("DELETE", "/userPortrait/api/user/memory/delete", request -> {
            JsonObject deleted = new JsonObject();
            for (String name : new String[] {"userId", "memoryType", "id"}) {
                deleted.addProperty(name, header(request, name));
            }
            server.record("zalneza/memory_delete", deleted);
            return LocalServer.Reply.json(200, portraitAnswer());
        });

        // The cards' pull tasks (header "task"); the boarding card's driving route is answered gzipped.
        server.route("POST", "/personal/voiceAssistant/oauth/lingxi/dispatcher/proxy", request -> {
            if (!"pullDrivingRouteData".equals(header(request, "task"))) {
                return LocalServer.Reply.json(404, new JsonObject());
            }
            JsonObject route = drivingRoute(request.bodyObject().getAsJsonObject("businessKvParams"),
                    server.data.object("zalneza/driving.json"));
            if (route == null) {
                return LocalServer.Reply.json(400, new JsonObject());
            }
            java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream out = new java.util.zip.GZIPOutputStream(zipped)) {
                out.write(route.toString().getBytes(StandardCharsets.UTF_8));
            }
            return LocalServer.Reply.bytes(200, "application/octet-stream", zipped.toByteArray());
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

    /** The user portrait's answer to a change it kept: status 200 and data true. */
    private static JsonObject portraitAnswer() {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", "ok");
        answer.addProperty("status", 200);
        answer.addProperty("data", true);
        return answer;
    }

    /**
     * The drive between the user's home and company (localLabelAddress: the company, then the
     * family address) for intentType 0 (to the company) or 1 (home), in the map app asked for
     * (mapApp): the straight distance times the data's roadFactor at its speedKmh gives the
     * duration in seconds. Null when either place has no position.
     */
    static JsonObject drivingRoute(JsonObject asked, JsonObject driving) {
        JsonObject company = null;
        JsonObject family = null;
        for (JsonElement e : JsonParser.parseString(asked.get("localLabelAddress").getAsString()).getAsJsonArray()) {
            JsonObject place = e.getAsJsonObject();
            if (place.has("latitude") && place.has("longitude") && place.get("latitude").getAsDouble() != 0) {
                if (place.get("name").getAsString().contains("company_address")) {
                    company = place;
                } else if (place.get("name").getAsString().contains("family_address")) {
                    family = place;
                }
            }
        }
        if (company == null || family == null) {
            return null;
        }
        boolean toCompany = "0".equals(asked.get("intentType").getAsString());
        JsonObject from = toCompany ? family : company;
        JsonObject to = toCompany ? company : family;
        double lat1 = Math.toRadians(from.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(to.get("latitude").getAsDouble());
        double dLon = Math.toRadians(to.get("longitude").getAsDouble() - from.get("longitude").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        double km = 2 * 6371.0 * Math.asin(Math.sqrt(h)) * driving.get("roadFactor").getAsDouble();
        String mapApp = asked.get("mapApp").getAsString();
        JsonObject names = driving.getAsJsonObject("placeNames");
        JsonObject value = new JsonObject();
        value.addProperty("packageName", mapApp);
        value.addProperty("startLat", from.get("latitude").getAsDouble());
        value.addProperty("startLon", from.get("longitude").getAsDouble());
        value.addProperty("startPoiName", names.get(toCompany ? "family" : "company").getAsString());
        value.addProperty("endLat", to.get("latitude").getAsDouble());
        value.addProperty("endLon", to.get("longitude").getAsDouble());
        value.addProperty("endPoiName", names.get(toCompany ? "company" : "family").getAsString());
        JsonObject navigation = new JsonObject();
        navigation.addProperty("duration", Math.round(km / driving.get("speedKmh").getAsDouble() * 3600));
        navigation.addProperty("action", "navigation");
        navigation.addProperty("recommendSelectKey", "mapApp");
        navigation.addProperty("recommendSelectValue", mapApp);
        navigation.add("alternativeValue", value);
        return navigation;
    }

    private static final String FESTIVAL_TODAY = "festival_solar_terms.view_festival_solar_terms.festival_today_reminder";

    /**
     * The card's title and subtitle become the festival of the request's date (China time), or
     * the next one after it, from the card's "festivals" (name, date MMdd): its name and its day.
     */
    static JsonObject festival(JsonObject card, long timestamp) {
        java.time.LocalDate today = java.time.Instant.ofEpochMilli(timestamp).atZone(java.time.ZoneId.of("Asia/Shanghai")).toLocalDate();
        JsonObject next = null;
        java.time.LocalDate nextDay = null;
        for (JsonElement e : card.remove("festivals").getAsJsonArray()) {
            String date = e.getAsJsonObject().get("date").getAsString();
            java.time.LocalDate day = java.time.LocalDate.of(today.getYear(), Integer.parseInt(date.substring(0, 2)), Integer.parseInt(date.substring(2)));
            if (day.isBefore(today)) {
                day = day.plusYears(1);
            }
            if (nextDay == null || day.isBefore(nextDay)) {
                next = e.getAsJsonObject();
                nextDay = day;
            }
        }
        card.addProperty("title", next.get("name").getAsString());
        card.addProperty("sub_title", nextDay.getMonthValue() + "月" + nextDay.getDayOfMonth() + "日");
        return card;
    }

    private static final String ANNIVERSARY = "anniversary.anniversary_reminder.anniversary_reminder";

    /**
     * Each anniversary of the card (its "date" in the data is the day it began, yyyyMMdd) gets its
     * next date on or after the request's day (China time) and the days left to it ("countdown"),
     * nearest first.
     */
    static JsonObject anniversaries(JsonObject card, long timestamp) {
        java.time.LocalDate today = java.time.Instant.ofEpochMilli(timestamp).atZone(java.time.ZoneId.of("Asia/Shanghai")).toLocalDate();
        java.util.List<JsonObject> items = new java.util.ArrayList<>();
        for (JsonElement e : card.getAsJsonArray("anniversaryList")) {
            JsonObject item = e.getAsJsonObject();
            java.time.LocalDate began = java.time.LocalDate.parse(item.get("date").getAsString(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            java.time.LocalDate next = began.withYear(today.getYear());
            if (next.isBefore(today)) {
                next = began.withYear(today.getYear() + 1);
            }
            item.addProperty("date", next.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            item.addProperty("countdown", java.time.temporal.ChronoUnit.DAYS.between(today, next));
            items.add(item);
        }
        items.sort(java.util.Comparator.comparingLong(item -> item.get("countdown").getAsLong()));
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        items.forEach(list::add);
        card.add("anniversaryList", list);
        return card;
    }

    private static final String SOLAR_TERMS_TODAY = "festival_solar_terms.view_festival_solar_terms.solar_terms_today_reminder";
    private static final String[] TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
        "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /** The 21st-century constants of the term-day formula, two terms a month from January. */
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04,
        5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

    /**
     * The card's title and subtitle become the solar term in force on the request's date (China
     * time): its name and the day it began.
     */
    static JsonObject solarTerm(JsonObject card, long timestamp) {
        java.time.LocalDate date = java.time.Instant.ofEpochMilli(timestamp).atZone(java.time.ZoneId.of("Asia/Shanghai")).toLocalDate();
        int term = 2 * date.getMonthValue() - 1;
        java.time.LocalDate start = termDay(date.getYear(), term);
        while (date.isBefore(start)) {
            term--;
            start = term >= 0 ? termDay(date.getYear(), term) : termDay(date.getYear() - 1, term + 24);
        }
        card.addProperty("title", TERMS[(term + 24) % 24]);
        card.addProperty("sub_title", start.getMonthValue() + "月" + start.getDayOfMonth() + "日");
        return card;
    }

    /** The day term {@code i} begins in {@code year}: [Y*D+C]-L, with the century's known exceptions. */
    private static java.time.LocalDate termDay(int year, int i) {
        int y = year % 100;
        int leaps = i < 4 ? Math.floorDiv(y - 1, 4) : y / 4;
        int day = (int) Math.floor(y * 0.2422 + TERM_C[i]) - leaps;
        switch (year * 100 + i) {
            case 201900: case 202603: case 202123: day--; break;
            case 208201: case 208405: case 200809: case 201612: case 200214: case 208919: case 208920: day++; break;
            default: break;
        }
        return java.time.LocalDate.of(year, i / 2 + 1, day);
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
