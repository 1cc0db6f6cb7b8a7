/*
 * Tracks which recommended widget cards are selected, keeps running counts by kind (maml,
 * independent, non-independent, total) and checks them against a forbidden limit and a warning
 * threshold. Paging results enter through onPagingDataLoaded, which records independent-widget
 * uuids and keeps or clears each preselected card. onSelectStateChanged then updates the selection
 * sets, the two LiveData amounts and the counts. assignCountInfo replaces the counts wholesale, so
 * calling it after selections were counted discards them. batchAddWidgets turns selectedCards into
 * ItemInfo objects in selection order and dispatches them in one event.
 */
package com.miui.personalassistant.picker.business.recommend

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.repository.response.DefaultResponseFactory
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import event.EventBus
import java.util.LinkedHashSet

class RecommendViewModel(application: Application) :
    PickerCommonCardListViewModel(application) {
    private val TAG = "RecommendViewModel"
    /**
     * Insertion order is kept, so batchAddWidgets builds items in the order cards were selected
     * and flags the first one for the warning toast.
     */
    private val selectedCards = LinkedHashSet<Card>()
    private val selectedEntities = LinkedHashSet<RegularWidgetEntity>()
    private val _selectedAmount: MutableLiveData<Int> = MutableLiveData(0)
    val selectedAmount: LiveData<Int> = _selectedAmount
    /**
     * Holds every uuid toggled through onSelectStateChanged, including deselections, and is never
     * cleared here. A null uuid is stored as the empty string, so all such cards share one entry.
     */
    val selectedChangedUuids: MutableSet<String> = LinkedHashSet<String>()
    /**
     * Only preprocessPagingData adds to this set, and only for non-maml entities, so a card not
     * seen during paging counts as non-independent.
     */
    private val ipWidgetUuids = LinkedHashSet<String>()
    /**
     * Selected cards whose widget is neither maml nor installed (installStatus not 1).
     */
    private val uninstallSelectedUuids = LinkedHashSet<String>()
    private val _uninstallSelectedAmount: MutableLiveData<Int> = MutableLiveData(0)
    val uninstallSelectedAmount: MutableLiveData<Int> = _uninstallSelectedAmount

    /**
     * Starts from default counts until assignCountInfo supplies real ones.
     */
    private var widgetCountInfo = WidgetCountInfo()
    private var forbiddenCountInfo: CountLimitResponse.CountLimitInfo
    private var warnCountInfo: CountLimitResponse.CountLimitInfo

    private var downloadToastShowedOnce = false

    /**
     * The !! calls throw if the default response lacks either limit block.
     */
    init {
        val defaultResponse = DefaultResponseFactory.createDefaultResponse()
        forbiddenCountInfo = defaultResponse.numLimitInfo!!
        warnCountInfo = defaultResponse.numWarnInfo!!
    }

    /**
     * Returns true when one more widget would exceed a limit. The total is checked first. A maml
     * card below its own limit is also checked against the non-independent limit, because maml
     * cards never enter ipWidgetUuids. Example: totalNum 10 and totalCount 10 give true for any
     * card.
     */
    private fun isAddToLimit(card: Card, entity: RegularWidgetEntity, countLimitResponse: CountLimitResponse.CountLimitInfo): Boolean {
        return if (widgetCountInfo.totalCount >= countLimitResponse.totalNum) {
            true
        } else if (isMaml(entity) && widgetCountInfo.mamlCount >= countLimitResponse.mamlNum) {
            true
        } else if (isIpWidget(card) && widgetCountInfo.ipCount >= countLimitResponse.independentWidgetNum) {
            true
        } else !isIpWidget(card) && widgetCountInfo.nipCount >= countLimitResponse.nonIndependentWidgetNum
    }

    /**
     * Maml widgets count as available whatever their install status.
     */
    private fun isDownload(entity: RegularWidgetEntity): Boolean {
        return if (isMaml(entity)) {
            true
        } else isWidgetDownload(entity)
    }

    private fun isIpWidget(card: Card): Boolean {
        return ipWidgetUuids.contains(card.cardUuid)
    }

    /**
     * With no providerInfo the entity is treated as independent.
     */
    private fun isIpWidget(entity: RegularWidgetEntity): Boolean {
        return if (entity.cardContentList?.get(0)?.expandContent?.providerInfo != null) {
            AppWidgetOptionsHelper.isIndependentWidget(
                mContext,
                entity.cardContentList?.get(0)?.expandContent?.providerInfo!!
            )
        } else {
            true
        }
    }

    /**
     * Any null along the chain yields false, so missing app info reads as not installed.
     */
    private fun isWidgetDownload(entity: RegularWidgetEntity): Boolean {
        return entity.cardContentList?.get(0)?.expandContent?.appInfo?.installStatus?.let {
            it == 1
        } ?: false
    }

    /**
     * A double-column entry contributes both halves. Entities of other types are ignored.
     */
    private fun preprocessPagingData(card: Card?, entity: Any?, onLoad: Boolean) {
        if (entity is RegularWidgetEntity) {
            preprocessPagingData(card, onLoad)
        } else if (entity is DoubleColumnEntity) {
            preprocessPagingData(entity.leftCard, onLoad)
            preprocessPagingData(entity.rightCard, onLoad)
        }
    }

    /**
     * Unlike isAddToLimit, any single bucket reaching its warning threshold is enough, whatever
     * kind was just added.
     */
    private fun shouldShowWarnLimitToast(): Boolean {
        return (widgetCountInfo.totalCount >= warnCountInfo.totalNum
                || widgetCountInfo.ipCount >= warnCountInfo.independentWidgetNum
                || widgetCountInfo.nipCount >= warnCountInfo.nonIndependentWidgetNum
                || widgetCountInfo.mamlCount >= warnCountInfo.mamlNum)

    }

    /**
     * Classifies in the same order as isAddToLimit: maml, then independent, then non-independent.
     * Add and remove stay balanced because ipWidgetUuids only grows, so a card's class cannot
     * change between the two calls.
     */
    private fun updateWidgetCountInfo(card: Card, entity: RegularWidgetEntity, add: Boolean) {
        if (add) {
            if (isMaml(entity)) {
                widgetCountInfo.mamlCount += 1
            } else if (isIpWidget(card)) {
                widgetCountInfo.ipCount += 1
            } else {
                widgetCountInfo.nipCount += 1
            }
            widgetCountInfo.totalCount += 1
        } else {
            if (isMaml(entity)) {
                widgetCountInfo.mamlCount -= 1
            } else if (isIpWidget(card)) {
                widgetCountInfo.ipCount -= 1
            } else {
                widgetCountInfo.nipCount -= 1
            }
            widgetCountInfo.totalCount -= 1
        }
    }

    /**
     * Each of the two limit blocks is replaced only if present in the JSON, so a partial
     * countLimit keeps the other block's current values.
     */
    fun assignCountInfo(extras: Bundle) {
        val gson = Gson()
        if (!TextUtils.isEmpty(extras.getString("countInfo"))) {
            widgetCountInfo =
                gson.fromJson(extras.getString("countInfo"), WidgetCountInfo::class.java)
        }
        val countLimitJson = extras.getString("countLimit")
        if (!TextUtils.isEmpty(countLimitJson)) {
            val countResponse = gson.fromJson(countLimitJson, CountLimitResponse::class.java)
            if (countResponse.numLimitInfo != null) {
                forbiddenCountInfo = countResponse.numLimitInfo!!
            }
            if (countResponse.numWarnInfo != null) {
                warnCountInfo = countResponse.numWarnInfo!!
            }
        }
    }

    fun batchAddWidgets(addLimitWarnToast: String) {
        val itemInfos = selectedCards.mapNotNull { card ->
            val entity = card.cardContentEntity
            var itemInfo: ItemInfo? = null
            if (entity is RegularWidgetEntity) {
                // A null ItemInfo drops the card through mapNotNull.
                itemInfo = PickerInteractUtils.createItemInfoByEntity(entity)?.apply {
                    pickerTipSource = 0
                    pickerTrackId = null
                    addSource = 996
                    // 1022 marks cards the user toggled. 1021 marks cards that were only
                    // preselected at load.
                    addWay = if (selectedChangedUuids.contains(card.cardUuid))
                        1022
                    else 1021
                }
            }
            return@mapNotNull itemInfo
        }

        if (itemInfos.isEmpty()) {
            Log.w(TAG, "itemInfos is empty")
            return
        }
        // Counts already include every selection, so this reflects the state after the whole
        // batch.
        if (shouldShowWarnLimitToast()) {
            itemInfos.first().apply {
                showCountWarningToast = true
                countLimitWarningToast = addLimitWarnToast
            }
        }
        EventBus.ContLimitRegistry.instance.dispatch(
            1,
            113,
            itemInfos,
            true
        )
    }

    /**
     * A new source is built on every read, each wired to the response callback wrapper.
     */
    override val pagingSource: PagingSource<*>
        get() {
            return RecommendPagingSource(getApplication(), 10).apply {
                setCallback(this@RecommendViewModel.ensureResponseCallbackWrapper())
            }
        }

    /**
     * Uses counts that do not yet include this card, matching how onSelectStateChanged and
     * preprocessPagingData call it before counting.
     */
    fun isForbiddenAdd(card: Card, entity: RegularWidgetEntity): Boolean {
        return isAddToLimit(card, entity, forbiddenCountInfo)
    }

    /**
     * True only when the first content entry's implType is 2 or 3. An empty list or missing
     * expandContent gives false.
     */
    fun isMaml(entity: RegularWidgetEntity): Boolean =
        if (!MiscUtils.isListEmpty(entity.cardContentList)) {
            val widgetContentEntity = entity.cardContentList!![0]
            val expandContent = widgetContentEntity.expandContent
            if (expandContent == null) {
                false
            } else {
                val implType = expandContent.implType
                implType?.let {
                    implType == 3 || implType == 2
                } ?: false
            }
        } else {
            false
        }

    fun onPagingDataLoaded(cards: List<Card>, onLoad: Boolean) {
        cards.forEach {
            preprocessPagingData(it, it.cardContentEntity, onLoad)
        }
    }

    /**
     * The counts are updated last, after both amounts are published.
     */
    fun onSelectStateChanged(card: Card, entity: RegularWidgetEntity, selected: Boolean) {
        if (selected) {
            selectedEntities.add(entity)
            selectedCards.add(card)
        } else {
            selectedEntities.remove(entity)
            selectedCards.remove(card)
        }
        _selectedAmount.setValue(selectedEntities.size)
        // Installed or maml widgets never enter the uninstalled set.
        if (!isDownload(entity)) {
            if (selected) {
                uninstallSelectedUuids.add(card.cardUuid ?: "")
            } else {
                uninstallSelectedUuids.remove(card.cardUuid ?: "")
            }
        }
        _uninstallSelectedAmount.setValue(uninstallSelectedUuids.size)
        // Recorded on deselection too, so a card toggled on and off still gets addWay 1022 if it
        // ends up selected.
        selectedChangedUuids.add(card.cardUuid ?: "")

        updateWidgetCountInfo(card,entity, selected)
    }

    /**
     * Returns true at most once per ViewModel: the first time a non-maml, not-installed widget is
     * queried.
     */
    fun shouldShowDownloadToast(entity: RegularWidgetEntity): Boolean {
        val status =
            !downloadToastShowedOnce && !isMaml(entity) && !isWidgetDownload(entity)
        if (status) {
            downloadToastShowedOnce = true
        }
        return status
    }

    private fun preprocessPagingData(card: Card?, onLoad: Boolean) {
        card ?: return
        val entity = card.cardContentEntity
        if (entity is RegularWidgetEntity) {
            val maml = isMaml(entity)
            if (maml) {
                // Maml widgets never show the download mask.
                entity.showDownloadMask = false
            } else if (isIpWidget(entity)) {
                ipWidgetUuids.add(card.cardUuid ?: "")
            }
            if (entity.isSelected) {
                // A preselected card stays selected only if it is within the limit and usable
                if (isForbiddenAdd(card, entity) ||
                    !onLoad && maml ||
                    !maml && !isWidgetDownload(entity)
                ) {
                    // Cleared when the forbidden limit is reached, when a maml card arrives on a
                    // load where onLoad is false, or when a non-maml widget is not installed.
                    entity.isSelected = false
                } else {
                    selectedEntities.add(entity)
                    selectedCards.add(card)
                    // Counting each kept card at once means later cards in the same page see the
                    // raised counts. Example: totalNum 2 with totalCount 1 and two preselected
                    // cards keeps the first, raises the total to 2, then clears the second.
                    updateWidgetCountInfo(card, entity, true)
                }
                // Runs only for preselected entries, so pages without them leave the amount
                // untouched.
                _selectedAmount.setValue(selectedEntities.size)
            }
        }
    }
}
