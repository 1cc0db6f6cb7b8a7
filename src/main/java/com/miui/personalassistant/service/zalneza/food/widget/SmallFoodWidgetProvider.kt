/*
 * Drives a small home-screen food card: it turns incoming intention payloads into FoodWidgetData,
 * renders that data into a FoodRemoteView, and reacts to taps on the card. handleIntentData maps
 * the topic name to a food type from 0 to 3, builds the data, saves it as JSON under one DataStore
 * key per type, and assigns it to widgetData.data. onWidgetUpdated reads widgetData.data to set
 * visibility, texts and click pending intents. Each pending intent carries a request code that
 * loadCardData receives back, either to open a web page or to delete the first food item. During a
 * delete, loadingStatus goes to 1, then to 2 on HTTP 200 or back to 0 on an exception; each step
 * is saved and followed by a redraw.
 */
package com.miui.personalassistant.service.zalneza.food.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.service
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.food.entity.FoodItem
import com.miui.personalassistant.service.zalneza.food.entity.FoodWidgetData
import com.miui.personalassistant.utils.AccountUtil
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import prefs.DataStoreWriter
import report.ClickReport
import java.text.SimpleDateFormat
import java.util.Date

/**
 *    小卡片逻辑
 */
class SmallFoodWidgetProvider : BaseWidgetProvider<FoodWidgetData>() {

    /**
     * Log tag for this class; the notifyCardCompleted logging in the delete path uses a separate
     * literal tag instead.
     */
    val logTag7 = "ZalneZa_SmallFoodWidgetProvider"

    override fun getWidgetName() = "SmallFoodWidgetProvider"

    /**
     *     创建RemoteView
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        // Each call builds a new FoodRemoteView and passes it this provider's fully qualified
        // class name.
        return FoodRemoteView(context, SmallFoodWidgetProvider::class.java.name)
    }

    /**
     *    处理卡片点击
     */
    override fun loadCardData(context: Context, intent: Intent, clickTracker: ClickReport) {
        // The request code is the one that onWidgetUpdated attached to the tapped view through
        // setClickPendingIntent. When the extra is missing, the default 0 matches none of the
        // branches below, so the tap does nothing.
        val requestCode = intent.getIntExtra("request_code", 0)
        // Only the delete branch uses the widget id, to redraw that single widget; the default 0
        // is passed through unchanged.
        val widgetId = intent.getIntExtra("appWidgetId", 0)
        Log.i(
            logTag7,
            "onRemoteViewClick requestCode:" + requestCode + ", widgetData:" + widgetData + ",widgetId:" + widgetId
        )
        // Tail of an intent URI that targets this app's web activity; it is used when
        // isAiRNEnabled returns false. The navigation bar colour is written as %23FFFFFF because a
        // raw '#' would clash with the '#Intent;' separator in the URI.
        val paWebComponent =
            "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
        // Same extras as paWebComponent, plus S.webFullScreen=true, but aimed at the voice
        // assistant's web activity; it is chosen when isAiRNEnabled returns true.
        val voiceAssistWebComponent =
            "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
        // These codes must match the literals used in onWidgetUpdated: 1603 for the education
        // container, 1601 for addIv, 1602 for foodListIv and the container, and 1640..1690 for the
        // rotating delete code. Changing one side without the other leaves the tap unhandled.
        val SMALL_NEED_LOAD_DATA_REQUEST_CODE = 1603
        val ADD_REQUEST_CODE = 1601
        val VIEW_REQUEST_CODE = 1602
        val MIN_DELETE_REQUEST_CODE = 1640
        val MAX_DELETE_REQUEST_CODE = 1690
        // Reads the inherited widgetData once into a local. Every branch then assigns data on the
        // same object, so the reloads below change the shared state in place.
        val widgetData = widgetData
        // Tap on the education card's container: it opens the recommendation activity for "food"
        // whether or not data is present.
        if (requestCode == SMALL_NEED_LOAD_DATA_REQUEST_CODE) {
            Utils.startRecommendationActivity(context, "food")
            // The reload and clickTracker.report() both sit inside this null check, so a tap that
            // arrives while data is already set sends no report from this branch.
            if (widgetData.data == null) {
                // instance_id arrives as a string extra. If it is absent, intValue is null and the
                // reload is skipped. A value that is not numeric makes toInt throw here.
                val intValue = intent.getStringExtra("instance_id")?.toInt()
                if (intValue != null) {
                    // Refills the shared widgetData with the loader's data for that instance, so a
                    // later redraw has something to show.
                    widgetData.data = FoodWidgetDataLoader.getFoodWidgetData(intValue)
                }
                clickTracker.report()
            }
        } else if (requestCode == ADD_REQUEST_CODE) {
            // Concatenates the environment base URL, the H5 edit path and the intent-URI
            // parameters. The if expression is the last operand of the concatenation, so the
            // chosen component string is appended after the fixed path and ends with ';end'.
            val webUrl = Utils.getEnvironmentBaseUrl() +
                    "/h5/ai-user-info-fe/#/shelflife/edit#Intent;scheme=https;launchFlags=0x10000000;" +
                    if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) voiceAssistWebComponent
                    else paWebComponent
            // Launches the built URI as a new task; the reload and report below run after the
            // launch call returns.
            Utils.startUriActivityNewTask(context, webUrl)
            if (widgetData.data == null) {
                val intValue = intent.getStringExtra("instance_id")?.toInt()
                if (intValue != null) {
                    widgetData.data = FoodWidgetDataLoader.getFoodWidgetData(intValue)
                }

                // The click type and content are set before report() so that the report carries
                // this button's label.
                clickTracker.clickType = "button"
                clickTracker.clickContent = "添加食品"
                clickTracker.report()
            }
        } else if (requestCode == VIEW_REQUEST_CODE) {
            // Same construction as the add branch, but the path stops at /shelflife without /edit,
            // so the list page opens instead of the edit page.
            val webUrl = Utils.getEnvironmentBaseUrl() +
                    "/h5/ai-user-info-fe/#/shelflife#Intent;scheme=https;launchFlags=0x10000000;" +
                    if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) voiceAssistWebComponent
                    else paWebComponent
            Utils.startUriActivityNewTask(context, webUrl)
            if (widgetData.data == null) {
                val intValue = intent.getStringExtra("instance_id")?.toInt()
                if (intValue != null) {
                    widgetData.data = FoodWidgetDataLoader.getFoodWidgetData(intValue)
                }
                clickTracker.clickType = "button"
                clickTracker.clickContent = "查看食品"
                clickTracker.report()
            }
        } else if (requestCode in MIN_DELETE_REQUEST_CODE..MAX_DELETE_REQUEST_CODE) {
            // Unlike the other branches, this reload is not tied to a report, and the delete goes
            // on with whatever data is present afterwards.
            if (widgetData.data == null) {
                val intValue = intent.getStringExtra("instance_id")?.toInt()
                if (intValue != null) {
                    widgetData.data = FoodWidgetDataLoader.getFoodWidgetData(intValue)
                }
            }
            Log.i(logTag7, "delete food widgetData:$widgetData")
            val foodWidgetData = widgetData.data
            if (foodWidgetData != null) {
                // Status 1 is saved and drawn before the network call starts. For types 1 and 2
                // with a single item, onWidgetUpdated passes this status to updateViewsForState.
                foodWidgetData.loadingStatus = 1
                // There is no else branch: a foodType outside 0..3 saves nothing, but the redraw
                // below still runs.
                when (foodWidgetData.foodType) {
                    0 -> {
                        DataStoreWriter.putString(
                            "add_food_information_food_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    1 -> {
                        DataStoreWriter.putString(
                            "food_expiration_reminder_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    2 -> {
                        DataStoreWriter.putString(
                            "food_expired_remind_food_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    3 -> {
                        DataStoreWriter.putString(
                            "food_reminder_education_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }
                }
                // updateRemoteViews from the base provider redraws only the widget that was
                // tapped, so the loading state appears at once.
                updateRemoteViews(
                    context,
                    AppWidgetManager.getInstance(context),
                    intArrayOf(widgetId)
                )
                // Only foodItems[0] is sent for deletion. onWidgetUpdated hides the delete area
                // for type 0 and whenever more than one item is listed.
                if (foodWidgetData.foodItems.isNotEmpty()) {
                    val cardDetailId =
                        foodWidgetData.foodItems.get(0).id
                    // A null id skips the network call entirely.
                    if (cardDetailId != null) {
                        val id = cardDetailId.toLong()
                        // The request runs on the IO scope because execute() blocks. loadCardData
                        // returns before the response arrives, so every later state change happens
                        // from this coroutine.
                        AppCoroutineScopes.ioScope.launch {
                            // The try is used as an expression. The catch path always ends in
                            // return@launch, so the code after it only ever runs with a real
                            // response.
                            val response = try {
                                service.deleteMemory(
                                    AccountUtil.getXiaomiAccountId(PAApplication.instance),
                                    "FOOD", id
                                )
                                    .execute()
                            } catch (e: Exception) {
                                Log.e(logTag7, "deleteMemory error ${e.message}")
                                // Resets the status to 0 so that the next redraw shows the normal,
                                // not-loading card.
                                foodWidgetData.loadingStatus = 0
                                // Same type-to-key mapping as the saves above, written as a single
                                // expression. An unknown type gives null and nothing is saved.
                                val storeKey = when (foodWidgetData.foodType) {
                                    0 -> "add_food_information_food_widget_data"
                                    1 -> "food_expiration_reminder_widget_data"
                                    2 -> "food_expired_remind_food_widget_data"
                                    3 -> "food_reminder_education_widget_data"
                                    else -> null
                                }
                                if (storeKey != null) {
                                    DataStoreWriter.putString(storeKey, JsonUtils.GSON.toJson(foodWidgetData))
                                }
                                updateRemoteViews(
                                    context,
                                    AppWidgetManager.getInstance(context),
                                    intArrayOf(widgetId)
                                )
                                // The error report appends the exception message to the button
                                // label, or nothing when the message is null.
                                clickTracker.clickType = "button"
                                clickTracker.status = "error"
                                clickTracker.clickContent = "删除食品" + (e.message ?: "")
                                clickTracker.report()
                                // Leaves only the coroutine; loadCardData itself has already
                                // returned.
                                return@launch
                            }
                            Log.i(logTag7, "deleteMemory response:$response")
                            // Only status code 200 counts as success. Any other code, including
                            // other 2xx codes, goes to the else branch, and loadingStatus stays at
                            // 1 there.
                            if (response.raw().code == 200) {
                                // Status 2 makes onWidgetUpdated draw tvFood1 with a
                                // strike-through flag, marking the deleted item.
                                foodWidgetData.loadingStatus = 2
                                when (foodWidgetData.foodType) {
                                    0 -> {
                                        DataStoreWriter.putString(
                                            "add_food_information_food_widget_data",
                                            JsonUtils.GSON.toJson(foodWidgetData)
                                        )
                                    }

                                    1 -> {
                                        DataStoreWriter.putString(
                                            "food_expiration_reminder_widget_data",
                                            JsonUtils.GSON.toJson(foodWidgetData)
                                        )
                                    }

                                    2 -> {
                                        DataStoreWriter.putString(
                                            "food_expired_remind_food_widget_data",
                                            JsonUtils.GSON.toJson(foodWidgetData)
                                        )
                                    }

                                    3 -> {
                                        DataStoreWriter.putString(
                                            "food_reminder_education_widget_data",
                                            JsonUtils.GSON.toJson(foodWidgetData)
                                        )
                                    }
                                }
                                // Redraws so that the struck-through first item is on screen
                                // before the pause below.
                                updateRemoteViews(
                                    context,
                                    AppWidgetManager.getInstance(context),
                                    intArrayOf(widgetId)
                                )
                                // Suspends for one second between the status-2 redraw and the
                                // completion notice, so the two do not happen back to back.
                                delay(1000)

                                // Tell the card service that this card has been completed
                                val instanceId = foodWidgetData.instanceId
                                AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
                                try {
                                    val bundle = Bundle()
                                    bundle.putString("instanceId", instanceId)
                                    // Calls the named method on the content provider at this
                                    // authority, with a null argument and a bundle holding
                                    // instanceId. Any exception is caught and logged, so the
                                    // success report below still runs.
                                    context.contentResolver.call(
                                        "com.miui.personalassistant.servicedeliver.system.provider",
                                        "notifyCardCompleted",
                                        null,
                                        bundle
                                    )
                                } catch (e: Exception) {
                                    DebugLog.e("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
                                }

                                // Success report; it keeps the plain button label.
                                clickTracker.clickType = "button"
                                clickTracker.clickContent = "删除食品"
                                clickTracker.report()
                            } else {
                                // The second clickContent assignment replaces the label with the
                                // HTTP code followed directly by the response message. For
                                // example, code 404 with message "Not Found" gives "404Not Found".
                                clickTracker.clickType = "button"
                                clickTracker.clickContent = "删除食品"
                                clickTracker.status = "error"
                                clickTracker.clickContent =
                                    response.raw().code.toString() + response.raw().message
                                clickTracker.report()
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     *     通用数据绑定逻辑
     */
    override fun onWidgetUpdated(widgetId: Int) {

        // The cast assumes remoteView came from createRemoteView; any other BaseRemoteView would
        // throw ClassCastException here.
        val remoteView = remoteView as FoodRemoteView
        AppLog.info(
            logTag7,
            "onUpdateRemoteView widgetData:" + widgetData + ", widgetId:" + widgetId
        )
        val widgetData = widgetData
        val foodWidgetData = widgetData.data
        // With null data, nothing is drawn and no click intents are attached, so taps on the card
        // reach no branch of loadCardData.
        if (foodWidgetData != null) {
            // The education card (type 3) shows a fixed title, subtitle and image, with the food
            // list, list icon and delete controls hidden. It returns early, so the list layout and
            // the delete-code rotation below never run for it.
            if (foodWidgetData.foodType == 3) {
                // The type is passed as a string in every setClickPendingIntent call; here it is
                // always "3".
                val foodType = foodWidgetData.foodType
                remoteView.setViewVisibility(R.id.tvTitle, View.VISIBLE)
                val s = PAApplication.instance.getString(R.string.pa_widget_food_education_title)
                remoteView.setTextViewText(R.id.tvTitle, s)
                remoteView.setViewVisibility(
                    R.id.tvTitle2,
                    View.GONE
                )
                remoteView.setViewVisibility(R.id.ivFood, View.VISIBLE)
                remoteView.setViewVisibility(
                    R.id.food_insert,
                    View.VISIBLE
                )
                remoteView.setViewVisibility(
                    R.id.tvSubTitle,
                    View.VISIBLE
                )

                val s2 =
                    PAApplication.instance.getString(R.string.pa_widget_food_education_subtitle)
                remoteView.setTextViewText(R.id.tvSubTitle, s2)
                remoteView.setViewVisibility(
                    R.id.llInfo,
                    View.GONE
                )
                remoteView.setViewVisibility(R.id.addIv, View.VISIBLE)
                remoteView.setViewVisibility(
                    R.id.foodListIv,
                    View.GONE
                )


                remoteView.setViewVisibility(
                    R.id.foodDeleteDoneIv,
                    View.GONE
                )
                remoteView.setViewVisibility(
                    R.id.foodDeleteFL,
                    View.GONE
                )
                // Tapping the container sends 1603, which loadCardData handles by opening the
                // recommendation activity.
                remoteView.setClickPendingIntent(
                    widgetId,
                    R.id.container,
                    1603,
                    remoteView.isFoodWidget,
                    foodType.toString()
                )

                // The add button sends 1601, which opens the edit page in loadCardData.
                remoteView.setClickPendingIntent(
                    widgetId,
                    R.id.addIv,
                    1601,
                    remoteView.isFoodWidget,
                    foodType.toString()
                )
                return
            }

            // Types 0, 1 and 2 each put their own heading into either tvTitle or tvTitle2 and hide
            // the other. Any other type leaves both titles as they were last drawn.
            when (foodWidgetData.foodType) {
                0 -> {
                    remoteView.setViewVisibility(R.id.tvTitle, View.VISIBLE)
                    remoteView.setTextViewText(
                        R.id.tvTitle,
                        PAApplication.instance.getString(R.string.pa_widget_food_added)
                    )
                    remoteView.setViewVisibility(R.id.tvTitle2, View.GONE)
                }

                1 -> {
                    remoteView.setViewVisibility(R.id.tvTitle2, View.VISIBLE)
                    remoteView.setTextViewText(
                        R.id.tvTitle2,
                        PAApplication.instance.getString(R.string.pa_widget_food_is_about_to_expire)
                    )
                    remoteView.setViewVisibility(R.id.tvTitle, View.GONE)
                }

                2 -> {
                    remoteView.setViewVisibility(R.id.tvTitle2, View.VISIBLE)
                    remoteView.setTextViewText(
                        R.id.tvTitle2,
                        PAApplication.instance.getString(R.string.pa_widget_food_has_expired)
                    )
                    remoteView.setViewVisibility(R.id.tvTitle, View.GONE)
                }
            }

            // Switches from the education layout to the list layout: the image and subtitle are
            // hidden and the info block is shown.
            remoteView.setViewVisibility(R.id.ivFood, View.GONE)
            remoteView.setViewVisibility(R.id.food_insert, View.GONE)
            remoteView.setViewVisibility(R.id.tvSubTitle, View.GONE)
            remoteView.setViewVisibility(R.id.llInfo, View.VISIBLE)
            val foodType = foodWidgetData.foodType
            val foodItems = foodWidgetData.foodItems
            val loadingStatus = foodWidgetData.loadingStatus
            // An empty list skips every row update, but the click intents below are still
            // attached.
            if (!foodItems.isNullOrEmpty()) {
                // The strike-through applies only to tvFood1, matching the delete path, which
                // removes only foodItems[0]. Any status other than 2 resets the flags to
                // anti-alias only, clearing an earlier strike-through.
                if (loadingStatus == 2) {
                    remoteView.setInt(
                        R.id.tvFood1,
                        "setPaintFlags",
                        Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                    )
                } else {
                    remoteView.setInt(
                        R.id.tvFood1,
                        "setPaintFlags",
                        Paint.ANTI_ALIAS_FLAG
                    )
                }
                // Type 0 always shows the add button and hides the list and delete controls. Its
                // rows show the storage temperature from getTemperatureText in tvCount11 and
                // tvCount22.
                when (foodType) {
                    0 -> {
                        remoteView.setViewVisibility(R.id.addIv, View.VISIBLE)
                        remoteView.setViewVisibility(R.id.foodListIv, View.GONE)
                        remoteView.setViewVisibility(R.id.foodDeleteDoneIv, View.GONE)
                        remoteView.setViewVisibility(R.id.foodDeleteFL, View.GONE)
                        // With two or more items, two rows are shown. Exactly two uses the shorter
                        // line drawable (_38) and hides the more row. More than two uses the _54
                        // line and shows a more row.
                        if (foodItems.size > 1) {
                            remoteView.setViewVisibility(R.id.llFood1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.countFl1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount11, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount1, View.GONE)
                            if (foodItems.size == 2) {
                                remoteView.setImageViewResource(
                                    R.id.ivVerticalLine,
                                    R.drawable.pa_widget_food_line_38
                                )
                                remoteView.setViewVisibility(R.id.llMore, View.GONE)
                                remoteView.setViewVisibility(R.id.llFood2, View.VISIBLE)
                                remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                                remoteView.setTextViewText(
                                    R.id.tvCount11,
                                    FoodRemoteView.getTemperatureText(foodItems[0].storageMethod)
                                )
                                remoteView.setTextViewText(R.id.tvFood2, foodItems[1].name)
                                remoteView.setViewVisibility(R.id.tvCount22, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.tvCount2, View.GONE)
                                remoteView.setTextViewText(
                                    R.id.tvCount22, FoodRemoteView.getTemperatureText(foodItems[1].storageMethod)
                                )
                            } else {
                                remoteView.setImageViewResource(
                                    R.id.ivVerticalLine,
                                    R.drawable.pa_widget_food_line_54
                                )

                                remoteView.setViewVisibility(
                                    R.id.llMore,
                                    View.VISIBLE
                                )
                                remoteView.setViewVisibility(
                                    R.id.llFood1,
                                    View.VISIBLE
                                )
                                remoteView.setViewVisibility(
                                    R.id.llFood2,
                                    View.VISIBLE
                                )
                                remoteView.setTextViewText(
                                    R.id.tvFood1, foodItems[0].name
                                )

                                remoteView.setTextViewText(
                                    R.id.tvCount11, FoodRemoteView.getTemperatureText(foodItems[0].storageMethod)
                                )
                                remoteView.setTextViewText(
                                    R.id.tvFood2, foodItems[1].name
                                )
                                remoteView.setViewVisibility(R.id.tvCount22, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.tvCount2, View.GONE)
                                remoteView.setTextViewText(
                                    R.id.tvCount22, FoodRemoteView.getTemperatureText(foodItems[1].storageMethod)
                                )
                                // The more row shows the count of items beyond the two rows, for
                                // example five items give 3.
                                remoteView.setTextViewText(
                                    R.id.tvMore,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_other_template, foodItems.size - 2
                                    )
                                )
                                remoteView.setViewVisibility(R.id.ivArrow, View.VISIBLE)
                            }
                        } else {
                            // A single type-0 item puts its deposit date in the more row,
                            // formatted yyyy/MM/dd with the default time zone. A null addTime
                            // falls back to 0L, which is the epoch.
                            remoteView.setImageViewResource(
                                R.id.ivVerticalLine,
                                R.drawable.pa_widget_food_line_38
                            )
                            remoteView.setViewVisibility(R.id.llFood1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.llFood2, View.GONE)
                            remoteView.setViewVisibility(R.id.llMore, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.countFl1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount1, View.GONE)
                            remoteView.setViewVisibility(R.id.tvCount11, View.VISIBLE)
                            remoteView.setTextViewText(
                                R.id.tvFood1,
                                foodItems[0].name
                            )
                            remoteView.setTextViewText(
                                R.id.tvCount11, FoodRemoteView.getTemperatureText(foodItems[0].storageMethod)
                            )
                            remoteView.setTextViewText(
                                R.id.tvMore,
                                StringUtils.getFormattedStringArgs(
                                    R.string.pa_widget_food_deposit_template,
                                    SimpleDateFormat("yyyy/MM/dd")
                                        .format(Date(foodItems[0].addTime ?: 0L))
                                )
                            )
                            remoteView.setViewVisibility(R.id.ivArrow, View.GONE)
                        }
                    }

                    // Type 1 shows the list icon when there are several items. With a single item,
                    // the right-hand controls are left to updateViewsForState, based on the delete
                    // loadingStatus.
                    1 -> {
                        if (foodItems.size > 1) {
                            remoteView.setViewVisibility(R.id.foodListIv, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.addIv, View.GONE)
                            remoteView.setViewVisibility(
                                R.id.foodDeleteDoneIv,
                                View.GONE
                            )
                            remoteView.setViewVisibility(R.id.foodDeleteFL, View.GONE)
                        } else {
                            remoteView.updateViewsForState(loadingStatus)
                        }
                        // The rows use tvCount1 and tvCount2 (days left), not the tvCount11 and
                        // tvCount22 temperature fields used by type 0.
                        if (foodItems.size > 1) {
                            remoteView.setViewVisibility(R.id.llFood1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.countFl1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount11, View.GONE)
                            if (foodItems.size == 2) {
                                remoteView.setImageViewResource(
                                    R.id.ivVerticalLine,
                                    R.drawable.pa_widget_food_line_38
                                )
                                remoteView.setViewVisibility(R.id.llMore, View.GONE)
                                remoteView.setViewVisibility(R.id.llFood2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.countFl2, View.VISIBLE)
                                remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                                // A remainingDay of 0 shows the 'expires today' string. Any other
                                // value fills the left-day template, for example 3 fills it with
                                // "3".
                                remoteView.setTextViewText(
                                    R.id.tvCount1,
                                    if (foodItems[0].remainingDay == 0L) PAApplication.instance.getString(
                                        R.string.pa_widget_food_today_expire
                                    )
                                    else StringUtils.getFormattedString(
                                        R.string.pa_widget_food_left_day_template,
                                        foodItems[0].remainingDay.toString()
                                    )
                                )
                                remoteView.setTextViewText(R.id.tvFood2, foodItems[1].name)
                                remoteView.setViewVisibility(R.id.tvCount2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.tvCount22, View.GONE)
                                remoteView.setTextViewText(
                                    R.id.tvCount2,
                                    if (foodItems[1].remainingDay == 0L) PAApplication.instance.getString(
                                        R.string.pa_widget_food_today_expire
                                    )
                                    else StringUtils.getFormattedString(
                                        R.string.pa_widget_food_left_day_template,
                                        foodItems[1].remainingDay.toString()
                                    )
                                )
                            } else {
                                remoteView.setImageViewResource(
                                    R.id.ivVerticalLine,
                                    R.drawable.pa_widget_food_line_54
                                )
                                remoteView.setViewVisibility(R.id.llMore, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.llFood2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.countFl2, View.VISIBLE)
                                remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                                remoteView.setTextViewText(
                                    R.id.tvCount1,
                                    if (foodItems[0].remainingDay == 0L) PAApplication.instance.getString(
                                        R.string.pa_widget_food_today_expire
                                    )
                                    else StringUtils.getFormattedString(
                                        R.string.pa_widget_food_left_day_template,
                                        foodItems[0].remainingDay.toString()
                                    )
                                )
                                remoteView.setTextViewText(R.id.tvFood2, foodItems[1].name)
                                remoteView.setViewVisibility(R.id.tvCount2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.tvCount22, View.GONE)
                                remoteView.setTextViewText(
                                    R.id.tvCount2,
                                    if (foodItems[1].remainingDay == 0L) PAApplication.instance.getString(
                                        R.string.pa_widget_food_today_expire
                                    )
                                    else StringUtils.getFormattedString(
                                        R.string.pa_widget_food_left_day_template,
                                        foodItems[1].remainingDay.toString()
                                    )
                                )
                                remoteView.setTextViewText(
                                    R.id.tvMore,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_other_template,
                                        foodItems.size - 2
                                    )
                                )
                                remoteView.setViewVisibility(R.id.ivArrow, View.VISIBLE)
                            }
                        } else {
                            // A single type-1 item hides the count frame and moves the days-left
                            // text into the more row, without the arrow.
                            remoteView.setImageViewResource(
                                R.id.ivVerticalLine,
                                R.drawable.pa_widget_food_line_38
                            )
                            remoteView.setViewVisibility(R.id.llFood1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.llFood2, View.GONE)
                            remoteView.setViewVisibility(R.id.llMore, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.countFl1, View.GONE)
                            remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                            remoteView.setTextViewText(
                                R.id.tvMore,
                                if (foodItems[0].remainingDay == 0L) PAApplication.instance.getString(
                                    R.string.pa_widget_food_today_expire
                                )
                                else StringUtils.getFormattedString(
                                    R.string.pa_widget_food_left_day_template,
                                    foodItems[0].remainingDay.toString()
                                )
                            )
                            remoteView.setViewVisibility(R.id.ivArrow, View.GONE)
                        }
                    }

                    // Type 2 has the same control logic as type 1, but every count shows
                    // expiredDay through the has-expired template instead of the days left.
                    2 -> {
                        if (foodItems.size > 1) {
                            remoteView.setViewVisibility(R.id.foodListIv, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.addIv, View.GONE)
                            remoteView.setViewVisibility(
                                R.id.foodDeleteDoneIv,
                                View.GONE
                            )
                            remoteView.setViewVisibility(R.id.foodDeleteFL, View.GONE)
                        } else {
                            remoteView.updateViewsForState(loadingStatus)
                        }
                        if (foodItems.size > 1) {
                            remoteView.setViewVisibility(R.id.llFood1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.countFl1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.tvCount11, View.GONE)
                            if (foodItems.size == 2) {
                                remoteView.setImageViewResource(
                                    R.id.ivVerticalLine,
                                    R.drawable.pa_widget_food_line_38
                                )
                                remoteView.setViewVisibility(R.id.llMore, View.GONE)
                                remoteView.setViewVisibility(R.id.llFood2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.countFl2, View.VISIBLE)
                                remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                                remoteView.setTextViewText(
                                    R.id.tvCount1,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_has_expired_day_template,
                                        foodItems[0].expiredDay
                                    )
                                )
                                remoteView.setTextViewText(R.id.tvFood2, foodItems[1].name)
                                remoteView.setViewVisibility(R.id.tvCount2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.tvCount22, View.GONE)
                                remoteView.setTextViewText(
                                    R.id.tvCount2,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_has_expired_day_template,
                                        foodItems[1].expiredDay
                                    )
                                )
                            } else {
                                remoteView.setImageViewResource(
                                    R.id.ivVerticalLine,
                                    R.drawable.pa_widget_food_line_54
                                )
                                remoteView.setViewVisibility(R.id.llMore, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.llFood2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.countFl2, View.VISIBLE)
                                remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                                remoteView.setTextViewText(
                                    R.id.tvCount1,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_has_expired_day_template,
                                        foodItems[0].expiredDay
                                    )
                                )
                                remoteView.setViewVisibility(R.id.llFood2, View.VISIBLE)
                                remoteView.setTextViewText(R.id.tvFood2, foodItems[1].name)
                                remoteView.setViewVisibility(R.id.tvCount2, View.VISIBLE)
                                remoteView.setViewVisibility(R.id.tvCount22, View.GONE)
                                remoteView.setTextViewText(
                                    R.id.tvCount2,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_has_expired_day_template,
                                        foodItems[1].expiredDay
                                    )
                                )
                                remoteView.setTextViewText(
                                    R.id.tvMore,
                                    StringUtils.getFormattedStringArgs(
                                        R.string.pa_widget_food_other_template,
                                        foodItems.size - 2
                                    )
                                )
                                remoteView.setViewVisibility(R.id.ivArrow, View.VISIBLE)
                            }
                        } else {
                            // A single type-2 item puts its expired-days text into the more row
                            // and hides the count frame.
                            remoteView.setImageViewResource(
                                R.id.ivVerticalLine,
                                R.drawable.pa_widget_food_line_38
                            )
                            remoteView.setViewVisibility(R.id.llFood1, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.llFood2, View.GONE)
                            remoteView.setViewVisibility(R.id.llMore, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.countFl1, View.GONE)
                            remoteView.setTextViewText(R.id.tvFood1, foodItems[0].name)
                            remoteView.setTextViewText(
                                R.id.tvMore,
                                StringUtils.getFormattedStringArgs(
                                    R.string.pa_widget_food_has_expired_day_template,
                                    foodItems[0].expiredDay
                                )
                            )
                            remoteView.setViewVisibility(R.id.ivArrow, View.GONE)
                        }
                    }
                }
            }

            // The add and list intents are attached for every non-education type, even when those
            // views are hidden above.
            val clickFoodType = foodWidgetData.foodType
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.addIv,
                1601,
                remoteView.isFoodWidget,
                clickFoodType.toString()
            )
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.foodListIv,
                1602,
                remoteView.isFoodWidget,
                clickFoodType.toString()
            )

            // Rotate the delete request code within 1640..1690
            val foodDeleteRequestCode = PreferenceUtils.preferences
                .getInt("food_delete_request_code", 1640)
            // Rotation of the delete request code, worked through: a stored 1640 gives 1641, which
            // is saved and used. A stored 1690 or more, or a value below 1640, resets to 1640. The
            // default of 1640 means the first render uses 1641. The value is read from
            // PreferenceUtils.preferences but written through DataStoreWriter under the same key.
            val deleteRequestCode = if (foodDeleteRequestCode >= 1690) {
                DataStoreWriter.putInt(
                    "food_delete_request_code",
                    1640
                )
                1640
            } else if (foodDeleteRequestCode < 1640) {
                DataStoreWriter.putInt(
                    "food_delete_request_code",
                    1640
                )
                1640
            } else {
                val code = foodDeleteRequestCode + 1
                DataStoreWriter.putInt(
                    "food_delete_request_code",
                    code
                )
                code
            }
            // The delete area gets the rotated code, which always falls inside loadCardData's
            // 1640..1690 range. The request code is part of a PendingIntent's identity, so each
            // render produces a distinct one.
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.foodDeleteFL,
                deleteRequestCode,
                remoteView.isFoodWidget,
                clickFoodType.toString()
            )
            // For types 0 to 2, a tap on the container opens the list page (1602). The education
            // card uses 1603 instead.
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.container,
                1602,
                remoteView.isFoodWidget,
                clickFoodType.toString()
            )
        }

    }

    /**
     * 处理传入数据，构造 FoodWidgetData 并缓存
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        // Same local snapshot as in the other overrides; the data and error fields are set on the
        // shared object.
        val widgetData = widgetData
        try {
            AppLog.info(logTag7, "refreshWidgetData intentDataStr = $intentDataStr")
            val topicName = intentionData.extraInfo.topicName
            // Maps the topic to a type code: 0 new food, 1 near expiration, 2 expired, 3
            // education. Any unknown topic gives -1.
            val foodTypeCode = when (topicName) {
                "life_service.food_expiration.new_food_remind" -> 0
                "life_service.food_expiration.near_food_expiration_remind" -> 1
                "life_service.food_expiration.food_expired_remind" -> 2
                "life_service.food_expiration_education.food_reminder_education" ->
                    3

                else -> -1
            }

            // The education card carries no food list, so it is built from the instance id and
            // type alone. Only the branch for 3 of the inner when can match here.
            if (foodTypeCode == 3) {
                val foodWidgetData = FoodWidgetData(
                    intentionData.instanceId,
                    foodType = 3
                )
                when (foodTypeCode) {
                    0 -> {
                        DataStoreWriter.putString(
                            "add_food_information_food_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    1 -> {
                        DataStoreWriter.putString(
                            "food_expiration_reminder_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    2 -> {
                        DataStoreWriter.putString(
                            "food_expired_remind_food_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    3 -> {
                        DataStoreWriter.putString(
                            "food_reminder_education_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }
                }
                widgetData.data = foodWidgetData
            } else {
                // If the food_info slot holds a value that is not a string, the cast throws, and
                // the catch below handles it.
                val foodInfoRaw = intentionData.slots.get("food_info") as String?
                val foodInfos = Gson().fromJson<List<FoodItem>?>(
                    foodInfoRaw,
                    object : TypeToken<List<FoodItem>>() {}.type
                )

                // A null list becomes an empty list, so onWidgetUpdated draws no rows but still
                // attaches the click intents.
                val safeFoodInfos = foodInfos ?: emptyList()

                // Records the current time, the mapped type and 0 for the fourth argument, along
                // with the parsed items.
                val foodWidgetData = FoodWidgetData(
                    intentionData.instanceId,
                    System.currentTimeMillis(),
                    foodTypeCode,
                    0,
                    safeFoodInfos
                )
                // A type of -1 matches no key and saves nothing, yet the data is still assigned
                // below and drawn without a title.
                when (foodTypeCode) {
                    0 -> {
                        DataStoreWriter.putString(
                            "add_food_information_food_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    1 -> {
                        DataStoreWriter.putString(
                            "food_expiration_reminder_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    2 -> {
                        DataStoreWriter.putString(
                            "food_expired_remind_food_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }

                    3 -> {
                        DataStoreWriter.putString(
                            "food_reminder_education_widget_data",
                            JsonUtils.GSON.toJson(foodWidgetData)
                        )
                    }
                }
                widgetData.data = foodWidgetData

            }
        } catch (e: Exception) {
            // On any failure, the error status and full stack trace are recorded, and
            // widgetData.data keeps its previous value.
            Log.e(logTag7, "refreshWidgetData error ${e.message}")
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }
}
