/*
 * Builds the stack "add" list by joining recommended widget cards from the server with the user's
 * app list. load runs on the IO dispatcher and first checks the network. It then executes
 * PickerStackRecommendRequest, loads app data from PickerAppListRepository and fills mShowList
 * with transformed widget cards followed by an app section. Whichever part comes back empty is
 * skipped. AddStackResponseCallback wraps each outcome in a PagingResult tagged with the stack
 * recommend page and hands it to postToView. Because mShowList is replaced on each load that
 * passes the network check, the new list object takes the place of the previous one.
 */
package com.miui.personalassistant.picker.business.stackedit.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.picker.bean.cards.AppListTitleEntity
import com.miui.personalassistant.picker.bean.cards.DividerEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.viewmodel.PickerAppListRepository
import com.miui.personalassistant.picker.business.stackedit.request.PickerStackRecommendRequest
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.NetworkUtils
import card.transform.CardTransformers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickerStackAddViewModel(application: Application) :
    PickerCommonCardListViewModel(application) {

    companion object {
        const val TAG = "PickerStackAddViewModel"
    }

    private var mStackRecommendRequest: PickerStackRecommendRequest? = null
    private val mListRepository: PickerAppListRepository = PickerAppListRepository(getApplication())
    /**
     * Although this is declared lateinit, it is assigned in init, so it is always set before load
     * can run.
     */
    private lateinit var mResponseCallback: AddStackResponseCallback
    /**
     * A fresh list is made after the network check in each load; the helper methods append to it
     * through safe calls.
     */
    private var mShowList: MutableList<Card>? = null

    init {
        mResponseCallback = AddStackResponseCallback()
    }

    /**
     * Turns each app into a type-20 card that wraps a SearchAppEntity with one content entry
     * carrying the package, version, name, icons and widget amount. A null or empty input gives an
     * empty list.
     */
    private fun displayAppDataToSearchEntity(appInfoList: List<PickerListAppData>?): ArrayList<Card> {
        val cardList = ArrayList<Card>()
        if (!appInfoList.isNullOrEmpty()) {
            val size = appInfoList.size
            for (i in 0 until size) {
                val data = appInfoList[i]
                val searchAppEntity = SearchAppEntity()
                val searchAppContentEntity = SearchAppContentEntity()
                val appExpandContent = searchAppContentEntity.AppExpandContent()
                appExpandContent.appPackage = data.appPackage
                appExpandContent.appVersionName = data.appVersionName
                appExpandContent.appVersionCode = data.appVersionCode.toLong()
                appExpandContent.appName = data.appName
                appExpandContent.appIcon = data.appIcon
                appExpandContent.amount = data.appWidgetAmount
                appExpandContent.localAppIcon = data.localAppIcon
                searchAppContentEntity.expandContent = appExpandContent
                searchAppEntity.cardContentList = arrayOf(searchAppContentEntity).asList()
                // itemLocation is one-based, so the third app in the list gets 3.
                searchAppEntity.itemLocation = i + 1
                val card = Card()
                card.cardContentEntity = searchAppEntity
                card.cardType = 20
                // The title is copied from searchAppEntity.title, which this method never sets, so
                // it carries whatever value the entity starts with.
                card.cardTitle = searchAppEntity.title
                cardList.add(card)
            }
        }
        return cardList
    }

    /**
     * Appends the transformed cards to mShowList in order, and a null transform result adds
     * nothing. Every input card is cast to RegularWidgetEntity to set isButtonReplace, so each
     * card passed here must carry that entity type. The flag is set after transformCards has
     * already run.
     */
    private fun onlyHasWidget(cards: List<Card>) {
        val showCards: List<Card> = CardTransformers.transformCards(cards, false).cards ?: ArrayList<Card>()
        var size = cards.size
        for (i in 0 until size) {
            (cards[i].cardContentEntity as RegularWidgetEntity).isButtonReplace = true
        }
        size = showCards.size
        for (index in 0 until size) {
            mShowList?.add(showCards[index])
        }
    }

    /**
     * Appends a type-35 divider card, then a type-34 title card, then the app cards. The divider
     * and title are added even when the app data yields no cards.
     */
    private fun onlyHashAppList(appInfoList: List<PickerListAppData>?) {
        val dividerCard = Card()
        dividerCard.cardType = 35
        val dividerEntity = DividerEntity(35)
        dividerCard.cardContentEntity = dividerEntity
        mShowList?.add(dividerCard)
        val appListTitleCard = Card()
        appListTitleCard.cardType = 34
        val appListTitleEntity = AppListTitleEntity(34)
        appListTitleCard.cardContentEntity = appListTitleEntity
        mShowList?.add(appListTitleCard)
        val list = displayAppDataToSearchEntity(appInfoList)
        val size = list.size
        for (i in 0 until size) {
            mShowList?.add(list[i])
        }
    }

    override fun load() {
        // The request and the repository load are called synchronously here, so the callbacks and
        // postToView run on this background thread.
        viewModelScope.launch(Dispatchers.IO) {
            if (!NetworkUtils.isNetworkConnected(getApplication())) {
                Log.e(TAG, "net unavailable")
                mResponseCallback.onNetError()
                return@launch
            }
            mShowList = ArrayList()
            mStackRecommendRequest = PickerStackRecommendRequest(mContext)
            val cardResponse = mStackRecommendRequest?.execute()
            val cardList: List<Card>? = cardResponse?.data?.cardList
            // The app list is fetched only after the recommendation request returns, so the two
            // loads run one after the other.
            val appInfoList = mListRepository.loadDataFromService(1, 0)
            // When both sources are empty, only the empty result is posted and mShowList stays an
            // empty list.
            if (CommonUtils.isListEmpty(cardList) && CommonUtils.isListEmpty(appInfoList)) {
                DebugLog.logDebug(TAG, "mRecommendCardList is null and appList is empty")
                mResponseCallback.onLoadEmpty()
                return@launch
            }
            // If there are no apps, only widgets are shown; if there are no cards, only the app
            // section is shown; otherwise the widgets come first and the app section follows.
            if (CommonUtils.isListEmpty(appInfoList)) {
                DebugLog.logDebug(TAG, "only mAppList is null")
                // The explicit null check is needed because isListEmpty gives the compiler no
                // smart cast to a non-null list.
                if (cardList != null) {
                    onlyHasWidget(cardList)
                }
                mResponseCallback.onLoadComplete(mShowList)
            } else if (CommonUtils.isListEmpty(cardList)) {
                DebugLog.logDebug(TAG, "only mRecommendCardList is null")
                onlyHashAppList(appInfoList)
                mResponseCallback.onLoadComplete(mShowList)
            } else {
                DebugLog.logDebug(TAG, "all not null")
                if (cardList != null) {
                    onlyHasWidget(cardList)
                }
                onlyHashAppList(appInfoList)
                mResponseCallback.onLoadComplete(mShowList)
            }
        }
    }

    /** @noinspection SpellCheckingInspection
     */
    inner class AddStackResponseCallback {
        /**
         * Posts a success result that holds the same mShowList instance, tagged with the stack
         * recommend page; postToView receives 1, the same value onLoadEmpty passes.
         */
        fun onLoadComplete(data: List<Card>?) {
            val result: PagingResult<Card> = PagingResult.createSuccess(0, true, data)
            result.setPageInfo("stack_recommend_page", 14, "", "")
            DebugLog.logDebug(TAG, "data loaded success with data is $data")
            postToView(1, result)
        }

        fun onLoadEmpty() {
            // This failure uses code 4, and the message shows it is the empty case.
            val result: PagingResult<Card> = PagingResult.createFailure(0, 4, "this data is null")
            result.setPageInfo("stack_recommend_page", 14, "", "")
            postToView(1, result)
        }

        /**
         * The network failure is posted with 2, unlike the empty and success cases, which use 1.
         */
        fun onNetError() {
            val result: PagingResult<Card> = PagingResult.createFailure(0, 0, "the network is down")
            result.setPageInfo("stack_recommend_page", 14, "", "")
            postToView(2, result)
        }
    }
}
