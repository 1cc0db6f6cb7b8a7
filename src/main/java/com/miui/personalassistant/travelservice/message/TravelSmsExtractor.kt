package com.miui.personalassistant.travelservice.message

/**
 * Reads a ticket message that the message app flagged as travel (TravelMessageReceiver's
 * "travel_msg") into the fields the receiver checks: the train or flight number, the departure
 * date (with year, or month and day only), departure time, the two stations or cities, the
 * ticket type (1 train, 2 flight, 0 unknown) and the action (1 booked, 2 refunded or cancelled,
 * 3 changed). A field the text doesn't carry stays null.
 */
object TravelSmsExtractor {

    class Result(
        val lineNum: String?,
        var monthDay: String?,
        var yearMonthDay: String?,
        val startHour: String?,
        val startCity: String?,
        val destCity: String?,
        val ticketType: Int,
        val createAction: Int
    )

    private val trainNo = Regex("([GDCZTKYLS]?\\d{1,4})次")
    private val flightNo = Regex("(?<![A-Z0-9])([A-Z][A-Z0-9]|[0-9][A-Z])(\\d{3,4})(?![0-9])")
    private val yearMonthDay = Regex("(\\d{4})年(\\d{1,2})月(\\d{1,2})日")
    private val isoDate = Regex("(\\d{4})-(\\d{1,2})-(\\d{1,2})")
    private val monthDay = Regex("(\\d{1,2})月(\\d{1,2})日")
    private val clock = Regex("(?<!\\d)(\\d{1,2}):(\\d{2})(?!\\d)")
    private const val HAN = "[\\u4e00-\\u9fa5]"
    private val route = Regex("($HAN{2,8}?)(?:站|机场)?(?:T\\d)?\\s*(?:\\d{1,2}:\\d{2}\\s*(?:开|起飞)?)?\\s*[-—~至到]\\s*($HAN{2,8}?)(?:站|机场)?(?:T\\d|\\s|\\d|，|,|。|$)")
    private val trainStart = Regex("($HAN{2,8}?)站?(\\d{1,2}:\\d{2})开")
    private val flightWords = listOf("航班", "起飞", "机票", "登机", "航空")
    private val trainWords = listOf("铁路", "12306", "列车", "车次", "检票")

    fun extract(text: String): Result {
        val train = trainNo.find(text)
        val isFlight = train == null && flightWords.any { text.contains(it) }
        val flight = if (isFlight) flightNo.find(text) else null
        val ticketType = when {
            train != null || (trainWords.any { text.contains(it) } && !isFlight) -> 1
            isFlight -> 2
            else -> 0
        }
        val lineNum = train?.groupValues?.get(1) ?: flight?.value

        val ymd = (yearMonthDay.find(text) ?: isoDate.find(text))?.let {
            "${it.groupValues[1]}年${pad(it.groupValues[2])}月${pad(it.groupValues[3])}日"
        }
        val md = if (ymd == null) monthDay.find(text)?.let { "${pad(it.groupValues[1])}月${pad(it.groupValues[2])}日" } else null
        val hour = clock.find(text)?.let { "${pad(it.groupValues[1])}:${it.groupValues[2]}" }

        var start: String? = null
        var dest: String? = null
        // The stations follow the number (a train's "次" included).
        val afterNo = text.substring((train ?: flight)?.range?.last?.plus(1) ?: 0)
        route.find(afterNo)?.let {
            start = it.groupValues[1]
            dest = it.groupValues[2]
        }
        if (start == null && ticketType == 1) {
            start = trainStart.find(text)?.groupValues?.get(1)
        }

        val action = when {
            text.contains("改签") -> 3
            text.contains("退票") || text.contains("已退") || text.contains("取消") -> 2
            else -> 1
        }
        return Result(lineNum, md, ymd, hour, start, dest, ticketType, action)
    }

    private fun pad(part: String) = if (part.length == 1) "0$part" else part
}
