/*
 * Part of the stand-in for the app's servers (see LocalServer): the parcel service of the
 * verca.xpa hosts (the app's ExpressHttpService, com.miui.personalassistant.service.express
 * .request.ExpressHttpService).
 */
package localserver.express;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import localserver.DataFiles;
import localserver.LocalServer;
import localserver.Request;

/**
 * Data: data/express/parcels.json holds the parcels (the ExpressInfo fields) with the phone each
 * is sent to; data/express/companies.json the couriers with the pattern of their tracking numbers;
 * data/express/send_packages.json the sending providers. A list request returns the parcels of the
 * phones the app has bound (info.phones), newest first, without the ones it deleted, at most
 * info.limit of them. Verification codes are made here and recorded under
 * "express/verification_code" (GET /_records/express/verification_code shows them).
 */
public final class ExpressEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    private ExpressEndpoints() {
    }

    public static void register(LocalServer server) {
        // phone -> the verification code last sent to it
        Map<String, String> codes = new ConcurrentHashMap<>();

        server.route("POST", "/cpa/express/v2/getList", request -> {
            JsonObject info = info(request);
            Set<String> phones = strings(info.get("phones"));
            Set<String> deleted = new HashSet<>();
            if (info.get("deletedMailNos") != null && info.get("deletedMailNos").isJsonArray()) {
                for (JsonElement express : info.getAsJsonArray("deletedMailNos")) {
                    if (express.isJsonObject() && express.getAsJsonObject().has("mailNo")) {
                        deleted.add(express.getAsJsonObject().get("mailNo").getAsString());
                    }
                }
            }
            int limit = info.has("limit") ? info.get("limit").getAsInt() : 29;
            JsonArray list = new JsonArray();
            JsonArray parcels = server.data.array("express/parcels.json");
            java.util.List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonElement parcel : parcels) {
                JsonObject p = parcel.getAsJsonObject();
                if (phones.contains(p.get("phone").getAsString()) && !deleted.contains(p.get("mailNo").getAsString())) {
                    mine.add(p);
                }
            }
            mine.sort((a, b) -> latestTime(b).compareTo(latestTime(a)));
            for (int i = 0; i < mine.size() && i < limit; i++) {
                list.add(mine.get(i));
            }
            JsonObject response = new JsonObject();
            response.add("expressList", list);
            if (list.size() > 0) {
                // The widget's title shows this state and counts the cached parcels in it: the newest parcel's.
                JsonObject newest = list.get(0).getAsJsonObject();
                JsonObject emphasize = new JsonObject();
                emphasize.addProperty("stateNum", newest.get("stateNum").getAsInt());
                emphasize.addProperty("stateDesc", newest.get("state").getAsString());
                response.add("emphasizeInfo", emphasize);
            }
            response.addProperty("title", "My parcels");
            response.addProperty("reqId", Long.toHexString(RANDOM.nextLong()));
            JsonArray sendJumpUrls = new JsonArray();
            for (JsonElement provider : server.data.array("express/send_packages.json")) {
                sendJumpUrls.addAll(provider.getAsJsonObject().getAsJsonArray("sendJumpUrls"));
            }
            response.add("sendJumpUrls", sendJumpUrls);
            return response;
        });

        server.route("POST", "/cpa/express/v2/query", request -> {
            JsonObject info = info(request);
            String mailNo = request.param("mailNo");
            if (mailNo == null || mailNo.trim().isEmpty()) {
                throw new LocalServer.ApiError(1003, "mailNo is blank");
            }
            JsonObject parcel = DataFiles.find(server.data.array("express/parcels.json"), "mailNo", mailNo.trim());
            String cpCode = request.param("cpCode");
            if (parcel == null || (cpCode != null && !cpCode.isEmpty() && !cpCode.equals(parcel.get("cpCode").getAsString()))) {
                throw new LocalServer.ApiError(1002, "no parcel " + mailNo + (cpCode == null ? "" : " at " + cpCode));
            }
            server.record("express/query", info);
            return parcel;
        });

        server.route("POST", "/cpa/express/matchCompany", request -> {
            String mailNo = request.param("mailNo");
            JsonArray matches = new JsonArray();
            if (mailNo != null) {
                for (JsonElement company : server.data.array("express/companies.json")) {
                    JsonObject c = company.getAsJsonObject();
                    if (Pattern.compile(c.get("pattern").getAsString()).matcher(mailNo.trim()).matches()) {
                        JsonObject match = new JsonObject();
                        match.add("cpCode", c.get("cpCode"));
                        match.add("name", c.get("name"));
                        matches.add(match);
                    }
                }
            }
            JsonObject response = new JsonObject();
            response.add("matchCompany", matches);
            return response;
        });

        server.route("GET", "/cpa/express/getSendPackageList", request -> server.data.array("express/send_packages.json"));

        server.route("POST", "/cpa/express/phone/sendVerificationCode", request -> {
            String phone = phone(request);
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes.put(phone, code);
            JsonObject sent = new JsonObject();
            sent.addProperty("phone", phone);
            sent.addProperty("code", code);
            server.record("express/verification_code", sent);
            return "";
        });

        server.route("POST", "/cpa/express/phone/checkVerificationCode", request -> {
            String phone = phone(request);
            String code = request.param("verificationCode");
            if (code == null || !code.equals(codes.get(phone))) {
                throw new LocalServer.ApiError(1001, "wrong verification code");
            }
            codes.remove(phone);
            return "";
        });

        server.route("POST", "/cpa/express/phone/bind", request -> {
            phone(request);
            server.record("express/bind", request.body);
            return "";
        });

        server.route("POST", "/cpa/express/phone/bindSync", request -> {
            server.record("express/bindSync", request.body);
            return "";
        });
    }

    private static JsonObject info(Request request) {
        JsonObject body = request.bodyObject();
        JsonElement info = body == null ? null : body.get("info");
        return info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
    }

    private static String phone(Request request) throws LocalServer.ApiError {
        String phone = request.param("phone");
        if (phone == null || !phone.matches("\\+?\\d{5,15}")) {
            throw new LocalServer.ApiError(1003, "bad phone number");
        }
        return phone;
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> out = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    // "yyyy-MM-dd HH:mm:ss" sorts as text.
    private static String latestTime(JsonObject parcel) {
        JsonArray details = parcel.getAsJsonArray("details");
        return details == null || details.size() == 0 ? "" : details.get(0).getAsJsonObject().get("time").getAsString();
    }
}
