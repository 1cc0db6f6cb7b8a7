/*
 * Names the 17 cursor columns for ski ranking data: a code column, then 8 columns for the current
 * record and 8 for the max record. COLUMNS gives their order, and insertCursorRow writes its
 * values by position in that order. Only CUR_RANK and COLUMNS are visible outside the object.
 */
package ski.repository

object VelveNorColumns {

    /**
     * Column 0, filled from DataVelveNor.code.
     */
    private const val CODE = "code"

    /**
     * 当前滑雪次数 分数
     */
    private const val CUR_SCORE = "current_score"

    /**
     * 当前滑雪次数 排名
     */
    const val CUR_RANK = "current_rank"

    /**
     * 当前滑雪次数 排名类型
     */
    private const val CUR_RANK_TYPE = "current_rank_type"

    /**
     * 当前定位 - 国家名称
     */
    private const val CUR_COUNTRY = "current_location_country"

    /**
     * 当前定位 - 省份名称
     */
    private const val CUR_PROVINCE = "current_location_province"

    /**
     * 当前定位 - 城市名称
     */
    private const val CUR_CITY = "current_location_city"

    /**
     * 当前定位 - 区/县名称
     */
    private const val CUR_DISTRICT = "current_location_district"

    /**
     * 当前定位 - 街道名称
     */
    private const val CUR_STREET = "current_location_street"

    /**
     * 最大滑雪次数 分数
     */
    private const val MAX_SCORE = "max_score"

    /**
     * 最大滑雪次数 排名
     */
    private const val MAX_RANK = "max_rank"

    /**
     * 最大滑雪次数 排名类型
     */
    private const val MAX_RANK_TYPE = "max_rank_type"

    /**
     * 最大定位 - 国家名称
     */
    private const val MAX_COUNTRY = "max_location_country"

    /**
     * 最大定位 - 省份名称
     */
    private const val MAX_PROVINCE = "max_location_province"

    /**
     * 最大定位 - 城市名称
     */
    private const val MAX_CITY = "max_location_city"

    /**
     * 最大定位 - 区/县名称
     */
    private const val MAX_DISTRICT = "max_location_district"

    /**
     * 最大定位 - 街道名称
     */
    private const val MAX_STREET = "max_location_street"

    @JvmField
    val COLUMNS = arrayOf(
        CODE, CUR_SCORE, CUR_RANK, CUR_RANK_TYPE, CUR_COUNTRY,
        CUR_PROVINCE, CUR_CITY, CUR_DISTRICT, CUR_STREET, MAX_SCORE,
        MAX_RANK, MAX_RANK_TYPE, MAX_COUNTRY, MAX_PROVINCE, MAX_CITY,
        MAX_DISTRICT, MAX_STREET
    )
}
