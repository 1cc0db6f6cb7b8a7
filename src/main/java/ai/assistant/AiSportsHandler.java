/*
 * Answers assistant requests about sports follows, scores and schedules; handleRequest reads the
 * "action" string from a Bundle and dispatches to follow/unfollow, list, score or schedule
 * handling, and each path returns a JSON string with status and protocol_version. Follow and
 * unfollow resolve one team or league from the request, push the change to the server on a
 * background task with a 5000 ms limit, and only after that succeeds write watchStatus and
 * watchTime locally and notify listeners. Score and schedule fetch widget content on a one-off
 * executor with the same limit and serialise its matches, while list reads the favourite teams and
 * leagues. The storage bridge is read from SharedServices.storageHelper on each request, and the
 * request paths catch exceptions and answer with errorResponse JSON instead of throwing.
 */
package ai.assistant;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.registry.SharedServices;
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper;
import com.miui.personalassistant.service.sports.entity.SportsWidget;
import com.miui.personalassistant.service.sports.entity.club.League;
import com.miui.personalassistant.service.sports.entity.club.Team;
import com.miui.personalassistant.service.sports.entity.match.Match;
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent;
import sports.SportsApi;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 体育赛事关注操作处理器，负责接收 AI 发来的操作请求并读写本地关注数据。
 * <p>
 * 请求格式: Bundle
 * <ul>
 *   <li>action=follow, team=球队名 → 按队名关注</li>
 *   <li>action=follow, team_id=球队 ID → 按队 ID 关注</li>
 *   <li>action=follow, league=联赛名 / league_id=联赛 ID → 按联赛关注</li>
 *   <li>action=unfollow, team / team_id / league / league_id → 对应取关</li>
 *   <li>action=list → 列出已关注球队/联赛</li>
 *   <li>action=get_score → 查询有比分的比赛</li>
 *   <li>action=get_schedule → 查询全部赛程</li>
 * </ul>
 */
public final class AiSportsHandler implements SettingRequestHandler {

    /**
     * Every response carries status, success or failed, plus protocol_version; failed responses
     * also carry reason and message, as built by errorResponse.
     */
    private static final String KEY_STATUS = "status";
    private static final String STATUS_SUCCESS = "success";
    private static final String STATUS_FAILED = "failed";
    private static final String KEY_PROTOCOL_VERSION = "protocol_version";
    /**
     * Written unchanged into success and error responses alike, except the fallback string in
     * errorResponse.
     */
    private static final int PROTOCOL_VERSION = 1;
    private static final String KEY_REASON = "reason";

    // ── 请求字段 key ──
    private static final String KEY_ACTION = "action";

    /**
     * Request keys for follow and unfollow; handleFav tries them in the order team, team_id,
     * league, league_id, and only the first non-empty one is used.
     */
    private static final String KEY_TEAM = "team";
    private static final String KEY_TEAM_ID = "team_id";
    private static final String KEY_LEAGUE = "league";
    private static final String KEY_LEAGUE_ID = "league_id";

    // ── 响应 type/字段 key ──
    private static final String KEY_FOLLOWED_TYPE = "followed_type";
    /**
     * A success response from follow uses followed_type and one from unfollow uses
     * unfollowed_type, with value team or league; the key is chosen by type == 1.
     */
    private static final String KEY_UNFOLLOWED_TYPE = "unfollowed_type";
    private static final String TYPE_TEAM = "team";
    private static final String TYPE_LEAGUE = "league";

    private static final String KEY_NAME = "name";

    private static final String KEY_TEAMS = "teams";
    private static final String KEY_LEAGUES = "leagues";

    // ── get_score / get_schedule 响应字段 key ──
    private static final String KEY_MATCHES = "matches";
    /**
     * Set to the length of the matches array by matchesResponse.
     */
    private static final String KEY_TOTAL = "total";

    // ── 比赛 JSON 字段 key ──
    private static final String KEY_STATUS_NAME = "status_name";
    /**
     * Keys of each match object written by matchesToJson; nullable string fields fall back to ""
     * so those keys are present, while home/away team and score keys may be absent.
     */
    private static final String KEY_MATCH_TIME = "match_time";
    private static final String KEY_MATCH_STATUS = "match_status";
    private static final String KEY_MATCH_ID = "match_id";
    private static final String KEY_SPORTS = "sports";
    private static final String KEY_START_DATE = "start_date";
    private static final String KEY_START_TIME = "start_time";

    // ── 数据获取超时时间 ──
    private static final long REQUEST_TIMEOUT_MS = 5000L;

    private static final String TAG = "AiSportsHandler";


    /**
     * Application context taken in the constructor; passed to initDatabase, notifyChanged and
     * getWidgetContent.
     */
    public final Context context;

    /**
     * 数据库操作接口，由调用方注册。
     * 实现方只需要提供 DB 操作能力，Context 由 Handler 自身持有（applicationContext）。
     */
    public interface Operator {
        /**
         * Every lookup here searches favourites before the full list, and a null return is treated
         * like an empty list.
         */
        @Nullable
        List<Team> getFavoriteTeams();

        @Nullable
        List<League> getFavoriteLeagues();

        @Nullable
        List<Team> getAllTeams();

        @Nullable
        List<League> getAllLeagues();

        /**
         * Besides normal use, findLeagueByName calls this with a league name: a team found under
         * that name supplies leagueId, category and sports for a constructed League.
         */
        @Nullable
        Team findTeamByName(@NonNull String teamName);

        void saveTeam(@NonNull Team team);

        /**
         * Called by ensureLeagueInDB before the server sync; updateLeague writes the new watch
         * state after a successful sync.
         */
        void saveLeague(@NonNull League league);

        void updateLeague(@NonNull League league);

        /**
         * Called after each successful local save of a follow or unfollow, never when the sync
         * fails.
         */
        void notifyChanged(@NonNull Context context);

        /**
         * 数据请求接口，用于同步关注状态到服务端。
         */
        @Nullable
        SportsApi getWidgetData(@NonNull Context context);

        /**
         * 获取小组件内容数据（含比赛列表）。
         *
         * @return SportsWidgetContent，获取失败返回 null
         */
        @Nullable
        SportsWidgetContent getWidgetContent(@NonNull Context context);

        /**
         * 返回所有 Widget ID 数组。
         *
         * @return Widget ID 数组，获取失败返回 null
         */
        @Nullable
        int[] getWidgetIds();

        /**
         * 根据 Widget ID 获取 SportsWidget 实体。
         *
         * @param widgetId 小组件 ID
         * @return SportsWidget 实体，获取失败返回 null
         */
        @Nullable
        SportsWidget getWidget(int widgetId);

        /**
         * 获取联赛名称列表。
         *
         * @return 联赛名称列表，无数据返回 null
         */
        @Nullable
        java.util.List<String> getLeagueNames();
    }

    /**
     * Only the application context of the argument is kept, not the argument itself.
     */
    public AiSportsHandler(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    @Nullable
    public String handleRequest(@Nullable Bundle extras) {
        // Null extras and an empty action are rejected before dispatch with different reason
        // codes, invalid_request and missing_action.
        if (extras == null) {
            return errorResponse("invalid_request", "extras is null");
        }

        String action = extras.getString(KEY_ACTION);
        if (TextUtils.isEmpty(action)) {
            return errorResponse("missing_action", "action 参数缺失");
        }

        // type: 1 为关注，2 为取消关注
        switch (action) {
            // The second argument is text only: it is prefixed to error messages such as
            // server_sync_failed and internal_error.
            case "follow":
                return handleFav(1, "关注", extras);
            case "unfollow":
                return handleFav(2, "取消关注", extras);
            case "get_score":
                return handleGetScore();
            case "get_schedule":
                return handleGetSchedule();
            case "list":
                return handleList();
            default:
                // The unknown action text is echoed back in the message so the caller can see what
                // was sent.
                return errorResponse("unsupported_action",
                        "不支持的 action: " + action);
        }
    }

    // ═══════════════════════════════════════════
    // follow/unfollow
    // ═══════════════════════════════════════════

    @Nullable
    public String handleFav(int type, @NonNull String actionDesc,
                            @Nullable Bundle extras) {
        // handleFav is public, so it repeats the null check done by handleRequest.
        if (extras == null) {
            return errorResponse("invalid_request", "extras is null");
        }

        String teamName = extras.getString(KEY_TEAM);
        String teamId = extras.getString(KEY_TEAM_ID);
        String leagueName = extras.getString(KEY_LEAGUE);
        String leagueId = extras.getString(KEY_LEAGUE_ID);

        // All four keys empty is rejected here, before the bridge is looked up or the database
        // initialised.
        if (TextUtils.isEmpty(teamName) && TextUtils.isEmpty(teamId)
                && TextUtils.isEmpty(leagueName) && TextUtils.isEmpty(leagueId)) {
            return errorResponse("missing_param",
                    "team/team_id 或 league/league_id 参数至少需要一个");
        }

        try {
            // Read on each call rather than cached; a null bridge becomes an internal_error
            // response through the catch below.
            SportsStorageHelper.SportsDataBridge operator = SharedServices.storageHelper;
            if (operator == null) {
                throw new IllegalStateException("AiSportsHandler.Operator not " +
                        "registered in AiOperatorRegistry");
            }

            // The database is initialised before any lookup or save on this path.
            operator.initDatabase(context);

            // Example: extras with team="A" and league_id="7" run only the team-name path;
            // league_id is ignored.
            if (!TextUtils.isEmpty(teamName)) {
                // 优先按球队名称处理
                return followTeamByName(operator, teamName, type, actionDesc);
            }

            if (!TextUtils.isEmpty(teamId)) {
                // 其次按 team_id 处理
                return followTeamById(operator, teamId, type, actionDesc);
            }

            // league/league_id 路径
            if (!TextUtils.isEmpty(leagueName)) {
                return followLeagueByName(operator, leagueName, type, actionDesc);
            }

            if (!TextUtils.isEmpty(leagueId)) {
                return followLeagueById(operator, leagueId, type, actionDesc);
            }

            return errorResponse("missing_param",
                    "team/team_id 或 league/league_id 参数至少需要一个");
        } catch (Exception e) {
            // findTeamById and findLeagueByName catch their own errors and return null (not_found).
            // This catch sees the other lookups' errors and registration, database init, save,
            // notify and JSON errors.
            Log.e(TAG, "handleFavChange error", e);
            // e.getMessage() may be null, which string concatenation turns into the text "null".
            return errorResponse("internal_error",
                    actionDesc + "操作失败: " + e.getMessage());
        }
    }

    // ═══════════════════════════════════════════
    // get_score / get_schedule
    // ═══════════════════════════════════════════

    /**
     * 处理查询比分请求，仅返回有比分的比赛。
     * <p>
     * 通过 {@link Operator#getWidgetContent(Context)} 在后台线程获取数据，带超时等待。
     */
    @NonNull
    private String handleGetScore() {
        try {
            // A null result (timeout, failure or no data) gives no_data rather than
            // internal_error; the catch sees a missing bridge and JSON errors.
            SportsWidgetContent content = fetchWidgetContent();
            if (content == null) {
                return errorResponse("no_data", "暂无比分数据");
            }
            // scoreOnly true drops matches with neither a home nor an away score.
            return matchesResponse(
                    matchesToJson(content.getMatchList(), true));
        } catch (Exception e) {
            Log.e(TAG, "handleGetScore error", e);
            return errorResponse("internal_error",
                    "查询比分失败: " + e.getMessage());
        }
    }

    /**
     * 处理查询赛程请求，返回所有比赛。
     * <p>
     * 通过 {@link Operator#getWidgetContent(Context)} 在后台线程获取数据，带超时等待。
     */
    @NonNull
    private String handleGetSchedule() {
        try {
            SportsWidgetContent content = fetchWidgetContent();
            if (content == null) {
                return errorResponse("no_data", "暂无赛程数据");
            }
            // scoreOnly false keeps every match in list order.
            return matchesResponse(
                    matchesToJson(content.getMatchList(), false));
        } catch (Exception e) {
            Log.e(TAG, "handleGetSchedule error", e);
            return errorResponse("internal_error",
                    "查询赛程失败: " + e.getMessage());
        }
    }

    /**
     * 在后台线程通过 {@link Operator#getWidgetContent} 获取内容数据，阻塞等待至超时。
     *
     * @return SportsWidgetContent，无数据、超时或失败返回 null
     */
    @Nullable
    public SportsWidgetContent fetchWidgetContent() {
        // A missing bridge is thrown, unlike other failures which return null, so callers report
        // it as internal_error.
        SportsStorageHelper.SportsDataBridge op = SharedServices.storageHelper;
        if (op == null) {
            throw new IllegalStateException("AiSportsHandler.Operator not " +
                    "registered in AiOperatorRegistry");
        }

        // A new single-thread executor per call; the finally block shuts it down so no worker
        // thread outlives the request.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<SportsWidgetContent> future = executor.submit(
                    () -> op.getWidgetContent(context));
            // Blocks the calling thread for at most 5000 ms; a late result is discarded and the
            // call returns null.
            return future.get(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            Log.w(TAG, "requestMatchesWithTimeout: timed out");
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see it.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            Log.e(TAG, "requestMatchesWithTimeout: failed", e);
            return null;
        } finally {
            // shutdownNow interrupts the worker if getWidgetContent is still running after a
            // timeout.
            executor.shutdownNow();
        }
    }

    /**
     * 将比赛列表转换为 JSONArray，支持筛选仅有比分的比赛。
     */
    @NonNull
    public static JSONArray matchesToJson(@Nullable List<Match> matches,
                                          boolean scoreOnly) throws Exception {
        JSONArray arr = new JSONArray();
        if (matches == null) return arr;
        for (Match m : matches) {
            // A match is skipped only when both scores are null; example: home 2 and away null is
            // kept and gets home_score 2 with no away_score key.
            if (scoreOnly && m.getHomeScore() == null && m.getAwayScore() == null) {
                continue;
            }
            JSONObject obj = new JSONObject();
            obj.put(KEY_MATCH_ID, m.getMatchId() != null ? m.getMatchId() : "");
            // This Team is the match entity's type, not the club Team used by the follow paths.
            putTeamAndScore(obj, "home", m.getHomeTeam(), m.getHomeScore());
            putTeamAndScore(obj, "away", m.getAwayTeam(), m.getAwayScore());
            // Unlike the string fields, match_status has no "" fallback and is written as
            // returned.
            obj.put(KEY_MATCH_STATUS, m.getMatchStatus());
            obj.put(KEY_STATUS_NAME, m.getStatusName() != null ? m.getStatusName() : "");
            obj.put(KEY_MATCH_TIME, m.getMatchTime() != null ? m.getMatchTime() : "");
            obj.put(KEY_START_DATE, m.getStartDate() != null ? m.getStartDate() : "");
            obj.put(KEY_START_TIME, m.getStartTime() != null ? m.getStartTime() : "");
            obj.put(KEY_SPORTS, m.getSports() != null ? m.getSports() : "");
            obj.put(KEY_LEAGUE_ID, m.getLeagueId() != null ? m.getLeagueId() : "");
            arr.put(obj);
        }
        return arr;
    }

    /**
     * 在 JSONObject 中写入 "{prefix}_team" 与 "{prefix}_score" 字段。
     */
    public static void putTeamAndScore(@NonNull JSONObject obj, @NonNull String prefix,
                                       @Nullable com.miui.personalassistant.service.sports.entity.match.Team team,
                                       @Nullable Integer score) throws Exception {
        // Null team or score leaves its key out rather than writing an empty value, so a consumer
        // must treat a missing home_score as no score.
        if (team != null) {
            obj.put(prefix + "_team", team.getName() != null ? team.getName() : "");
        }
        if (score != null) {
            obj.put(prefix + "_score", score);
        }
    }

    /**
     * 构建包含 match 数组的成功响应 JSON。
     */
    @NonNull
    public static String matchesResponse(@NonNull JSONArray matches) throws Exception {
        // total is taken from the array, so it always equals the number of match objects sent.
        JSONObject resp = new JSONObject();
        resp.put(KEY_STATUS, STATUS_SUCCESS);
        resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
        resp.put(KEY_TOTAL, matches.length());
        resp.put(KEY_MATCHES, matches);
        return resp.toString();
    }

    // ═══════════════════════════════════════════
    // list
    // ═══════════════════════════════════════════

    @NonNull
    private String handleList() {
        try {
            // Same bridge lookup and database initialisation as handleFav.
            SportsStorageHelper.SportsDataBridge operator = SharedServices.storageHelper;
            if (operator == null) {
                throw new IllegalStateException("AiSportsHandler.Operator not " +
                        "registered in AiOperatorRegistry");
            }

            operator.initDatabase(context);

            List<Team> followedTeams = operator.getFavoriteTeams();
            List<League> followedLeagues = operator.getFavoriteLeagues();

            // Null lists become empty arrays and null entries are skipped, so total_teams counts
            // written objects; example: favourites [t1, null, t2] give total_teams 2.
            JSONArray teamsJson = teamsToJson(followedTeams);
            JSONArray leaguesJson = leaguesToJson(followedLeagues);

            JSONObject resp = new JSONObject();
            resp.put(KEY_STATUS, STATUS_SUCCESS);
            resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
            resp.put(KEY_TEAMS, teamsJson);
            resp.put(KEY_LEAGUES, leaguesJson);
            resp.put("total_teams", teamsJson.length());
            resp.put("total_leagues", leaguesJson.length());

            return resp.toString();
        } catch (Exception e) {
            Log.e(TAG, "handleList error", e);
            return errorResponse("internal_error",
                    "查询关注列表失败: " + e.getMessage());
        }
    }

    // ═══════════════════════════════════════════
    // follow — 按名称
    // ═══════════════════════════════════════════

    @NonNull
    public String followTeamByName(@NonNull Operator operator,
                                   @NonNull String teamName, int type,
                                   @NonNull String actionDesc) throws Exception {
        // Lookup errors from findTeamByName propagate to handleFav and become internal_error; a
        // null result is not_found.
        Team team = findTeamByName(operator, teamName);
        if (team == null) {
            return errorResponse("not_found", "未找到球队: " + teamName);
        }

        // 先同步服务端，成功后再落本地
        if (!syncFavToServer(operator, team, null, type)) {
            // On sync failure nothing is saved and notifyChanged is not called, so local state
            // stays as it was.
            return errorResponse("server_sync_failed",
                    actionDesc + " " + teamName + " 服务端同步失败，请稍后重试");
        }

        // watchStatus takes the action code directly, 1 after follow and 2 after unfollow;
        // watchTime is wall-clock milliseconds.
        team.watchStatus = type;
        team.watchTime = System.currentTimeMillis();
        operator.saveTeam(team);
        operator.notifyChanged(context);

        // Any type other than 1 is reported as unfollowed; handleRequest only passes 1 or 2.
        String typeKey = (type == 1) ? KEY_FOLLOWED_TYPE : KEY_UNFOLLOWED_TYPE;
        JSONObject resp = new JSONObject();
        resp.put(KEY_STATUS, STATUS_SUCCESS);
        resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
        resp.put(typeKey, TYPE_TEAM);
        resp.put(KEY_TEAM_ID, team.teamId != null ? team.teamId : "");
        resp.put(KEY_NAME, team.name != null ? team.name : "");

        return resp.toString();
    }

    /**
     * Same steps as followTeamByName except the lookup and the error text; findTeamById swallows
     * its errors, so lookup failures here surface as not_found.
     */
    @NonNull
    public String followTeamById(@NonNull Operator operator,
                                 @NonNull String teamId, int type,
                                 @NonNull String actionDesc) throws Exception {
        // 在已关注及全部球队中按 team_id 查找
        Team team = findTeamById(operator, teamId);
        if (team == null) {
            return errorResponse("not_found", "未找到球队 ID: " + teamId);
        }

        // 先同步服务端，成功后再落本地
        if (!syncFavToServer(operator, team, null, type)) {
            return errorResponse("server_sync_failed",
                    actionDesc + " 球队(id=" + teamId + ") 服务端同步失败，请稍后重试");
        }

        team.watchStatus = type;
        team.watchTime = System.currentTimeMillis();
        operator.saveTeam(team);
        operator.notifyChanged(context);

        String typeKey = (type == 1) ? KEY_FOLLOWED_TYPE : KEY_UNFOLLOWED_TYPE;
        JSONObject resp = new JSONObject();
        resp.put(KEY_STATUS, STATUS_SUCCESS);
        resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
        resp.put(typeKey, TYPE_TEAM);
        resp.put(KEY_TEAM_ID, team.teamId != null ? team.teamId : "");
        resp.put(KEY_NAME, team.name != null ? team.name : "");

        return resp.toString();
    }

    /**
     * The League may be one built by findLeagueByName from team data rather than read from
     * storage.
     */
    @NonNull
    public String followLeagueByName(@NonNull Operator operator,
                                     @NonNull String leagueName, int type,
                                     @NonNull String actionDesc) throws Exception {
        League league = findLeagueByName(operator, leagueName);
        if (league == null) {
            return errorResponse("not_found", "未找到联赛: " + leagueName);
        }

        // 先保证联赛存在于数据库，再同步服务端并落本地。
        ensureLeagueInDB(operator, league);

        // 先同步服务端，成功后再落本地
        if (!syncFavToServer(operator, null, league, type)) {
            return errorResponse("server_sync_failed",
                    actionDesc + " " + leagueName + " 服务端同步失败，请稍后重试");
        }

        // Stored with updateLeague, not saveLeague, after the sync succeeded.
        league.watchStatus = type;
        league.watchTime = System.currentTimeMillis();
        operator.updateLeague(league);
        operator.notifyChanged(context);

        String typeKey = (type == 1) ? KEY_FOLLOWED_TYPE : KEY_UNFOLLOWED_TYPE;
        JSONObject resp = new JSONObject();
        resp.put(KEY_STATUS, STATUS_SUCCESS);
        resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
        resp.put(typeKey, TYPE_LEAGUE);
        resp.put(KEY_LEAGUE_ID, league.id != null ? league.id : "");
        resp.put(KEY_NAME, league.name != null ? league.name : "");

        return resp.toString();
    }

    /**
     * Matches league_id exactly in favourites, then in all leagues, with none of the fuzzy
     * fallbacks of the name path; lookup errors propagate as internal_error.
     */
    @NonNull
    public String followLeagueById(@NonNull Operator operator,
                                   @NonNull String leagueId, int type,
                                   @NonNull String actionDesc) throws Exception {
        League league = findLeagueById(operator, leagueId);
        if (league == null) {
            return errorResponse("not_found", "未找到联赛 ID: " + leagueId);
        }

        // 先保证联赛存在于数据库，再同步服务端
        ensureLeagueInDB(operator, league);

        // 先同步服务端，成功后再落本地
        if (!syncFavToServer(operator, null, league, type)) {
            return errorResponse("server_sync_failed",
                    actionDesc + " 联赛(id=" + leagueId + ") 服务端同步失败，请稍后重试");
        }

        league.watchStatus = type;
        league.watchTime = System.currentTimeMillis();
        operator.updateLeague(league);
        operator.notifyChanged(context);

        String typeKey = (type == 1) ? KEY_FOLLOWED_TYPE : KEY_UNFOLLOWED_TYPE;
        JSONObject resp = new JSONObject();
        resp.put(KEY_STATUS, STATUS_SUCCESS);
        resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
        resp.put(typeKey, TYPE_LEAGUE);
        resp.put(KEY_LEAGUE_ID, league.id != null ? league.id : "");
        resp.put(KEY_NAME, league.name != null ? league.name : "");

        return resp.toString();
    }

    // ═══════════════════════════════════════════
    // 查找球队/联赛
    // ═══════════════════════════════════════════

    @Nullable
    private Team findTeamByName(@NonNull Operator operator,
                                @NonNull String teamName) {
        // Exact, case-sensitive comparison with team.name; favourites are searched first, so a
        // followed team wins over a same-named entry in the full list.
        try {
            List<Team> favorites = operator.getFavoriteTeams();
            if (favorites != null) {
                for (Team team : favorites) {
                    if (team != null && teamName.equals(team.name)) {
                        return team;
                    }
                }
            }

            // Reached only when no favourite has this exact name.
            Log.i(TAG, "findTeamByName: not in favorites, searching all for: " + teamName);
            List<Team> allTeams = operator.getAllTeams();
            if (allTeams != null) {
                for (Team team : allTeams) {
                    if (team != null && teamName.equals(team.name)) {
                        return team;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and rethrown, so the caller reports internal_error, not not_found.
            Log.e(TAG, "findTeamByName error", e);
            throw e;
        }
        return null;
    }

    @Nullable
    private Team findTeamById(@NonNull Operator operator,
                              @NonNull String teamId) {
        try {
            List<Team> favorites = operator.getFavoriteTeams();
            if (favorites != null) {
                for (Team team : favorites) {
                    if (team != null && teamId.equals(team.teamId)) {
                        return team;
                    }
                }
            }
            List<Team> allTeams = operator.getAllTeams();
            if (allTeams != null) {
                for (Team team : allTeams) {
                    if (team != null && teamId.equals(team.teamId)) {
                        return team;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "findTeamById error", e);
        }
        return null;
    }

    @Nullable
    private League findLeagueByName(@NonNull Operator operator,
                                    @NonNull String leagueName) {
        // Six steps, first non-null wins: exact name in favourites, exact name in all leagues,
        // substring match in favourites, substring match in all, a team named like the league, and
        // the league-name list.
        League league = null;
        try {
            List<League> favorites = operator.getFavoriteLeagues();
            if (favorites != null) {
                for (League l : favorites) {
                    if (l != null && leagueName.equals(l.name)) {
                        league = l;
                        break;
                    }
                }
            }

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

            // 精确匹配失败时，在已有联赛列表中模糊匹配
            if (league == null) {
                // Both lists are fetched again from the operator rather than reused from the
                // exact-match steps.
                league = findLeagueInList(leagueName, operator.getFavoriteLeagues());
            }
            if (league == null) {
                league = findLeagueInList(leagueName, operator.getAllLeagues());
            }

            // 数据库无匹配时，按名称查找球队，用球队的 leagueId 构造 League 对象
            if (league == null) {
                // Example: leagueName "X" and a team named "X" with leagueId "L1" give a new
                // League with id "L1", name "X" and subCategory "X".
                Team teamOfLeague = operator.findTeamByName(leagueName);
                if (teamOfLeague != null && teamOfLeague.leagueId != null) {
                    league = new League();
                    league.id = teamOfLeague.leagueId;
                    league.name = leagueName;
                    league.category = teamOfLeague.category;
                    league.subCategory = leagueName;
                    league.sports = teamOfLeague.sports;
                }
            }

            // 最终兜底：在联赛名称列表中模糊匹配，再通过同名球队数据确定 league_id
            if (league == null) {
                java.util.List<String> allNames = operator.getLeagueNames();
                if (allNames != null) {
                    for (String widgetName : allNames) {
                        if (widgetName == null || widgetName.isEmpty()) continue;
                        // Substring match in either direction; the first name in list order whose
                        // same-named team has a leagueId wins, and names without such a team are
                        // passed over.
                        if (leagueName.contains(widgetName) || widgetName.contains(leagueName)) {
                            Team matchedTeam = operator.findTeamByName(widgetName);
                            if (matchedTeam != null && matchedTeam.leagueId != null) {
                                league = new League();
                                league.id = matchedTeam.leagueId;
                                league.name = widgetName;
                                league.category = matchedTeam.category;
                                league.subCategory = widgetName;
                                league.sports = matchedTeam.sports;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error here becomes null, so the caller answers not_found.
            Log.e(TAG, "findLeagueByName error", e);
            league = null;
        }
        return league;
    }

    @Nullable
    private League findLeagueById(@NonNull Operator operator,
                                  @NonNull String leagueId) {
        try {
            List<League> favorites = operator.getFavoriteLeagues();
            if (favorites != null) {
                for (League l : favorites) {
                    if (l != null && leagueId.equals(l.id)) {
                        return l;
                    }
                }
            }
            List<League> allLeagues = operator.getAllLeagues();
            if (allLeagues != null) {
                for (League l : allLeagues) {
                    if (l != null && leagueId.equals(l.id)) {
                        return l;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and rethrown, so followLeagueById answers internal_error.
            Log.e(TAG, "findLeagueById error", e);
            throw e;
        }
        return null;
    }

    /**
     * 确保联赛存在于本地数据库，失败也不阻断主流程。
     */
    private void ensureLeagueInDB(@NonNull Operator operator, @NonNull League league) {
        // Save errors are only logged so the sync and update still run.
        try {
            operator.saveLeague(league);
        } catch (Exception e) {
            Log.e(TAG, "ensureLeagueInDB error", e);
        }
    }

    @Nullable
    public static League findLeagueInList(String leagueName, List<League> leagues) {
        // Returns the first league in list order whose name contains, or is contained in,
        // leagueName; example: "Cup" against ["World Cup", "Cup"] returns "World Cup", since it
        // comes first and contains "Cup".
        if (leagues == null) return null;
        for (League l : leagues) {
            if (l != null && l.name != null
                    && (leagueName.contains(l.name) || l.name.contains(leagueName))) {
                return l;
            }
        }
        return null;
    }

    // ═══════════════════════════════════════════
    // 服务端同步
    // ═══════════════════════════════════════════

    public boolean syncFavToServer(@NonNull Operator operator,
                                   @Nullable Team team,
                                   @Nullable League league,
                                   int type) {
        // Exactly one of team and league is non-null, depending on the calling path; FavSyncTask's
        // Boolean result decides whether local state is written.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // 在后台线程同步关注状态，超时视为失败
            Future<Boolean> future = executor.submit(
                    new FavSyncTask(this, operator, team, league, type));
            // A null Boolean from the task would fail unboxing and land in the generic catch,
            // returning false.
            return future.get(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            Log.w(TAG, "syncFavToServer: timed out");
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            Log.e(TAG, "syncFavToServer: failed", e);
            return false;
        } finally {
            // Interrupts the sync task if it is still running after a timeout.
            executor.shutdownNow();
        }
    }

    // ═══════════════════════════════════════════
    // JSON 构建
    // ═══════════════════════════════════════════

    @NonNull
    public static JSONArray teamsToJson(@Nullable List<Team> teams) throws Exception {
        // Null entries are skipped and null fields become "", so every team object has all four
        // keys.
        JSONArray arr = new JSONArray();
        if (teams == null) return arr;
        for (Team t : teams) {
            if (t == null) continue;
            JSONObject obj = new JSONObject();
            obj.put(KEY_TEAM_ID, t.teamId != null ? t.teamId : "");
            obj.put(KEY_NAME, t.name != null ? t.name : "");
            obj.put("category", t.category != null ? t.category : "");
            obj.put(KEY_LEAGUE_ID, t.leagueId != null ? t.leagueId : "");
            arr.put(obj);
        }
        return arr;
    }

    @NonNull
    public static JSONArray leaguesToJson(@Nullable List<League> leagues) throws Exception {
        // League objects carry only league_id, name and category.
        JSONArray arr = new JSONArray();
        if (leagues == null) return arr;
        for (League l : leagues) {
            if (l == null) continue;
            JSONObject obj = new JSONObject();
            obj.put(KEY_LEAGUE_ID, l.id != null ? l.id : "");
            obj.put(KEY_NAME, l.name != null ? l.name : "");
            obj.put("category", l.category != null ? l.category : "");
            arr.put(obj);
        }
        return arr;
    }

    // ═══════════════════════════════════════════
    // 响应工具
    // ═══════════════════════════════════════════

    @NonNull
    public static String errorResponse(@NonNull String reason,
                                       @NonNull String message) {
        // Builds a failed response with the given reason code and human-readable message.
        try {
            JSONObject resp = new JSONObject();
            resp.put(KEY_STATUS, STATUS_FAILED);
            resp.put(KEY_PROTOCOL_VERSION, PROTOCOL_VERSION);
            resp.put(KEY_REASON, reason);
            resp.put("message", message);
            return resp.toString();
        } catch (Exception e) {
            // Built by plain concatenation and lacks protocol_version.
            return "{\"status\":\"failed\",\"reason\":\"" + reason
                    + "\",\"message\":\"" + message + "\"}";
        }
    }
}
