/*
 * Renders the 2x2 anniversary widget from an AnniversaryWidgetData into the remote view laid out
 * by pa_widget_anniversary_2x2. Control starts in showAnniversaryData, which picks one of three
 * cards (guide, single item, or a list of up to two items) by the list size. The single card
 * reaches either the today banner in showSpecialDateCard or the countdown header in
 * showTitleCountdown. The list card sends each shown item through bindMultiAnniversaryItems into
 * bindSingleItem or a milestone branch. All methods write only through the base class's setters,
 * so for any view id the last visibility or text set in a pass wins, and the order of calls
 * decides what shows.
 */
package com.miui.personalassistant.service.aireco.anniversary.widget

import android.content.Context
import android.view.View

import androidx.appfunctions.y_2

import com.miui.launcher.overlay.server.pane.OverlayPaneLogger
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.aireco.anniversary.comm.AnniversaryItemType
import com.miui.personalassistant.service.aireco.anniversary.comm.AnniversaryType
import com.miui.personalassistant.service.aireco.anniversary.comm.RemoteAnniversaryType
import com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryInfo
import com.miui.personalassistant.service.aireco.anniversary.entity.AnniversaryWidgetData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.express.util.DateUtil
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog

import text.AiRecoLog

import app.countdown.CountDownHelper

import app.util.date.DateParser

import anniversary.widget.AnniversaryNicknameHelper

import java.util.Date

/**
 * Binds anniversary data to one widget instance; the instanceId and the fixed 2x2 layout resource
 * go to BaseRemoteView, and every view change here goes through its setter methods.
 */
class AnniversaryRemoteView(context: Context, instanceId: String) :
    BaseRemoteView(context, instanceId, R.layout.pa_widget_anniversary_2x2) {
    /**
     * Tag passed to AppLog and OverlayPaneLogger for every log line this view writes.
     */
    private val logTag = "ZalneZa_AnniversaryRemoteView"

    /**
     * Fills one row of the list card: its title text, which of the three marker views shows, and a
     * date line. Each view id is a resolved resource id from bindMultiAnniversaryItems. The
     * widget-level anniversaryType picks both the title wording and the icon set.
     */
    private fun bindSingleItem(
        itemTv: Int, item: AnniversaryInfo, itemNew: Int, oval: Int, todayIcon: Int, dateTv: Int,
        anniversaryType: AnniversaryType
    ) {
        // Only WEDDING, LOVE and CUSTOMDAY get a fixed label; every other widget type shows the
        // item's own name as the title.
        when (anniversaryType) {
            AnniversaryType.WEDDING -> {
                // On the day itself (countdown 0) the wedding label is wrapped in the today
                // template; on any other day the bare label is shown.
                setTextViewText(
                    itemTv,
                    if (item.countdown == 0) StringUtils.getFormattedString(
                        R.string.pa_widget_anniversary_today_template,
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_wedding_day)
                    )
                    else PAApplication.instance.getString(R.string.pa_widget_anniversary_type_wedding_day)
                )
            }

            AnniversaryType.LOVE -> {
                setTextViewText(
                    itemTv,
                    if (item.countdown == 0) y_2.a(
                        "",
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_love_day)
                    )
                    else PAApplication.instance.getString(R.string.pa_widget_anniversary_type_love_day)
                )
            }

            // A custom-day widget can still hold items whose remote type is love day or wedding
            // day; those rows get the same fixed labels as the matching widget type, and any other
            // remote type falls back to the item name.
            AnniversaryType.CUSTOMDAY -> {
                when (item.anniversaryType) {
                    RemoteAnniversaryType.LOVEDAY -> {

                        setTextViewText(
                            itemTv,
                            if (item.countdown == 0) StringUtils.getFormattedString(
                                R.string.pa_widget_anniversary_today_template,
                                PAApplication.instance.getString(R.string.pa_widget_anniversary_type_love_day)
                            )
                            else PAApplication.instance.getString(R.string.pa_widget_anniversary_type_love_day)
                        )
                    }

                    RemoteAnniversaryType.WEDDINGDAY -> {
                        setTextViewText(
                            itemTv,
                            if (item.countdown == 0) StringUtils.getFormattedString(
                                R.string.pa_widget_anniversary_today_template,
                                PAApplication.instance.getString(R.string.pa_widget_anniversary_type_wedding_day)
                            )
                            else PAApplication.instance.getString(R.string.pa_widget_anniversary_type_wedding_day)
                        )
                    }

                    else -> {
                        setTextViewText(itemTv, item.name)
                    }
                }
            }

            else -> {
                setTextViewText(itemTv, item.name)
            }
        }
        // Runs after the title is set and is independent of it, so a row just added in the last
        // five minutes shows the new marker even on its own day.
        updateItemVisibility(item, itemNew, oval, todayIcon, anniversaryType)
        // The date line has two forms: on the day, only the date; otherwise "<days><after-day
        // text>|<date>", e.g. a countdown of 12 gives "12", the after-day string, a pipe, then the
        // month-day date.
        if (item.countdown == 0) {
            setDateText(dateTv, item)
        } else {
            // Lunar items take their date text from CountDownHelper.getLunarDate with false as the
            // second argument, the same call setDateText makes, so both forms of the line agree on
            // lunar dates.
            if (item.lunar) {
                setTextViewText(
                    dateTv,
                    item.countdown.toString() + PAApplication.instance.getString(R.string.pa_widget_anniversary_after_day) + "|" + CountDownHelper.getLunarDate(
                        item.date,
                        false
                    )
                )
            } else {
                val date =
                    item.countdown.toString() + PAApplication.instance.getString(R.string.pa_widget_anniversary_after_day)
                // item.date is parsed with the fixed "yyyyMMdd" pattern and formatted with the
                // month-day pattern, so no year appears in a row's date line.
                var formatTimeString =
                    TimeUtils.getFormatTimeString(
                        DateParser.parse(item.date, arrayOf("yyyyMMdd")).time,
                        PAApplication.instance.getString(R.string.pa_comm_time_month_day)
                    )
                setTextViewText(dateTv, "$date|$formatTimeString")
            }
        }
    }

    /**
     * Builds the header date text for the single card. The first four characters of date act as
     * the year; a year of "0000" switches the output to a form without a year. Precondition: date
     * has at least four characters, or subSequence throws.
     */
    private fun getDisplayDate(
        date: String,
        lunar: Boolean
    ): String {
        return if (lunar) {
            // A lunar date passes false to getLunarDate when the year is "0000" and true
            // otherwise; the gregorian branches below make the same split between the month-day
            // and year-month-day patterns.
            if (date.subSequence(0, 4) == "0000") {
                CountDownHelper.getLunarDate(date, false)
            } else {
                CountDownHelper.getLunarDate(date, true)
            }
        } else {
            // A gregorian date with year "0000" still goes through DateParser with "yyyyMMdd" and
            // is then shown with the month-day pattern only.
            if (date.subSequence(0, 4) == "0000") {
                TimeUtils.getFormatTimeString(
                    DateParser.parse(date, arrayOf("yyyyMMdd")).time,
                    PAApplication.instance.getString(R.string.pa_comm_time_month_day)
                )
            } else {
                TimeUtils.getFormatTimeString(
                    DateParser.parse(date, arrayOf("yyyyMMdd")).time,
                    PAApplication.instance.getString(R.string.pa_comm_time_year_month_day)
                )
            }
        }
    }

    /**
     * Writes a date with no countdown prefix into dateTv; used for rows on the day itself and for
     * every milestone row, whatever its countdown.
     */
    private fun setDateText(dateTv: Int, item: AnniversaryInfo) {
        // The gregorian text is computed before the lunar check, so item.date is parsed as
        // "yyyyMMdd" even for lunar items whose text comes from getLunarDate.
        var formatTimeString =
            TimeUtils.getFormatTimeString(
                DateParser.parse(item.date, arrayOf("yyyyMMdd")).time,
                PAApplication.instance.getString(R.string.pa_comm_time_month_day)
            )
        setTextViewText(dateTv, if (item.lunar) CountDownHelper.getLunarDate(item.date, false) else formatTimeString)
    }

    /**
     * Switches the single card to its countdown header: the title is formattedString, the big
     * number is info.countdown, the unit is the after-day string, and the sub-title is the date
     * from getDisplayDate. It hides every today-title view that showAnniversaryData may have
     * turned on earlier.
     */
    private fun showTitleCountdown(
        formattedString: String,
        info: AnniversaryInfo,
        anniversaryType: AnniversaryType
    ) {
        // CUSTOMDAY uses its own countdown view and all other types share the general one; the
        // other view is hidden each time, so only one countdown number is visible.
        if (anniversaryType == AnniversaryType.CUSTOMDAY) {
            setViewVisibility(R.id.anniversary_title_countdown, View.GONE)
            setViewVisibility(R.id.anniversary_title_custom_countdown, View.VISIBLE)
            setTextViewText(R.id.anniversary_title_custom_countdown, info.countdown.toString())
        } else {
            setViewVisibility(R.id.anniversary_title_custom_countdown, View.GONE)
            setViewVisibility(R.id.anniversary_title_countdown, View.VISIBLE)
            setTextViewText(R.id.anniversary_title_countdown, info.countdown.toString())
        }
        // All three today-title views are hidden here, which undoes the view showAnniversaryData
        // turned on for the type before choosing this path.
        setViewVisibility(R.id.anniversary_title_today_wedding, View.GONE)
        setViewVisibility(R.id.anniversary_title_today_custom, View.GONE)
        setViewVisibility(R.id.anniversary_title_today_general, View.GONE)
        setViewVisibility(R.id.anniversary_unit_desc, View.VISIBLE)
        setViewVisibility(R.id.sub_title_special_date, View.GONE)
        setViewVisibility(R.id.title, View.VISIBLE)
        setViewVisibility(R.id.sub_title, View.VISIBLE)
        setTextViewText(R.id.title, formattedString)

        setTextViewText(
            R.id.anniversary_unit_desc,
            PAApplication.instance.getString(R.string.pa_widget_anniversary_after_day)
        )
        // Unlike the list rows, the header date can include the year, because getDisplayDate keeps
        // it unless the year part is "0000".
        setTextViewText(R.id.sub_title, getDisplayDate(info.date, info.lunar))
    }

    /**
     * Shows exactly one of three marker views for a row (new, today or plain oval) and sets its
     * icon. Recency wins over today, which wins over the plain marker.
     */
    private fun updateItemVisibility(
        item: AnniversaryInfo,
        itemNew: Int,
        oval: Int,
        todayIcon: Int,
        anniversaryType: AnniversaryType
    ) {

        // Age of the item in milliseconds since updateTime. An updateTime in the future gives a
        // negative value, which also counts as new.
        val time = System.currentTimeMillis() - item.updateTime
        // The limit is 60000 * 5 = 300000 ms, five minutes. An item updated two minutes ago has
        // age 120000, which is below the limit, so it gets the new marker whatever its countdown.
        if (time < (60000L * 5)) {
            setViewVisibility(itemNew, View.VISIBLE)
            setViewVisibility(todayIcon, View.GONE)
            setViewVisibility(oval, View.GONE)
            setItemIcon(itemNew, anniversaryType, AnniversaryItemType.NEW)
        } else {
            // Past the five-minute window, countdown 0 selects the today marker and any other
            // countdown the plain oval.
            if (item.countdown == 0) {
                setViewVisibility(todayIcon, View.VISIBLE)
                setViewVisibility(itemNew, View.GONE)
                setViewVisibility(oval, View.GONE)
                setItemIcon(todayIcon, anniversaryType, AnniversaryItemType.TODAY)
            } else {
                setViewVisibility(oval, View.VISIBLE)
                setViewVisibility(itemNew, View.GONE)
                setViewVisibility(todayIcon, View.GONE)
                setItemIcon(oval, anniversaryType, AnniversaryItemType.GENERAL)
            }
        }
    }

    /**
     * Picks the drawable for a marker view from the widget type and the marker kind. Birthday-like
     * types share one icon set, and wedding, love and custom types share another.
     */
    private fun setItemIcon(
        imageViewId: Int, anniversaryType: AnniversaryType,
        itemViewType: AnniversaryItemType
    ) {
        when (anniversaryType) {
            // NOTHING only logs and returns, leaving whatever drawable the marker view already
            // has.
            AnniversaryType.NOTHING -> {
                AppLog.info(logTag, "showItemUI NOTHING")
                return
            }

            // The three birthday-like types share the birthday new and today icons; their plain
            // marker uses the anniversary oval drawable.
            AnniversaryType.BIRTHDAY_ME, AnniversaryType.SPECIAL_DAY_BABY_HUNDRED,
            AnniversaryType.BIRTHDAY_OHTER -> {
                when (itemViewType) {
                    AnniversaryItemType.NEW -> {
                        setImageViewResource(
                            imageViewId,
                            R.drawable.pa_widget_anniversary_birthday_item_new_icon
                        )
                    }

                    AnniversaryItemType.TODAY -> {
                        setImageViewResource(
                            imageViewId,
                            R.drawable.pa_widget_anniversary_birthday_item_today_icon
                        )
                    }

                    AnniversaryItemType.GENERAL -> {
                        setImageViewResource(
                            imageViewId,
                            R.drawable.pa_widget_anniversary_item_oval
                        )
                    }
                }

            }

            // The wedding, lovely, love and custom types use the flag icons for new and today and
            // the schedule reminder oval for the plain marker.
            AnniversaryType.WEDDING, AnniversaryType.SPECIAL_DAY_LOVELY,
            AnniversaryType.LOVE, AnniversaryType.CUSTOMDAY -> {
                when (itemViewType) {
                    AnniversaryItemType.NEW -> {
                        setImageViewResource(
                            imageViewId,
                            R.drawable.pa_widget_flag_icon_reminder_new
                        )
                    }

                    AnniversaryItemType.TODAY -> {
                        setImageViewResource(
                            imageViewId,
                            R.drawable.pa_widget_flag_item_today_icon
                        )
                    }

                    AnniversaryItemType.GENERAL -> {
                        setImageViewResource(
                            imageViewId,
                            R.drawable.pa_widget_schedule_reminder_item_oval
                        )
                    }
                }
            }
        }
    }

    /**
     * Binds each entry of anniversaryList into a numbered row of the list card. The caller always
     * passes a sublist of at most two items. Row ids are resolved by name at run time, so the
     * layout must declare matching ids for every row number used.
     */
    private fun bindMultiAnniversaryItems(
        anniversaryList: List<AnniversaryInfo>,
        anniversaryType: AnniversaryType
    ) {
        var index = 0
        val anniversaryListSize: Int = anniversaryList.size
        var item: AnniversaryInfo
        // The loop walks the list in order; the first entry fills row 1 and the second fills row
        // 2.
        while (index < anniversaryListSize) {
            item = anniversaryList[index]
            // Incremented before the id lookups, so row names are 1-based: the first item binds to
            // item_1, oval_1, coming_event_1 and new_event_1.
            index++
            val itemId = context.resources.getIdentifier(
                "item_" + index, "id",
                context.packageName
            )
            val ovalId = context.resources.getIdentifier(
                "oval_" + index, "id",
                context.packageName
            )
            val todayIconId = context.resources.getIdentifier(
                "coming_event_" + index, "id",
                context.packageName
            )
            val itemNewTagId = context.resources.getIdentifier(
                "new_event_" + index, "id",
                context.packageName
            )
            // getIdentifier returns 0 when no resource has the requested name, so a row number the
            // layout lacks yields id 0 instead of an exception here.
            val titleId = context.resources.getIdentifier(
                AiRecoLog.formatName(index, "item", "_title"), "id",
                context.packageName
            )
            val descId = context.resources.getIdentifier(
                AiRecoLog.formatName(index, "item", "_desc"), "id",
                context.packageName
            )
            // The row container is made visible before its contents are bound, for every type
            // including NOTHING.
            setViewVisibility(itemId, View.VISIBLE)
            // WEDDING and LOVE bind directly. SPECIAL_DAY_LOVELY, BIRTHDAY_OHTER and
            // SPECIAL_DAY_BABY_HUNDRED first check whether today is a milestone, and all other
            // types bind as plain rows.
            when (anniversaryType) {
                AnniversaryType.WEDDING -> {
                    bindSingleItem(
                        titleId,
                        item,
                        itemNewTagId,
                        ovalId,
                        todayIconId,
                        descId,
                        anniversaryType
                    )
                }

                AnniversaryType.LOVE -> {
                    bindSingleItem(
                        titleId,
                        item,
                        itemNewTagId,
                        ovalId,
                        todayIconId,
                        descId,
                        anniversaryType
                    )
                }

                // The milestone check measures the day difference between today and the item date,
                // then matches the negated distance against 100, 520, 1000 and 1314. A hit writes
                // the milestone title and the bare date and skips bindSingleItem.
                AnniversaryType.SPECIAL_DAY_LOVELY -> {
                    val curDate = DateUtil.getCurDate()
                    val anniversaryDate = Date(CountDownHelper.parseDateToMillis(item.date))
                    val dayDiff: Int = DateUtil.calculateDaysDifference(curDate, anniversaryDate)
                        .toInt()
                    // Local anniversaries count one day further. For example, a local item with
                    // dayDiff -99 gives dayAway -100, so -dayAway is 100 and the 100-day title is
                    // chosen; a non-local item needs dayDiff -100 for the same match.
                    val dayAway: Int = if (item.isLocalAnniversary) dayDiff - 1 else dayDiff
                    AppLog.info(
                        logTag,
                        "setMultiAnniversaryData ANNIVERSARY_SPECIAL_DAY " +
                            "isLocalAnniversary:${item.isLocalAnniversary}, dayDiff:${dayDiff}, " +
                            "dayAway:${dayAway}"
                    )
                    // The milestone branches call updateItemVisibility themselves because they
                    // skip bindSingleItem, which would otherwise set the markers.
                    when (-dayAway) {
                        100 -> {
                            updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                            setTextViewText(
                                titleId,
                                PAApplication.instance.getString(R.string.pa_widget_anniversary_love_100_day)
                            )
                            setDateText(descId, item)
                        }

                        520 -> {
                            updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                            setTextViewText(
                                titleId,
                                PAApplication.instance.getString(R.string.pa_widget_anniversary_love_520_day)
                            )
                            setDateText(descId, item)
                        }

                        1000 -> {
                            updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                            setTextViewText(
                                titleId,
                                PAApplication.instance.getString(R.string.pa_widget_anniversary_love_1000_day)
                            )
                            setDateText(descId, item)
                        }

                        1314 -> {
                            updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                            setTextViewText(
                                titleId,
                                PAApplication.instance.getString(R.string.pa_widget_anniversary_love_1314_day)
                            )
                            setDateText(descId, item)
                        }

                        else -> {
                            // No milestone matched: the countdown is logged and the row falls back
                            // to the ordinary binding with this widget type.
                            OverlayPaneLogger.log(
                                item.countdown,
                                "not special customday ",
                                logTag
                            )
                            bindSingleItem(
                                titleId, item, itemNewTagId, ovalId, todayIconId, descId,
                                anniversaryType
                            )
                        }
                    }
                }

                // Birthdays of others use the same day-difference rule with the 100-day and
                // full-moon (30) milestones, titled with item.name. The milestone match is tried
                // only when the relationship check passes; otherwise the row binds normally.
                AnniversaryType.BIRTHDAY_OHTER -> {
                    val curDate = DateUtil.getCurDate()
                    val anniversaryDate = Date(CountDownHelper.parseDateToMillis(item.date))
                    val dayDiff: Int = DateUtil.calculateDaysDifference(curDate, anniversaryDate)
                        .toInt()
                    val dayAway: Int = if (item.isLocalAnniversary) dayDiff - 1 else dayDiff
                    AppLog.info(
                        logTag,
                        "setMultiAnniversaryData SPECIAL_DAY_BABY isLocalAnniversary:${item.isLocalAnniversary}, dayDiff:${dayDiff}, dayAway:${dayAway}"
                    )
                    if (item.relationship == "" || item.relationship == "") {
                        when (-dayAway) {
                            100 -> {
                                updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                                setTextViewText(
                                    titleId,
                                    StringUtils.getFormattedString(
                                        R.string.pa_widget_anniversary_happy_hundred_day_template,
                                        item.name
                                    )
                                )
                                setDateText(descId, item)
                            }

                            30 -> {
                                updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                                setTextViewText(
                                    titleId,
                                    StringUtils.getFormattedString(
                                        R.string.pa_widget_anniversary_happy_full_moon_template,
                                        item.name
                                    )
                                )
                                setDateText(descId, item)
                            }

                            else -> {
                                OverlayPaneLogger.log(
                                    item.countdown,
                                    "not special birthday ",
                                    logTag
                                )
                                bindSingleItem(
                                    titleId, item, itemNewTagId, ovalId, todayIconId, descId,
                                    anniversaryType
                                )
                            }
                        }
                    } else {
                        bindSingleItem(
                            titleId, item, itemNewTagId, ovalId, todayIconId, descId,
                            anniversaryType
                        )
                    }
                }

                // Same logic as BIRTHDAY_OHTER: identical day arithmetic, the 100 and 30
                // milestones, and the same relationship gate.
                AnniversaryType.SPECIAL_DAY_BABY_HUNDRED -> {
                    val curDate = DateUtil.getCurDate()
                    val anniversaryDate = Date(CountDownHelper.parseDateToMillis(item.date))
                    val dayDiff: Int = DateUtil.calculateDaysDifference(curDate, anniversaryDate)
                        .toInt()
                    val dayAway: Int = if (item.isLocalAnniversary) dayDiff - 1 else dayDiff
                    AppLog.info(
                        logTag,
                        "setMultiAnniversaryData SPECIAL_DAY_BABY isLocalAnniversary:${item.isLocalAnniversary}, dayDiff:${dayDiff}, dayAway:${dayAway}"
                    )
                    if (item.relationship == "" || item.relationship == "") {
                        when (-dayAway) {
                            100 -> {
                                updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                                setTextViewText(
                                    titleId,
                                    StringUtils.getFormattedString(
                                        R.string.pa_widget_anniversary_happy_hundred_day_template,
                                        item.name
                                    )
                                )
                                setDateText(descId, item)
                            }

                            30 -> {
                                updateItemVisibility(item, itemNewTagId, ovalId, todayIconId, anniversaryType)
                                setTextViewText(
                                    titleId,
                                    StringUtils.getFormattedString(
                                        R.string.pa_widget_anniversary_happy_full_moon_template,
                                        item.name
                                    )
                                )
                                setDateText(descId, item)
                            }

                            else -> {
                                OverlayPaneLogger.log(
                                    item.countdown,
                                    "not special birthday ",
                                    logTag
                                )
                                bindSingleItem(
                                    titleId, item, itemNewTagId, ovalId, todayIconId, descId,
                                    anniversaryType
                                )
                            }
                        }
                    } else {
                        bindSingleItem(
                            titleId, item, itemNewTagId, ovalId, todayIconId, descId,
                            anniversaryType
                        )
                    }
                }

                else -> {
                    bindSingleItem(
                        titleId, item, itemNewTagId, ovalId, todayIconId, descId,
                        anniversaryType
                    )
                }
            }
        }
    }

    /**
     * Sets the card background colour and the insert icon for the widget type, with different
     * views for one item (bg_img and the single insert icon) and for several (bg_img2 and the
     * multi icon). It runs before showMoreCard, which hides more_general and more_love_or_custom
     * again, so the visibility set here for those two views lasts only on the single card.
     */
    private fun showCardBackgroundAndInsertIconUI(
        anniversaryType: AnniversaryType, anniversaryList: List<AnniversaryInfo>
    ) {
        AppLog.info(logTag, "showCardBackgroundAndInsertIconUI ${anniversaryType.name}")
        // The list is never empty here, because showAnniversaryData returns earlier on an empty
        // list; NOTHING changes nothing.
        when (anniversaryType) {
            AnniversaryType.NOTHING -> {
            }

            // Love and lovely share a branch: one item gets the heart icon on the F3F2FF colour;
            // several get the custom multi icon, the custom title and the FFF8EA colour.
            AnniversaryType.LOVE, AnniversaryType.SPECIAL_DAY_LOVELY ->
                if (anniversaryList.size == 1) {
                    setInsertIcon(R.drawable.pa_ic_anniversary_insert_love_heart_icon)
                    setImageViewResource(R.id.bg_img, R.color.pa_color_F3F2FF)
                } else if (anniversaryList.size > 1) {
                    setImageViewResource(
                        R.id.anniversary_muti_insert_icon,
                        R.drawable.pa_ic_anniversary_insert_custom_multi_icon
                    )
                    setTextViewText(
                        R.id.tv_anniversary_more_title,
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_custom_title)
                    )
                    setImageViewResource(R.id.bg_img2, R.color.pa_color_FFF8EA)
                    setViewVisibility(R.id.more_general, View.GONE)
                    setViewVisibility(R.id.more_love_or_custom, View.VISIBLE)
                }

            // A single wedding item shows the dedicated wedding insert view and hides the generic
            // one; this is the only path that does that, and setInsertIcon reverses it.
            AnniversaryType.WEDDING -> {
                if (anniversaryList.size == 1) {
                    setViewVisibility(R.id.anniversary_single_insert_icon, View.GONE)
                    setViewVisibility(R.id.anniversary_single_insert_wedding_icon, View.VISIBLE)
                    setImageViewResource(R.id.bg_img, R.color.pa_color_FFF2F9)
                } else if (anniversaryList.size > 1) {
                    setImageViewResource(
                        R.id.anniversary_muti_insert_icon,
                        R.drawable.pa_ic_anniversary_insert_custom_multi_icon
                    )
                    setTextViewText(
                        R.id.tv_anniversary_more_title,
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_custom_title)
                    )
                    setImageViewResource(R.id.bg_img2, R.color.pa_color_F3F2FF)
                    setViewVisibility(R.id.more_general, View.VISIBLE)
                    setViewVisibility(R.id.more_love_or_custom, View.GONE)
                }
            }

            // BIRTHDAY_ME ignores the list size and always sets bg_img and the single candle icon.
            AnniversaryType.BIRTHDAY_ME -> {
                setImageViewResource(R.id.bg_img, R.color.pa_color_FFF2F9)
                setInsertIcon(R.drawable.pa_ic_anniversary_insert_candle_icon)
                setTextViewText(
                    R.id.tv_anniversary_more_title,
                    PAApplication.instance.getString(
                        R.string.pa_widget_anniversary_type_birthday_title
                    )
                )
                setViewVisibility(R.id.more_general, View.VISIBLE)
                setViewVisibility(R.id.more_love_or_custom, View.GONE)
            }

            // Custom days mirror the love branch, but a single item gets the custom icon on the
            // FFF3E5 colour.
            AnniversaryType.CUSTOMDAY -> {
                if (anniversaryList.size == 1) {
                    setInsertIcon(R.drawable.pa_ic_anniversary_insert_custom_icon)
                    setImageViewResource(R.id.bg_img, R.color.pa_color_FFF3E5)
                } else if (anniversaryList.size > 1) {
                    setImageViewResource(
                        R.id.anniversary_muti_insert_icon,
                        R.drawable.pa_ic_anniversary_insert_custom_multi_icon
                    )
                    setTextViewText(
                        R.id.tv_anniversary_more_title,
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_custom_title)
                    )
                    setImageViewResource(R.id.bg_img2, R.color.pa_color_FFF8EA)
                    setViewVisibility(R.id.more_general, View.GONE)
                    setViewVisibility(R.id.more_love_or_custom, View.VISIBLE)
                }
            }

            // For the two other-birthday types, the else branch covers every size other than one.
            // It sets bg_img2 and puts the multi candle drawable into the single insert view
            // through setInsertIcon.
            AnniversaryType.BIRTHDAY_OHTER, AnniversaryType.SPECIAL_DAY_BABY_HUNDRED -> {
                if (anniversaryList.size == 1) {
                    setImageViewResource(R.id.bg_img, R.color.pa_color_FFF2F9)
                    setInsertIcon(R.drawable.pa_ic_anniversary_insert_candle_icon)
                } else {
                    // Several birthdays reuse the single insert icon view with the multi candle
                    // drawable instead of anniversary_muti_insert_icon.
                    setImageViewResource(R.id.bg_img2, R.color.pa_color_FFF2F9)
                    setInsertIcon(R.drawable.pa_ic_anniversary_insert_candle_muti_icon)
                }
                setTextViewText(
                    R.id.tv_anniversary_more_title,
                    PAApplication.instance.getString(
                        R.string.pa_widget_anniversary_type_birthday_title
                    )
                )
                setViewVisibility(R.id.more_general, View.VISIBLE)
                setViewVisibility(R.id.more_love_or_custom, View.GONE)
            }
        }
    }

    /**
     * Shows insertIcon in the generic single insert view and hides the wedding insert view, so at
     * most one of the two is visible after the call.
     */
    private fun setInsertIcon(insertIcon: Int) {
        setImageViewResource(R.id.anniversary_single_insert_icon, insertIcon)
        setViewVisibility(R.id.anniversary_single_insert_icon, View.VISIBLE)
        setViewVisibility(R.id.anniversary_single_insert_wedding_icon, View.GONE)
    }

    /**
     * Switches the single card to its today banner: formattedString is the banner title and
     * anniversaryTime is the date under it. It hides every countdown, unit and title view that
     * showTitleCountdown may show, so the two header modes never overlap.
     */
    private fun showSpecialDateCard(formattedString: String, anniversaryTime: String) {
        setViewVisibility(R.id.anniversary_title_today_general, View.VISIBLE)
        setViewVisibility(R.id.anniversary_title_countdown, View.GONE)
        setViewVisibility(R.id.anniversary_title_custom_countdown, View.GONE)
        setViewVisibility(R.id.anniversary_title_today_wedding, View.GONE)
        setViewVisibility(R.id.anniversary_title_today_custom, View.GONE)
        setViewVisibility(R.id.sub_title_special_date, View.VISIBLE)
        setViewVisibility(R.id.anniversary_unit_desc, View.GONE)
        setViewVisibility(R.id.title, View.GONE)
        setViewVisibility(R.id.sub_title, View.GONE)
        setTextViewText(R.id.anniversary_title_today_general, formattedString)
        setTextViewText(R.id.sub_title_special_date, anniversaryTime)
    }

    /**
     * Shows the list card and hides the single and guide cards. It also hides both "more" labels;
     * the caller must re-show one afterwards if the list has more items than fit.
     */
    private fun showMoreCard() {
        setViewVisibility(R.id.rl_anniversary_more, View.VISIBLE)
        setViewVisibility(R.id.rl_anniversary_one, View.GONE)
        setViewVisibility(R.id.rl_anniversary_education, View.GONE)
        setViewVisibility(R.id.more_general, View.GONE)
        setViewVisibility(R.id.more_love_or_custom, View.GONE)
    }

    /**
     * Entry point for drawing a data update. A guide flag wins over everything, and an empty list
     * draws nothing. More than two items gives the list card with a count of the rest, exactly two
     * gives the list card alone, and one item gives the single card with either a milestone
     * banner, a today banner or a countdown header.
     */
    fun showAnniversaryData(data: AnniversaryWidgetData) {
        AppLog.debug(logTag, "$data")
        AppLog.info(
            logTag,
            "startShowCountDownData,isGuide:${data.isGuide},instanceId:${data.instanceId},anniversaryType:${data.anniversaryType}"
        )

        // Logs each item's lunar flag, remote type and local flag before rendering; this has no
        // effect on the output.
        for (anniversaryInfo in data.anniversaryList) {
            AppLog.info(
                logTag,
                "startShowCountDownData lunar:${anniversaryInfo.lunar},anniversaryType:${anniversaryInfo.anniversaryType},isLocalAnniversary:${anniversaryInfo.isLocalAnniversary}"
            )
        }
        // The guide card returns before the list is read, so a guide update draws no list data
        // even when the list is not empty.
        if (data.isGuide) {
            setViewVisibility(R.id.rl_anniversary_education, View.VISIBLE)
            setViewVisibility(R.id.rl_anniversary_one, View.GONE)
            setViewVisibility(R.id.rl_anniversary_more, View.GONE)
            return
        }
        // An empty list returns before any visibility change, leaving the card views as they
        // already stand.
        if (data.anniversaryList.isEmpty()) {
            return
        }
        // Backgrounds and insert icons are set first, because showMoreCard below resets the "more"
        // labels this call may have shown.
        showCardBackgroundAndInsertIconUI(data.anniversaryType, data.anniversaryList)
        // Only the first two items are bound, and the label shows how many are left. For example,
        // five items bind rows 1 and 2 and the label is formatted with 5 - 2 = 3.
        if (data.anniversaryList.size > 2) {
            showMoreCard()
            bindMultiAnniversaryItems(
                data.anniversaryList.subList(0, 2), data.anniversaryType
            )
            // Love, lovely and custom types put the count in more_love_or_custom; the birthday
            // types and wedding use more_general, and NOTHING shows neither.
            when (data.anniversaryType) {
                AnniversaryType.SPECIAL_DAY_LOVELY, AnniversaryType.LOVE, AnniversaryType.CUSTOMDAY -> {
                    setViewVisibility(R.id.more_general, View.GONE)
                    setViewVisibility(R.id.more_love_or_custom, View.VISIBLE)
                    setTextViewText(
                        R.id.more_love_or_custom,
                        String.format(
                            PAApplication.instance.getString(R.string.pa_widget_flag_remind_more_item),
                            data.anniversaryList.size - 2
                        )
                    )

                }

                AnniversaryType.NOTHING -> {

                }

                AnniversaryType.BIRTHDAY_ME, AnniversaryType.SPECIAL_DAY_BABY_HUNDRED, AnniversaryType.BIRTHDAY_OHTER, AnniversaryType.WEDDING -> {
                    setViewVisibility(R.id.more_general, View.VISIBLE)
                    setViewVisibility(R.id.more_love_or_custom, View.GONE)
                    setTextViewText(
                        R.id.more_general,
                        String.format(
                            PAApplication.instance.getString(R.string.pa_widget_flag_remind_more_item),
                            data.anniversaryList.size - 2
                        )
                    )
                }
            }

            return
        } else if (data.anniversaryList.size == 2) {
            //展示两个
            showMoreCard()
            // With exactly two items both rows are bound and no count label is shown, because
            // showMoreCard has hidden both labels.
            bindMultiAnniversaryItems(
                data.anniversaryList.subList(0, 2), data.anniversaryType
            )
            return
        }
        // From here on the list holds exactly one item, and the single card replaces the other two
        // cards.
        setViewVisibility(R.id.rl_anniversary_one, View.VISIBLE)
        setViewVisibility(R.id.rl_anniversary_education, View.GONE)
        setViewVisibility(R.id.rl_anniversary_more, View.GONE)
        // A first pick of the title view by type. showSpecialDateCard and showTitleCountdown below
        // overwrite it; it stays only on paths that return without calling either.
        when (data.anniversaryType) {
            AnniversaryType.NOTHING -> {

            }

            // These six types show anniversary_title_today_wedding and hide the other title views;
            // the two birthday-of-others types and LOVE share this view with WEDDING.
            AnniversaryType.BIRTHDAY_ME, AnniversaryType.SPECIAL_DAY_BABY_HUNDRED, AnniversaryType.BIRTHDAY_OHTER, AnniversaryType.WEDDING, AnniversaryType.SPECIAL_DAY_LOVELY, AnniversaryType.LOVE -> {
                setViewVisibility(R.id.anniversary_title_today_wedding, View.VISIBLE)
                setViewVisibility(R.id.anniversary_title_today_general, View.GONE)
                setViewVisibility(R.id.anniversary_title_countdown, View.GONE)
                setViewVisibility(R.id.anniversary_title_custom_countdown, View.GONE)
                setViewVisibility(R.id.anniversary_title_today_custom, View.GONE)
            }

            // Custom days show the general countdown view and leave
            // anniversary_title_custom_countdown unchanged.
            AnniversaryType.CUSTOMDAY -> {
                setViewVisibility(R.id.anniversary_title_countdown, View.VISIBLE)
                setViewVisibility(R.id.anniversary_title_today_wedding, View.GONE)
                setViewVisibility(R.id.anniversary_title_today_general, View.GONE)
                setViewVisibility(R.id.anniversary_title_today_custom, View.GONE)
            }
        }
        // The single card always describes the first list item.
        val anniversaryInfo = data.anniversaryList[0]
        val countdown = anniversaryInfo.countdown
        // A baby-hundred item that passes the relationship check always returns from this block.
        // It shows a banner only on the 100-day or 30-day milestone, with the same day arithmetic
        // as the list rows, and never reaches the today or countdown paths.
        if (data.anniversaryType == AnniversaryType.SPECIAL_DAY_BABY_HUNDRED) {
            if (anniversaryInfo.relationship == "" || anniversaryInfo.relationship == "") {
                val curDate = DateUtil.getCurDate()
                val anniversaryDate = Date(CountDownHelper.parseDateToMillis(anniversaryInfo.date))
                val dayDiff: Int = DateUtil.calculateDaysDifference(curDate, anniversaryDate)
                    .toInt()
                val dayAway: Int = if (anniversaryInfo.isLocalAnniversary) dayDiff - 1 else dayDiff
                AppLog.info(
                    logTag,
                    "setSingleAnniversaryData SPECIAL_DAY_BABY isLocalAnniversary:${anniversaryInfo.isLocalAnniversary}, dayDiff:${dayDiff}, dayAway:${dayAway}"
                )
                // No third case: the else branch only logs, so a non-milestone day leaves the card
                // with the title visibility set above.
                when (-dayAway) {
                    100 -> {
                        showSpecialDateCard(
                            StringUtils.getFormattedString(
                                R.string.pa_widget_anniversary_happy_hundred_day_template,
                                anniversaryInfo.name
                            ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                        )
                    }

                    30 -> {
                        showSpecialDateCard(
                            StringUtils.getFormattedString(
                                R.string.pa_widget_anniversary_happy_full_moon_template,
                                anniversaryInfo.name
                            ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                        )
                    }

                    else -> {
                        OverlayPaneLogger.log(
                            countdown,
                            "not special birthday ",
                            logTag
                        )
                    }
                }
                // The return comes after the when, so it is taken whether or not a milestone
                // matched.
                return
            }
        }
        // A lovely-type item always returns after this block. It shows a banner only at 100, 520,
        // 1000 or 1314 days, with -dayAway computed as in bindMultiAnniversaryItems; on any other
        // day nothing more is drawn.
        if (data.anniversaryType == AnniversaryType.SPECIAL_DAY_LOVELY) {
            val curDate = DateUtil.getCurDate()
            val anniversaryDate = Date(CountDownHelper.parseDateToMillis(anniversaryInfo.date))
            val dayDiff: Int = DateUtil.calculateDaysDifference(curDate, anniversaryDate)
                .toInt()
            val dayAway: Int = if (anniversaryInfo.isLocalAnniversary) dayDiff - 1 else dayDiff
            AppLog.info(
                logTag,
                "setSingleAnniversaryData SPECIAL_DAY_LOVELY isLocalAnniversary:${anniversaryInfo.isLocalAnniversary}, dayDiff:${dayDiff}, dayAway:${dayAway}"
            )
            when (-dayAway) {
                100 -> {
                    showSpecialDateCard(
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_love_100_day),
                        getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                520 -> {
                    showSpecialDateCard(
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_love_520_day),
                        getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                1000 -> {
                    showSpecialDateCard(
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_love_1000_day),
                        getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                1314 -> {
                    showSpecialDateCard(
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_love_1314_day),
                        getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }
            }
            return
        }
        // Countdown 0 means the anniversary is today, so the banner replaces the countdown header.
        if (anniversaryInfo.countdown == 0) {
            var name = anniversaryInfo.name
            when (data.anniversaryType) {
                // Only BIRTHDAY_ME replaces an empty name: the cached nickname, or the "me" string
                // when the nickname is null or empty. Other types use name as given.
                AnniversaryType.BIRTHDAY_ME -> {
                    if (name.isEmpty()) {
                        var nickname: String? = AnniversaryNicknameHelper.getCachedNickname()
                        if (nickname.isNullOrEmpty()) {
                            nickname = null
                        }
                        // The null-or-empty check above turns an empty nickname into null, so the
                        // elvis operator also falls back to the "me" string for an empty nickname.
                        name = nickname ?: PAApplication.instance.getString(R.string.pa_comm_me)
                    }
                    showSpecialDateCard(
                        StringUtils.getFormattedString(
                            R.string.pa_widget_anniversary_happy_birthday_template,
                            name
                        ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                // Others' birthdays use the today-birthday template with the item name. The own
                // birthday above uses the happy-birthday template.
                AnniversaryType.BIRTHDAY_OHTER -> {
                    showSpecialDateCard(
                        StringUtils.getFormattedString(
                            R.string.pa_widget_anniversary_today_birthday_template,
                            name
                        ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                AnniversaryType.WEDDING -> {
                    showSpecialDateCard(
                        StringUtils.getFormattedString(
                            R.string.pa_widget_anniversary_today_template,
                            PAApplication.instance.getString(R.string.pa_widget_anniversary_type_wedding_day)
                        ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                AnniversaryType.LOVE -> {
                    showSpecialDateCard(
                        StringUtils.getFormattedString(
                            R.string.pa_widget_anniversary_today_template,
                            PAApplication.instance.getString(R.string.pa_widget_anniversary_type_love_day)
                        ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }

                // Custom days put the item's own name into the same today template that wedding
                // and love fill with their fixed labels.
                AnniversaryType.CUSTOMDAY -> {
                    showSpecialDateCard(
                        StringUtils.getFormattedString(
                            R.string.pa_widget_anniversary_today_template, name
                        ), getDisplayDate(anniversaryInfo.date, anniversaryInfo.lunar)
                    )
                }


                else -> {
                    // Reached for NOTHING and for SPECIAL_DAY_BABY_HUNDRED when the relationship
                    // check failed; the card keeps the title visibility set above.
                    AppLog.info(logTag, "unKnow anniversary type")
                }
            }
        } else {
            // Any non-zero countdown shows the countdown header; showTitleCountdown picks the
            // countdown view from the type.
            when (data.anniversaryType) {
                // Baby-hundred items reach this branch only when the relationship check failed;
                // they share the birthday template with others' birthdays.
                AnniversaryType.SPECIAL_DAY_BABY_HUNDRED, AnniversaryType.BIRTHDAY_OHTER -> {
                    showTitleCountdown(
                        StringUtils.getFormattedString(
                            R.string.pa_widget_anniversary_birthday_template,
                            anniversaryInfo.name
                        ), anniversaryInfo, data.anniversaryType
                    )
                }

                AnniversaryType.BIRTHDAY_ME -> {
                    // Named as on the day itself: the cached nickname, else "me", when the info has no name.
                    val name = anniversaryInfo.name.ifEmpty { AnniversaryNicknameHelper.getCachedNickname() }
                        .ifEmpty { PAApplication.instance.getString(R.string.pa_comm_me) }
                    showTitleCountdown(
                        StringUtils.getFormattedString(R.string.pa_widget_anniversary_birthday_template, name),
                        anniversaryInfo, data.anniversaryType
                    )
                }

                // Wedding and love headers show the fixed type label instead of the item name.
                AnniversaryType.WEDDING -> {
                    showTitleCountdown(
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_wedding_day),
                        anniversaryInfo,
                        data.anniversaryType
                    )
                }

                AnniversaryType.LOVE -> {
                    showTitleCountdown(
                        PAApplication.instance.getString(R.string.pa_widget_anniversary_type_love_day),
                        anniversaryInfo,
                        data.anniversaryType
                    )
                }

                // Custom days use the item name as the title, and showTitleCountdown puts the
                // number in the custom countdown view.
                AnniversaryType.CUSTOMDAY -> {
                    showTitleCountdown(anniversaryInfo.name, anniversaryInfo, data.anniversaryType)
                }

                else -> {
                    // Logs the type for NOTHING; SPECIAL_DAY_LOVELY never gets here because its
                    // block above always returns.
                    AppLog.info(logTag, "data.anniversaryType:${data.anniversaryType}")
                }
            }
        }
    }

    /**
     * Override of the base class hook; it sets the accessibility description of the restrict-add
     * view from the pa_widget_add_description string and binds no anniversary data.
     */
    override fun updateViews() {
        setContentDescriptionRes(
            R.id.iv_widget_restrict_add,
            R.string.pa_widget_add_description
        )
    }
}
