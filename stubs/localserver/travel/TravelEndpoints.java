/*
 * Part of the stand-in for the app's servers (see LocalServer): the travel account bindings of
 * the verca.xpa hosts (the app's TravelHttpService, com.miui.personalassistant.service.travel
 * .network.TravelApi).
 */
package localserver.travel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.DataFiles;
import localserver.LocalServer;

/**
 * Data: data/travel/providers.json lists the travel providers (TravelCpBindInfo fields);
 * data/travel/config.json and cardConfig.json hold the travel service settings
 * (TravelServiceConfig) and the travel card's texts (TravelAssistantConfig);
 * data/travel/timetable.json holds the flights and trains the schedule check knows;
 * data/travel/bindings.json maps a device's androidId to the providers it is bound to and its
 * openId at each; data/travel/places.json the destinations with their weather; data/travel/apps.json
 * the travel apps the market offers. Unbinding changes the server's copy of the bindings for as long as it runs.
 */
public final class TravelEndpoints {
    private TravelEndpoints() {
    }

    public static void register(LocalServer server) {
        // androidId -> (cpCode -> openId); loaded from the data file on first use.
        Map<String, Map<String, String>> bindings = new ConcurrentHashMap<>();
        boolean[] loaded = {false};

        server.route("POST", "/cpa/travel/account/binding/list", request -> {
            loadBindings(server, bindings, loaded);
            Map<String, String> bound = bindings.getOrDefault(nonNull(request.param("androidId")), Collections.emptyMap());
            Map<String, String> criteria = new HashMap<>();
            criteria.put("cpCode", request.param("cpCode"));
            JsonArray list = new JsonArray();
            for (JsonElement provider : DataFiles.filter(server.data.array("travel/providers.json"), criteria)) {
                JsonObject info = provider.getAsJsonObject().deepCopy();
                String cpCode = info.get("cpCode").getAsString();
                info.addProperty("bindStatus", bound.containsKey(cpCode) ? 1 : 0);
                info.addProperty("openId", bound.get(cpCode));
                list.add(info);
            }
            return list;
        });

        // The travel service settings (refresh intervals, the train and flight service buttons,
        // the travel apps) and the travel card's texts; the same for every device.
        server.route("POST", "/cpa/travel/config", request -> server.data.object("travel/config.json"));
        server.route("POST", "/cpa/travel/cardConfig", request -> server.data.object("travel/cardConfig.json"));

        // The schedule check (TravelApi.queryScheduleDetail): each asked flight or train number
        // is looked up in data/travel/timetable.json and answered with its schedule on the asked
        // date; a number the timetable lacks comes back under invalidInfos (reason 2: no such
        // schedule).
        server.route("POST", "/cpa/travel/schedule/detail", request -> {
            JsonObject timetable = server.data.object("travel/timetable.json");
            JsonObject info = request.bodyObject().getAsJsonObject("info");
            JsonArray asked = info == null || !info.has("scheduleInfos") ? new JsonArray() : info.getAsJsonArray("scheduleInfos");
            JsonArray flightInfos = new JsonArray();
            JsonArray trainInfos = new JsonArray();
            JsonArray invalidInfos = new JsonArray();
            for (JsonElement element : asked) {
                JsonObject param = element.getAsJsonObject();
                int type = param.has("type") ? param.get("type").getAsInt() : 1;
                String number = param.has("number") ? param.get("number").getAsString() : "";
                String date = param.has("date") ? param.get("date").getAsString() : "";
                JsonObject found = type == 2
                        ? DataFiles.find(timetable.getAsJsonArray("trains"), "trainNumber", number)
                        : DataFiles.find(timetable.getAsJsonArray("flights"), "flightNo", number);
                if (found == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    JsonObject invalid = new JsonObject();
                    invalid.addProperty("type", type);
                    invalid.addProperty("number", number);
                    invalid.addProperty("date", date);
                    invalid.addProperty("invalidReason", 2);
                    invalidInfos.add(invalid);
                } else if (type == 2) {
                    trainInfos.add(trainInfo(found, number, date));
                } else {
                    flightInfos.add(flightInfo(found, number, date));
                }
            }
            JsonObject response = new JsonObject();
            response.add("flightInfos", flightInfos);
            response.add("trainInfos", trainInfos);
            response.add("invalidInfos", invalidInfos);
            return response;
        });

        // The destination's weather (TravelApi.queryDestLocation): the place of data/travel/places.json
        // named by the request's city, else its station, with its country in the request's language;
        // a place the data lacks fails with 1002.
        server.route("POST", "/cpa/travel/location", request -> {
            JsonArray places = server.data.array("travel/places.json");
            JsonObject place = DataFiles.find(places, "city", nonNull(request.param("city")));
            if (place == null) {
                place = DataFiles.find(places, "stations", nonNull(request.param("station")));
            }
            if (place == null) {
                throw new LocalServer.ApiError(1002, "no place " + request.param("city") + "/" + request.param("station"));
            }
            JsonObject names = place.getAsJsonObject("countryName");
            String locale = nonNull(request.param("locale"));
            JsonObject response = new JsonObject();
            response.add("locationKey", place.get("locationKey"));
            response.add("cityName", place.get("city"));
            response.add("temperature", place.get("temperature"));
            response.add("weather", place.get("weather"));
            response.addProperty("abroad", !"CN".equals(place.get("country").getAsString()));
            response.add("countryName", names.has(locale) ? names.get(locale) : names.get("en_US"));
            response.add("timeZone", place.get("timeZone"));
            return response;
        });

        // An app's download link in the app market (TravelApi.getDownloadLink) for the travel apps of
        // data/travel/apps.json; another package fails with 1002.
        server.route("POST", "/cpa/travel/downloadlink", request -> {
            String packageName = nonNull(request.param("packageName"));
            if (DataFiles.find(server.data.array("travel/apps.json"), "packageName", packageName) == null) {
                throw new LocalServer.ApiError(1002, "no app " + packageName);
            }
            JsonObject response = new JsonObject();
            response.addProperty("downloadLink", "market://details?id=" + packageName + "&ref=personalassistant&back=true");
            return response;
        });

        server.route("POST", "/cpa/travel/account/unbind", request -> {
            loadBindings(server, bindings, loaded);
            String cpCode = request.param("cpCode");
            if (cpCode == null || cpCode.isEmpty()) {
                throw new LocalServer.ApiError(1003, "cpCode is blank");
            }
            if (DataFiles.find(server.data.array("travel/providers.json"), "cpCode", cpCode) == null) {
                throw new LocalServer.ApiError(1002, "unknown cpCode " + cpCode);
            }
            server.record("travel/unbind", request.body);
            Map<String, String> bound = bindings.get(nonNull(request.param("androidId")));
            if (bound != null) {
                bound.remove(cpCode);
            }
            return "ok";
        });
    }

    private static synchronized void loadBindings(LocalServer server, Map<String, Map<String, String>> bindings,
                                                  boolean[] loaded) throws java.io.IOException {
        if (!loaded[0]) {
            for (Map.Entry<String, JsonElement> device : server.data.object("travel/bindings.json").entrySet()) {
                Map<String, String> bound = new ConcurrentHashMap<>();
                for (Map.Entry<String, JsonElement> cp : device.getValue().getAsJsonObject().entrySet()) {
                    bound.put(cp.getKey(), cp.getValue().getAsString());
                }
                bindings.put(device.getKey(), bound);
            }
            loaded[0] = true;
        }
    }

    /** A flight of the timetable on a date: planned times as "yyyy-MM-dd HH:mm:ss". */
    private static JsonObject flightInfo(JsonObject flight, String number, String date) {
        java.time.LocalDate day = java.time.LocalDate.parse(date);
        java.time.LocalTime dep = java.time.LocalTime.parse(flight.get("depTime").getAsString());
        java.time.LocalTime arr = java.time.LocalTime.parse(flight.get("arrTime").getAsString());
        java.time.LocalDateTime depAt = day.atTime(dep);
        java.time.LocalDateTime arrAt = (arr.isBefore(dep) ? day.plusDays(1) : day).atTime(arr);
        java.time.format.DateTimeFormatter full = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        JsonObject schedule = new JsonObject();
        for (String field : new String[]{"flightNo", "airlineCompany", "airlineShortCompany", "depCode", "arrCode",
                "depAirport", "arrAirport", "depCityName", "arrCityName", "depTerminal", "arrTerminal", "depLngLat",
                "arrLngLat", "checkInTable", "boardGate", "luggageID"}) {
            if (flight.has(field)) {
                schedule.add(field, flight.get(field));
            }
        }
        schedule.addProperty("localDate", date);
        schedule.addProperty("depPlanTime", full.format(depAt));
        schedule.addProperty("arrPlanTime", full.format(arrAt));
        schedule.addProperty("depReadyTime", full.format(depAt));
        schedule.addProperty("arrReadyTime", full.format(arrAt));
        JsonArray schedules = new JsonArray();
        schedules.add(schedule);
        JsonObject info = new JsonObject();
        info.addProperty("number", number);
        info.addProperty("date", date);
        info.addProperty("time", dep.toString());
        info.addProperty("startStation", flight.get("depAirport").getAsString());
        info.addProperty("arriveStation", flight.get("arrAirport").getAsString());
        info.add("flightScheduleList", schedules);
        return info;
    }

    /** A train of the timetable running on a date: its stops with epoch-second times. */
    private static JsonObject trainInfo(JsonObject train, String number, String date) {
        java.time.LocalDate day = java.time.LocalDate.parse(date);
        java.time.ZoneId zone = java.time.ZoneId.of("Asia/Shanghai");
        JsonArray stops = train.getAsJsonArray("stops");
        JsonArray schedules = new JsonArray();
        long firstStart = 0;
        long lastArrive = 0;
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = stops.get(i).getAsJsonObject();
            String arrive = stop.get("arriveTime").getAsString();
            String start = stop.get("startTime").getAsString();
            long arriveAt = arrive.isEmpty() ? 0 : day.atTime(java.time.LocalTime.parse(arrive)).atZone(zone).toEpochSecond();
            long startAt = start.isEmpty() ? 0 : day.atTime(java.time.LocalTime.parse(start)).atZone(zone).toEpochSecond();
            if (i == 0) {
                firstStart = startAt;
            }
            if (i == stops.size() - 1) {
                lastArrive = arriveAt;
            }
            JsonObject schedule = new JsonObject();
            schedule.addProperty("name", stop.get("name").getAsString());
            schedule.addProperty("city", stop.get("city").getAsString());
            schedule.addProperty("trainNumber", number);
            schedule.addProperty("index", i + 1);
            schedule.addProperty("arriveDate", date);
            schedule.addProperty("arriveTime", arrive);
            schedule.addProperty("startTime", start);
            schedule.addProperty("arriveTimeStamp", arriveAt);
            schedule.addProperty("realArriveTimeStamp", arriveAt);
            schedule.addProperty("startTimeStamp", startAt);
            schedule.addProperty("realStartTimeStamp", startAt);
            schedule.addProperty("miles", stop.get("miles").getAsFloat());
            schedule.addProperty("status", 1);
            schedules.add(schedule);
        }
        JsonObject first = stops.get(0).getAsJsonObject();
        JsonObject last = stops.get(stops.size() - 1).getAsJsonObject();
        JsonObject run = new JsonObject();
        run.addProperty("trainNumber", number);
        run.addProperty("firstStation", first.get("name").getAsString());
        run.addProperty("lastStation", last.get("name").getAsString());
        run.addProperty("startTime", first.get("startTime").getAsString());
        run.addProperty("arriveTime", last.get("arriveTime").getAsString());
        run.addProperty("startTimeStamp", firstStart);
        run.addProperty("arriveTimeStamp", lastArrive);
        run.addProperty("minutes", (lastArrive - firstStart) / 60);
        run.addProperty("miles", last.get("miles").getAsInt());
        JsonObject info = new JsonObject();
        info.addProperty("number", number);
        info.addProperty("date", date);
        info.addProperty("localDate", date);
        info.addProperty("time", first.get("startTime").getAsString());
        info.addProperty("startStation", first.get("name").getAsString());
        info.addProperty("arriveStation", last.get("name").getAsString());
        info.add("trainRunInfo", run);
        info.add("trainScheduleList", schedules);
        return info;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
