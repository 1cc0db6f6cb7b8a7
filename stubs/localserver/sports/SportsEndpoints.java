/*
 * Part of the stand-in for the app's servers (see LocalServer): the sports widget's service on the
 * verca.xpa hosts (the app's sports.SportsApi).
 */
package localserver.sports;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.LocalServer;
import localserver.Request;

/**
 * Data: data/sports/sports.json lists the sports with their leagues (and, for esports, their
 * competitions) and clubs; matches.json the matches, naming clubs and league by id; widget.json
 * the widget's title and button texts; service.json the title bar's service line;
 * league_details.json the apps that show matches. The server keeps what the user follows (club
 * ids and league ids, with the time of the follow) for as long as it runs: POST /fav with
 * info.isFav 1 follows info.team or info.league, 2 unfollows it; /favAll replaces every follow.
 * The matches it answers are those of the followed clubs and leagues.
 */
public final class SportsEndpoints {
    private SportsEndpoints() {
    }

    public static void register(LocalServer server) {
        Map<String, Long> teams = new ConcurrentHashMap<>();
        Map<String, Long> leagues = new ConcurrentHashMap<>();
        Map<String, Integer> hidden = new ConcurrentHashMap<>();

        server.route("POST", "/cpa/sports/matches", request -> {
            JsonObject widget = server.data.object("sports/widget.json");
            JsonObject content = new JsonObject();
            boolean following = !teams.isEmpty() || !leagues.isEmpty();
            content.add("title", widget.get("title"));
            content.add("button", widget.get(following ? "buttonFollowed" : "buttonNone"));
            content.addProperty("whetherWatch", following ? 2 : 1);
            content.add("matchList", followedMatches(server, teams, leagues));
            return content;
        });

        server.route("POST", "/cpa/sports/matchesAndLeague", request -> {
            JsonObject content = new JsonObject();
            content.add("matchList", followedMatches(server, teams, leagues));
            content.add("leagueDetails", server.data.array("sports/league_details.json"));
            return content;
        });

        server.route("POST", "/cpa/sports/clubs", request -> {
            JsonObject content = new JsonObject();
            JsonArray sportTeams = new JsonArray();
            for (JsonElement sport : server.data.array("sports/sports.json")) {
                JsonObject copy = sport.getAsJsonObject().deepCopy();
                markAll(copy.getAsJsonArray("leagueList"), teams, leagues, hidden);
                markAll(copy.getAsJsonArray("competitionList"), teams, leagues, hidden);
                sportTeams.add(copy);
            }
            content.add("sportTeams", sportTeams);
            return content;
        });

        server.route("POST", "/cpa/sports/favClubs", request -> {
            JsonObject content = new JsonObject();
            JsonArray watchInfoList = new JsonArray();
            for (JsonElement sport : server.data.array("sports/sports.json")) {
                JsonObject s = sport.getAsJsonObject();
                JsonArray gameList = new JsonArray();
                for (JsonObject group : groups(s)) {
                    JsonArray favTeams = followedOf(group.getAsJsonArray("teamList"), "teamId", teams, hidden);
                    JsonArray favLeagues = followedOf(group.getAsJsonArray("leagueList"), "id", leagues, hidden);
                    if (favTeams.size() == 0 && favLeagues.size() == 0) {
                        continue;
                    }
                    JsonObject game = new JsonObject();
                    game.add("cateName", group.get("name"));
                    game.add("cateId", group.get("id"));
                    game.add("teamList", favTeams);
                    game.add("leagueList", favLeagues);
                    gameList.add(game);
                }
                if (gameList.size() > 0) {
                    JsonObject watchInfo = new JsonObject();
                    watchInfo.add("name", s.get("name"));
                    watchInfo.add("type", s.get("type"));
                    watchInfo.add("gameList", gameList);
                    watchInfoList.add(watchInfo);
                }
            }
            content.add("watchInfoList", watchInfoList);
            content.add("button", server.data.object("sports/widget.json").get("buttonNone"));
            return content;
        });

        server.route("POST", "/cpa/sports/fav", request -> {
            server.record("sports/fav", request.body);
            int isFav = request.intParam("isFav", 0);
            if (isFav != 1 && isFav != 2) {
                throw new LocalServer.ApiError(1001, "isFav must be 1 or 2");
            }
            String teamId = idOf(request, "team", "teamId");
            String leagueId = idOf(request, "league", "id");
            if (teamId == null && leagueId == null) {
                throw new LocalServer.ApiError(1002, "no team or league");
            }
            long now = System.currentTimeMillis();
            if (teamId != null) {
                follow(teams, teamId, isFav, now);
            }
            if (leagueId != null) {
                follow(leagues, leagueId, isFav, now);
            }
            return time(now);
        });

        server.route("POST", "/cpa/sports/show", request -> {
            server.record("sports/show", request.body);
            int show = request.intParam("isFav", 0);
            String id = idOf(request, "team", "teamId");
            if (id == null) {
                id = idOf(request, "league", "id");
            }
            if (id == null) {
                throw new LocalServer.ApiError(1002, "no team or league");
            }
            hidden.put(id, show);
            return time(System.currentTimeMillis());
        });

        server.route("POST", "/cpa/sports/favAll", request -> {
            server.record("sports/favAll", request.body);
            JsonObject info = request.bodyObject().getAsJsonObject("info");
            long now = System.currentTimeMillis();
            if (info != null) {
                teams.clear();
                leagues.clear();
                addTargets(info.getAsJsonArray("teamList"), "teamId", teams, now);
                addTargets(info.getAsJsonArray("leagueList"), "leagueId", leagues, now);
            }
            return time(now);
        });

        server.route("POST", "/cpa/sports/watch", request -> {
            server.record("sports/watch", request.body);
            return time(System.currentTimeMillis());
        });

        server.route("POST", "/cpa/sports/service", request -> server.data.object("sports/service.json"));

        server.route("POST", "/cpa/sports/upgrade", request -> {
            server.record("sports/upgrade", request.body);
            return server.data.object("sports/widget.json").get("upgrade");
        });
    }

    private static JsonObject time(long now) {
        JsonObject fav = new JsonObject();
        fav.addProperty("time", now);
        return fav;
    }

    private static void follow(Map<String, Long> follows, String id, int isFav, long now) {
        if (isFav == 1) {
            follows.put(id, now);
        } else {
            follows.remove(id);
        }
    }

    private static String idOf(Request request, String objectName, String idField) {
        JsonObject body = request.bodyObject();
        JsonElement info = body == null ? null : body.get("info");
        if (info == null || !info.isJsonObject()) {
            return null;
        }
        JsonElement object = info.getAsJsonObject().get(objectName);
        if (object == null || !object.isJsonObject()) {
            return null;
        }
        JsonElement id = object.getAsJsonObject().get(idField);
        return id == null || id.isJsonNull() || id.getAsString().isEmpty() ? null : id.getAsString();
    }

    private static void addTargets(JsonArray groups, String field, Map<String, Long> follows, long now) {
        if (groups == null) {
            return;
        }
        for (JsonElement group : groups) {
            JsonArray targets = group.getAsJsonObject().getAsJsonArray("targets");
            if (targets == null) {
                continue;
            }
            for (JsonElement target : targets) {
                JsonElement id = target.getAsJsonObject().get(field);
                if (id != null && !id.isJsonNull()) {
                    follows.put(id.getAsString(), now);
                }
            }
        }
    }

    /** The leagues and competitions of one sport, each with its clubs. */
    private static Iterable<JsonObject> groups(JsonObject sport) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (String key : new String[]{"leagueList", "competitionList"}) {
            JsonArray array = sport.getAsJsonArray(key);
            if (array == null) {
                continue;
            }
            for (JsonElement group : array) {
                JsonObject g = group.getAsJsonObject().deepCopy();
                if (key.equals("leagueList")) {
                    // A league is itself followable.
                    JsonArray self = new JsonArray();
                    JsonObject league = g.deepCopy();
                    league.remove("teamList");
                    self.add(league);
                    g.add("leagueList", self);
                }
                list.add(g);
            }
        }
        return list;
    }

    private static JsonArray followedOf(JsonArray items, String idField, Map<String, Long> follows,
            Map<String, Integer> hidden) {
        JsonArray result = new JsonArray();
        if (items == null) {
            return result;
        }
        for (JsonElement item : items) {
            String id = item.getAsJsonObject().get(idField).getAsString();
            if (follows.containsKey(id)) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                mark(copy, id, follows, hidden);
                result.add(copy);
            }
        }
        return result;
    }

    private static void mark(JsonObject item, String id, Map<String, Long> follows, Map<String, Integer> hidden) {
        Long time = follows.get(id);
        item.addProperty("watchStatus", time != null ? 1 : 2);
        if (time != null) {
            item.addProperty("watchTime", time);
        }
        item.addProperty("showStatus", hidden.getOrDefault(id, 1));
    }

    private static void markAll(JsonArray groups, Map<String, Long> teams, Map<String, Long> leagues,
            Map<String, Integer> hidden) {
        if (groups == null) {
            return;
        }
        for (JsonElement group : groups) {
            JsonObject g = group.getAsJsonObject();
            if (g.has("leaguePic")) {
                mark(g, g.get("id").getAsString(), leagues, hidden);
            }
            for (String key : new String[]{"teamList", "leagueList"}) {
                JsonArray items = g.getAsJsonArray(key);
                if (items == null) {
                    continue;
                }
                for (JsonElement item : items) {
                    JsonObject o = item.getAsJsonObject();
                    boolean isTeam = key.equals("teamList");
                    mark(o, o.get(isTeam ? "teamId" : "id").getAsString(), isTeam ? teams : leagues, hidden);
                }
            }
        }
    }

    /** Matches of the followed clubs and leagues, each club carrying its name, logo and follow state. */
    private static JsonArray followedMatches(LocalServer server, Map<String, Long> teams, Map<String, Long> leagues)
            throws IOException {
        Map<String, JsonObject> clubs = new LinkedHashMap<>();
        for (JsonElement sport : server.data.array("sports/sports.json")) {
            for (JsonObject group : groups(sport.getAsJsonObject())) {
                JsonArray teamList = group.getAsJsonArray("teamList");
                if (teamList == null) {
                    continue;
                }
                for (JsonElement team : teamList) {
                    clubs.put(team.getAsJsonObject().get("teamId").getAsString(), team.getAsJsonObject());
                }
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : server.data.array("sports/matches.json")) {
            JsonObject match = element.getAsJsonObject();
            String home = match.get("homeTeamId").getAsString();
            String away = match.get("awayTeamId").getAsString();
            if (!teams.containsKey(home) && !teams.containsKey(away)
                    && !leagues.containsKey(match.get("leagueId").getAsString())) {
                continue;
            }
            JsonObject copy = match.deepCopy();
            copy.add("homeTeam", matchTeam(clubs.get(home), teams));
            copy.add("awayTeam", matchTeam(clubs.get(away), teams));
            result.add(copy);
        }
        return result;
    }

    private static JsonElement matchTeam(JsonObject club, Map<String, Long> teams) {
        if (club == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject team = new JsonObject();
        String id = club.get("teamId").getAsString();
        team.addProperty("teamId", id);
        team.add("name", club.get("name"));
        team.add("logoLink", club.get("logoLink"));
        team.addProperty("watchStatus", teams.containsKey(id) ? 1 : 2);
        return team;
    }
}
