/*
 * Handles sports requests passed in a Bundle and returns a JSON string for each one. handle reads
 * "action" and sends follow and unfollow to handleFavChange, with watchStatus 1 or 2. That method
 * finds a team or league through the operator held in AiOperatorRegistry, syncs the change to the
 * server with a 5-second timeout, and only then updates local data and refreshes the widget. list
 * reads the favorites, and get_score and get_schedule fetch match content with the same timeout.
 * Every path, including failures, answers through successResponse, errorResponse or an inline
 * JSONObject that carries "status" and "protocol_version" 1.
 */
package ixnovan.stack;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.service.sports.entity.SportsWidget;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.entity.match.Match;
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent;

import registry.AiOperatorRegistry;
import sports.SportsApi;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AI 体育小部件控制器。
 *
 * <p>处理 sports 能力请求：
 * <ul>
 *   <li>{@code follow}   — 按 team_id / team / league_id / league 关注球队或联赛
 *   <li>{@code unfollow} — 按 team_id / team / league_id / league 取消关注
 *   <li>{@code list}     — 查询已关注的球队和联赛列表
 *   <li>{@code get_score}— 查询有比分的比赛
 *   <li>{@code get_schedule} — 查询赛程
 * </ul>
 *
 * <p>通过 {@link AiOperatorRegistry} 获取 sports 操作接口。
 */
public final class AiSportsHandler implements ActionHandler {
    /**
     * Holds the application context taken in the constructor, not the caller's context. It is
     * passed to operator.initialize and refreshWidget on every request.
     */
    public final Context appContext;

    public AiSportsHandler(@NonNull Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    @Nullable
    @Override
    public String handle(@Nullable android.os.Bundle extras) {
        // A null Bundle is rejected before any key is read, so the switch below always has extras.
        if (extras == null) return errorResponse("invalid_request", "extras is null");
        String action = extras.getString("action");
        // TextUtils.isEmpty covers both a missing key (null) and "", and both give missing_action.
        if (TextUtils.isEmpty(action)) return errorResponse("missing_action", "action 参数缺失");

        // The switch matches exact, case-sensitive strings, so "Follow" falls through to
        // unsupported_action. follow and unfollow differ only in the status code and the verb used
        // in messages.
        switch (action) {
            case "follow":
                return handleFavChange(1, "关注", extras);
            case "unfollow":
                return handleFavChange(2, "取消关注", extras);
            case "list":
                return handleList();
            case "get_score":
                return handleGetScore();
            case "get_schedule":
                return handleGetSchedule();
            default:
                return errorResponse("unsupported_action", "不支持的 action: " + action);
        }
    }

    // ── follow / unfollow 实现 ──────────────────────────────────────────────

    /**
     * 按 team、team_id、league、league_id 的顺序处理关注或取消关注。
     *
     * @return 结果 JSON 字符串
     */
    @Nullable
    public String handleFavChange(int watchStatus, String actionDesc, @Nullable android.os.Bundle extras) {
        // This check is repeated here because the method is public and can be called without going
        // through handle.
        if (extras == null) return errorResponse("invalid_request", "extras is null");
        String teamName = extras.getString("team");
        String teamId = extras.getString("team_id");
        String leagueName = extras.getString("league");
        String leagueId = extras.getString("league_id");

        // All four keys must be empty for this error. If any one is non-empty, the flow goes on to
        // the lookup below.
        if (TextUtils.isEmpty(teamName) && TextUtils.isEmpty(teamId)
                && TextUtils.isEmpty(leagueName) && TextUtils.isEmpty(leagueId)) {
            return errorResponse("missing_param", "team/team_id 或 league/league_id 参数至少需要一个");
        }

        try {
            // The operator is read from the registry on each request. If it is absent, the
            // exception thrown here is caught below and reported as internal_error.
            SportsStorageHelper.AiSportsOperator operator = AiOperatorRegistry.sportsOperator;
            if (operator == null) {
                throw new IllegalStateException("AiSportsHandler.Operator not registered in AiOperatorRegistry");
            }
            // The operator is initialized before any lookup, and again on every request.
            operator.initialize(appContext);

            // 优先按 team 名称查找
            if (!TextUtils.isEmpty(teamName)) {
                // Only the first non-empty key is used, in the order team, team_id, league,
                // league_id. For example, extras with both team and league_id follow only the
                // team, and league_id is ignored.
                return followTeamByName(operator, teamName, watchStatus, actionDesc);
            }
            // 再按 team_id
            if (!TextUtils.isEmpty(teamId)) {
                return followTeamById(operator, teamId, watchStatus, actionDesc);
            }
            // 再按 league 名称
            if (!TextUtils.isEmpty(leagueName)) {
                return followLeagueByName(operator, leagueName, watchStatus, actionDesc);
            }
            // 最后按 league_id
            if (!TextUtils.isEmpty(leagueId)) {
                return followLeagueById(operator, leagueId, watchStatus, actionDesc);
            }

            return errorResponse("missing_param", "team/team_id 或 league/league_id 参数至少需要一个");
        } catch (Exception e) {
            Log.e("AiSportsHandler", "handleFavChange error", e);
            // Exceptions rethrown by the lookup helpers, and the missing-operator case, end up
            // here as internal_error. The message is prefixed with actionDesc and includes the
            // exception text.
            return errorResponse("internal_error", actionDesc + "操作失败: " + e.getMessage());
        }
    }

    /**
     * Searches favorites first, then all teams, by exact name. Lookup exceptions are logged and
     * rethrown, so handleFavChange reports them as internal_error rather than not_found.
     */
    @NonNull
    public String followTeamByName(Operator operator, String teamName, int watchStatus, String actionDesc) throws Exception {
        Team team = null;
        try {
            // 先在已关注列表中找
            List<Team> favTeams = operator.getFavoriteTeams();
            if (favTeams != null) {
                for (Team t : favTeams) {
                    // The match uses equals, so it is exact and case-sensitive. For example,
                    // "Madrid" does not find a team named "Real Madrid".
                    if (t != null && teamName.equals(t.name)) {
                        team = t;
                        break;
                    }
                }
            }
            // 再在全量球队中找
            if (team == null) {
                Log.i("AiSportsHandler", "findTeamByName: not in favorites, searching all for: " + teamName);
                List<Team> allTeams = operator.getAllTeams();
                if (allTeams != null) {
                    for (Team t : allTeams) {
                        if (t != null && teamName.equals(t.name)) {
                            team = t;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AiSportsHandler", "findTeamByName error", e);
            // Rethrowing here sends the error up to handleFavChange's catch.
            throw e;
        }

        if (team == null) {
            return errorResponse("not_found", "未找到球队: " + teamName);
        }
        // 先同步到服务端，成功后再更新本地 widget，失败直接返回错误
        if (!syncFavToServer(operator, team, null, watchStatus)) {
            // When the server sync fails or times out, the team object and local storage are left
            // unchanged.
            return errorResponse("server_sync_failed", actionDesc + " " + teamName + " 服务端同步失败，请稍后重试");
        }
        // watchStatus and watchTime are set on the found instance only after the server accepted
        // the change. The instance is then persisted and the widget redrawn, in that order.
        team.watchStatus = watchStatus;
        team.watchTime = System.currentTimeMillis();
        operator.updateTeam(team);
        operator.refreshWidget(appContext);

        // watchStatus 1 gives "followed_type" and any other value gives "unfollowed_type". For
        // example, an unfollow yields
        // {"status":"success","protocol_version":1,"unfollowed_type":"team","team_id":…,"name":…}.
        String resultType = watchStatus == 1 ? "followed_type" : "unfollowed_type";
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put(resultType, "team");
        // Null teamId or name values are written as "" so that the keys are always present.
        result.put("team_id", team.teamId != null ? team.teamId : "");
        result.put("name", team.name != null ? team.name : "");
        return result.toString();
    }

    /**
     * Follows the same flow as followTeamByName but matches on teamId. Here lookup exceptions are
     * only logged and not rethrown, so a failed lookup is reported as not_found.
     */
    @NonNull
    public String followTeamById(Operator operator, String teamId, int watchStatus, String actionDesc) throws Exception {
        Team team = null;
        try {
            // 先在已关注列表中找
            List<Team> favTeams = operator.getFavoriteTeams();
            if (favTeams != null) {
                for (Team t : favTeams) {
                    if (t != null && teamId.equals(t.teamId)) {
                        team = t;
                        break;
                    }
                }
            }
            // 再在全量球队中找
            if (team == null) {
                List<Team> fullTeams = operator.getAllTeams();
                if (fullTeams != null) {
                    for (Team t : fullTeams) {
                        if (t != null && teamId.equals(t.teamId)) {
                            team = t;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed and team stays null, or keeps whatever was found before
            // the failure.
            Log.e("AiSportsHandler", "findTeamById error", e);
        }

        if (team == null) {
            return errorResponse("not_found", "未找到球队 ID: " + teamId);
        }
        // 先同步到服务端，成功后再更新本地 widget，失败直接返回错误
        if (!syncFavToServer(operator, team, null, watchStatus)) {
            return errorResponse("server_sync_failed", actionDesc + " 球队(id=" + teamId + ") 服务端同步失败，请稍后重试");
        }
        team.watchStatus = watchStatus;
        team.watchTime = System.currentTimeMillis();
        operator.updateTeam(team);
        operator.refreshWidget(appContext);

        String resultType = watchStatus == 1 ? "followed_type" : "unfollowed_type";
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put(resultType, "team");
        result.put("team_id", team.teamId != null ? team.teamId : "");
        result.put("name", team.name != null ? team.name : "");
        return result.toString();
    }

    /**
     * Tries an exact name match in favorites, then in all leagues, then four looser stages in
     * turn. Any exception anywhere in this search is logged and turned into not_found.
     */
    @NonNull
    public String followLeagueByName(Operator operator, String leagueName, int watchStatus, String actionDesc) throws Exception {
        League league = null;
        try {
            // 先在已关注的 league 中找
            List<League> favLeagues = operator.getFavoriteLeagues();
            if (favLeagues != null) {
                for (League l : favLeagues) {
                    if (l != null && leagueName.equals(l.name)) {
                        league = l;
                        break;
                    }
                }
            }
            // 再在全量联赛中找
            if (league == null) {
                List<League> allLeagues = operator.getAllLeagues();
                if (allLeagues != null) {
                    for (League l : allLeagues) {
                        if (l != null && leagueName.equals(l.name)) {
                            league = l;
                            break;
                        }
                    }
                }
            }
            // 模糊匹配，逐层放宽
            if (league == null) {
                // 层1：双向 contains 在已关注联赛中找
                league = findLeagueInList(leagueName, operator.getFavoriteLeagues());
                // 层2：双向 contains 在全量联赛中找
                if (league == null) {
                    // Stages 1 and 2 use a two-way substring match, and the first hit in list
                    // order wins. For example, "Premier" matches "Premier League", and "English
                    // Premier League" also matches "Premier League".
                    league = findLeagueInList(leagueName, operator.getAllLeagues());
                }
                // 层3：按名称查找球队，用其所属联赛构造 League
                if (league == null) {
                    // Stage 3 treats the query as a team name and builds a League from that team's
                    // leagueId, category and sports. Its name and subCategory are set to the query
                    // text itself.
                    Team subTeam = operator.findTeamByName(leagueName);
                    if (subTeam != null && subTeam.leagueId != null) {
                        league = new League();
                        league.id = subTeam.leagueId;
                        league.name = leagueName;
                        league.category = subTeam.category;
                        league.subCategory = leagueName;
                        league.sports = subTeam.sports;
                    }
                }
                // 层4：在联赛名称列表中双向子串匹配，再按匹配到的名称查找球队所属联赛
                if (league == null) {
                    // Stage 4 walks the league-name list. Empty names are skipped because every
                    // string contains "", so they would match any query.
                    List<String> allLeagueNames = operator.getLeagueNames();
                    if (allLeagueNames != null) {
                        for (String name : allLeagueNames) {
                            if (name == null || name.isEmpty()) continue;
                            // A name that matches but has no team, or whose team has no leagueId,
                            // is passed over, and the loop continues to the next name.
                            if (leagueName.contains(name) || name.contains(leagueName)) {
                                Team matchedTeam = operator.findTeamByName(name);
                                if (matchedTeam != null && matchedTeam.leagueId != null) {
                                    league = new League();
                                    league.id = matchedTeam.leagueId;
                                    league.name = name;
                                    league.category = matchedTeam.category;
                                    league.subCategory = name;
                                    league.sports = matchedTeam.sports;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AiSportsHandler", "findLeagueByName error", e);
            // The league is reset so that a partly built result is never used after an error.
            league = null;
        }

        if (league == null) {
            return errorResponse("not_found", "未找到联赛: " + leagueName);
        }

        try {
            // Every league is handed to ensureLeagueInDb before the sync, including one built in
            // stage 3 or 4. A failure here is only logged, and the follow still proceeds.
            operator.ensureLeagueInDb(league);
        } catch (Exception e) {
            Log.e("AiSportsHandler", "ensureLeagueInDB error", e);
        }

        // 联赛操作不传球队
        if (!syncFavToServer(operator, null, league, watchStatus)) {
            // The sync sends a null team, so the server call carries only the league.
            return errorResponse("server_sync_failed", actionDesc + " " + leagueName + " 服务端同步失败，请稍后重试");
        }
        // As in the team path, local state changes only after a successful server sync.
        league.watchStatus = watchStatus;
        league.watchTime = System.currentTimeMillis();
        operator.updateLeague(league);
        operator.refreshWidget(appContext);

        String resultType = watchStatus == 1 ? "followed_type" : "unfollowed_type";
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put(resultType, "league");
        result.put("league_id", league.id != null ? league.id : "");
        result.put("name", league.name != null ? league.name : "");
        return result.toString();
    }

    /**
     * Uses exact leagueId equality in favorites, then in all leagues, with no looser stages.
     * Lookup exceptions are rethrown and reported as internal_error.
     */
    @NonNull
    public String followLeagueById(Operator operator, String leagueId, int watchStatus, String actionDesc) throws Exception {
        League league = null;
        try {
            // 先在已关注联赛中找
            List<League> favLeagues = operator.getFavoriteLeagues();
            if (favLeagues != null) {
                for (League l : favLeagues) {
                    if (l != null && leagueId.equals(l.id)) {
                        league = l;
                        break;
                    }
                }
            }
            // 再在全量联赛中找
            if (league == null) {
                List<League> fullLeagues = operator.getAllLeagues();
                if (fullLeagues != null) {
                    for (League l : fullLeagues) {
                        if (l != null && leagueId.equals(l.id)) {
                            league = l;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("AiSportsHandler", "findLeagueById error", e);
            throw e;
        }

        if (league == null) {
            return errorResponse("not_found", "未找到联赛 ID: " + leagueId);
        }

        try {
            // The same tolerant insert as in followLeagueByName: failure is logged and the sync
            // goes ahead.
            operator.ensureLeagueInDb(league);
        } catch (Exception e) {
            Log.e("AiSportsHandler", "ensureLeagueInDB error", e);
        }

        // 联赛操作不传球队
        if (!syncFavToServer(operator, null, league, watchStatus)) {
            return errorResponse("server_sync_failed", actionDesc + " 联赛(id=" + leagueId + ") 服务端同步失败，请稍后重试");
        }
        league.watchStatus = watchStatus;
        league.watchTime = System.currentTimeMillis();
        operator.updateLeague(league);
        operator.refreshWidget(appContext);

        String resultType = watchStatus == 1 ? "followed_type" : "unfollowed_type";
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put(resultType, "league");
        result.put("league_id", league.id != null ? league.id : "");
        result.put("name", league.name != null ? league.name : "");
        return result.toString();
    }

    // ── list ────────────────────────────────────────────────────────────────

    @Nullable
    private String handleList() {
        // Takes no parameters. Null favorite lists become empty arrays. The totals are the array
        // lengths after null entries are skipped, so a list of three teams with one null gives
        // total_teams 2.
        try {
            SportsStorageHelper.AiSportsOperator operator = AiOperatorRegistry.sportsOperator;
            if (operator == null) {
                throw new IllegalStateException("AiSportsHandler.Operator not registered in AiOperatorRegistry");
            }
            operator.initialize(appContext);
            List<Team> favTeams = operator.getFavoriteTeams();
            List<League> favLeagues = operator.getFavoriteLeagues();

            JSONArray teamsArray = teamsToJson(favTeams);
            JSONArray leaguesArray = leaguesToJson(favLeagues);

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("teams", teamsArray);
            result.put("leagues", leaguesArray);
            result.put("total_teams", teamsArray.length());
            result.put("total_leagues", leaguesArray.length());
            return result.toString();
        } catch (Exception e) {
            Log.e("AiSportsHandler", "handleList error", e);
            return errorResponse("internal_error", "查询关注列表失败: " + e.getMessage());
        }
    }

    // ── get_score / get_schedule ────────────────────────────────────────────

    @Nullable
    private String handleGetScore() {
        try {
            // A null result covers timeout, interruption, a task failure, or a task returning
            // null. All of these are reported as no_data.
            SportsWidgetContent content = fetchMatches();
            if (content == null) return errorResponse("no_data", "暂无比分数据");
            List<Match> matches = content.getMatchList();
            // true keeps only matches with at least one score set.
            JSONArray arr = matchesToJson(matches, true);
            return successResponse(arr);
        } catch (Exception e) {
            Log.e("AiSportsHandler", "handleGetScore error", e);
            return errorResponse("internal_error", "查询比分失败: " + e.getMessage());
        }
    }

    @Nullable
    private String handleGetSchedule() {
        try {
            SportsWidgetContent content = fetchMatches();
            if (content == null) return errorResponse("no_data", "暂无赛程数据");
            List<Match> matches = content.getMatchList();
            // false keeps every match, with or without scores.
            JSONArray arr = matchesToJson(matches, false);
            return successResponse(arr);
        } catch (Exception e) {
            Log.e("AiSportsHandler", "handleGetSchedule error", e);
            return errorResponse("internal_error", "查询赛程失败: " + e.getMessage());
        }
    }

    /**
     * Wraps a match array as {"status":"success","protocol_version":1,"total":n,"matches":[…]},
     * where total is the array length.
     */
    @NonNull
    public static String successResponse(JSONArray content) throws Exception {
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put("total", content.length());
        result.put("matches", content);
        return result.toString();
    }

    @Nullable
    public SportsWidgetContent fetchMatches() {
        // This check sits outside the try, so the exception reaches the callers' catch and becomes
        // internal_error, not no_data.
        SportsStorageHelper.AiSportsOperator operator = AiOperatorRegistry.sportsOperator;
        if (operator == null) {
            throw new IllegalStateException("AiSportsHandler.Operator not registered in AiOperatorRegistry");
        }

        // Each call creates its own single-thread executor and waits at most 5000 ms. shutdownNow
        // in finally interrupts a task that is still running after a timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<SportsWidgetContent> future = executor.submit(new MatchesRequestTask(this, operator));
            return future.get(5000, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            Log.w("AiSportsHandler", "requestMatchesWithTimeout: timed out");
            return null;
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that callers up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            Log.e("AiSportsHandler", "requestMatchesWithTimeout: failed", e);
            return null;
        } finally {
            executor.shutdownNow();
        }
    }

    // ── 辅助方法 ────────────────────────────────────────────────────────────

    public boolean syncFavToServer(Operator operator, @Nullable Team team, @Nullable League league, int watchStatus) {
        // Uses the same timeout pattern as fetchMatches. A timeout, an interruption, or any task
        // exception (including a null Boolean that fails to unbox) returns false, which the follow
        // methods report as server_sync_failed.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<Boolean> future = executor.submit(new FavSyncTask(this, operator, team, league, watchStatus));
            return future.get(5000, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            Log.w("AiSportsHandler", "syncFavToServer: timed out");
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            Log.e("AiSportsHandler", "syncFavToServer: failed", e);
            return false;
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Returns the first league whose name contains the query, or is contained in it. Null lists,
     * null entries and null names are skipped, and null is returned when nothing matches.
     */
    @Nullable
    public static League findLeagueInList(String query, @Nullable List<League> leagues) {
        if (leagues == null) return null;
        for (League l : leagues) {
            if (l == null || l.name == null) continue;
            if (l.name.contains(query) || query.contains(l.name)) return l;
        }
        return null;
    }

    /**
     * "status" is always "failed". The first argument is stored under "reason" as a code, and the
     * second under "message" as readable text.
     */
    @NonNull
    public static String errorResponse(String status, String reason) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", "failed");
            json.put("protocol_version", 1);
            json.put("reason", status);
            json.put("message", reason);
            return json.toString();
        } catch (Exception e) {
            // Used only if building the JSONObject throws. This fallback omits protocol_version
            // and inserts both strings as they are.
            return "{\"status\":\"failed\",\"reason\":\"" + status + "\",\"message\":\"" + reason + "\"}";
        }
    }

    // ── JSON 序列化工具 ──────────────────────────────────────────────────────

    @NonNull
    public static JSONArray leaguesToJson(@Nullable List<League> leagues) throws Exception {
        JSONArray arr = new JSONArray();
        if (leagues == null) return arr;
        for (League l : leagues) {
            if (l == null) continue;
            JSONObject obj = new JSONObject();
            obj.put("league_id", l.id != null ? l.id : "");
            obj.put("name", l.name != null ? l.name : "");
            obj.put("category", l.category != null ? l.category : "");
            arr.put(obj);
        }
        return arr;
    }

    @NonNull
    public static JSONArray teamsToJson(@Nullable List<Team> teams) throws Exception {
        JSONArray arr = new JSONArray();
        if (teams == null) return arr;
        for (Team t : teams) {
            if (t == null) continue;
            JSONObject obj = new JSONObject();
            obj.put("team_id", t.teamId != null ? t.teamId : "");
            obj.put("name", t.name != null ? t.name : "");
            obj.put("category", t.category != null ? t.category : "");
            obj.put("league_id", t.leagueId != null ? t.leagueId : "");
            arr.put(obj);
        }
        return arr;
    }

    /**
     * Writes prefix + "_team" and prefix + "_score", and leaves out each key whose value is null.
     * For example, prefix "home" with score 2 adds "home_score":2.
     */
    public static void putTeamAndScore(JSONObject obj, String prefix,
                                         @Nullable com.miui.personalassistant.service.sports.entity.match.Team team,
                                         @Nullable Integer score) throws Exception {
        if (team != null) {
            obj.put(prefix + "_team", team.getName() != null ? team.getName() : "");
        }
        if (score != null) {
            obj.put(prefix + "_score", score);
        }
    }

    @NonNull
    public static JSONArray matchesToJson(@Nullable List<Match> matches, boolean filterFinished) throws Exception {
        JSONArray arr = new JSONArray();
        if (matches == null) return arr;
        for (Match m : matches) {
            // With filtering on, a match is dropped only when both scores are null. A match with
            // home score 1 and a null away score is kept.
            if (filterFinished && m.getHomeScore() == null && m.getAwayScore() == null) {
                continue;
            }
            JSONObject obj = new JSONObject();
            obj.put("match_id", m.getMatchId() != null ? m.getMatchId() : "");
            putTeamAndScore(obj, "home", m.getHomeTeam(), m.getHomeScore());
            putTeamAndScore(obj, "away", m.getAwayTeam(), m.getAwayScore());
            // match_status is written directly, with no "" default, unlike the other fields.
            obj.put("match_status", m.getMatchStatus());
            obj.put("status_name", m.getStatusName() != null ? m.getStatusName() : "");
            obj.put("match_time", m.getMatchTime() != null ? m.getMatchTime() : "");
            obj.put("start_date", m.getStartDate() != null ? m.getStartDate() : "");
            obj.put("start_time", m.getStartTime() != null ? m.getStartTime() : "");
            obj.put("sports", m.getSports() != null ? m.getSports() : "");
            obj.put("league_id", m.getLeagueId() != null ? m.getLeagueId() : "");
            arr.put(obj);
        }
        return arr;
    }


    /**
     * Operator：体育操作接口
     *
     * <p>通过 {@link AiOperatorRegistry} 注入实现。
     */
    public interface Operator {

        // ── Widget 刷新 ──

        /**
         * 查询小部件数据。
         *
         * @param appWidgetId 小部件 ID
         * @return 小部件实体，可能为 null
         */
        @Nullable
        SportsWidget getWidget(int appWidgetId);

        /**
         * 查询小部件比分 / 赛程内容。
         *
         * @param context 上下文
         * @return 小部件内容，可能为 null
         */
        @Nullable
        SportsWidgetContent getWidgetContent(@NonNull Context context);

        /**
         * 刷新小部件，用于关注后更新界面。
         *
         * @param context 上下文
         */
        void refreshWidget(@NonNull Context context);

        /**
         * 更新单支球队（watchStatus）。
         */
        void updateTeam(@NonNull Team team);

        /**
         * 更新单个联赛（watchStatus）。
         */
        void updateLeague(@NonNull League league);

        /**
         * 按名称查询单支球队。
         */
        @Nullable
        Team findTeamByName(@NonNull String teamName);

        /**
         * 查询所有联赛列表。
         *
         * @return 联赛列表，可能为 null
         */
        @Nullable
        List<League> getAllLeagues();

        /**
         * 查询已关注的球队列表。
         *
         * @return 已关注的球队列表
         */
        @Nullable
        List<Team> getFavoriteTeams();

        /**
         * 查询所有球队列表。
         *
         * @return 球队列表，可能为 null
         */
        @Nullable
        List<Team> getAllTeams();

        /**
         * 查询已关注的联赛列表。
         *
         * @return 已关注的联赛列表
         */
        @Nullable
        List<League> getFavoriteLeagues();

        /**
         * 返回已关注的球队 ID 数组。
         *
         * @return teamId 数组，可能为 null
         */
        @Nullable
        int[] getFavoriteIds();

        /**
         * 查询联赛名称列表。
         */
        @Nullable
        List<String> getLeagueNames();

        /**
         * 获取运动小部件配置。
         */
        @Nullable
        SportsApi getSportsConfig(@NonNull Context context);

        /**
         * 确保联赛数据写入数据库。
         */
        void ensureLeagueInDb(@NonNull League league);
    }

}
