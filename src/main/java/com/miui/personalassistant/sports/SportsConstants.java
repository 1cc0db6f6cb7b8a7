package com.miui.personalassistant.sports;

/**
 * @Description we define constants in this class.
 */
public class SportsConstants {

    /**
     * 足球
     */
    public static final String SPORT_FOOTBALL = "football";
    /**
     * 篮球
     */
    public static final String SPORT_BASKETBALL = "basketball";

    /**
     * 虎扑包名
     */
    public static final String PACKAGE_HUPU = "com.hupu.games";
    /**
     * 虎扑版本号不低于此值时，唤起虎扑使用带过滤广告参数的 schema。
     */
    public static final int VERSION_CODE_WITHOUT_AD = 7686;
    /**
     * 跳转虎扑赛事时拼接在 schema 后的过滤广告参数。
     */
    public static final String FILTER_AD_MATCH = "?r=xiaomicard";

    /**
     * 比赛进程：点球大战
     */
    public static final String MATCH_STAGE_FOOTBALL_SHOOTOUT = "5";

    /**
     * 赛程模块添加过滤 广告赛事 schema
     * 多个素材赛事 schema 中已有参数，需要拼接 FILTER_AD_LEAGUE 而不是 FILTER_AD_MATCH
     */
    public static final String FILTER_AD_LEAGUE = "&r=xiaomicard";

    /**
     * 比赛进程：加时下
     */
    public static final String MATCH_STAGE_FOOTBALL_HALF_OVERTIME = "13";

    /**
     * 比赛进程：半场
     */
    public static final String MATCH_STAGE_FOOTBALL_HALF_TIME = "11";

    /**
     * 收藏状态：收藏
     */
    public static final int FAV_YES = 1;

    /**
     * 收藏状态：取消收藏
     */
    public static final int FAV_NO = 2;

    /**
     * 收藏状态：收藏加头条
     */
    public static final int FAV_FOCUS_YES = 3;

}
