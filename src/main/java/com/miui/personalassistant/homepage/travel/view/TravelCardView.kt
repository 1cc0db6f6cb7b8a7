/*
 * Drives the home-page travel card. After inflation it binds its child widgets, then serves itself
 * and those children as the delegates and providers the travel card library asks for, and switches
 * between a flight layout and a 12306 train layout. The show and update calls record the source
 * and travel id. buildTrackingParams and buildClickAreaText read these, together with the
 * visibility of the widgets, to build analytics payloads. Folding runs through
 * switchFoldedModeInternal, guarded by folded, foldAnimating and userIntercepted, and each fold
 * change reports exposure. onFinishInflate must run before anything touches the lateinit views,
 * and attach and detach maintain a shared weak reference to the card.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cell.CellOutlineProvider
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditClickListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.MultiActionClickListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingActionListener
import com.miui.personalassistant.service.travel.page.TravelCpBindActivity
import com.miui.personalassistant.service.travel.util.bind.AppDownloadHelper
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.TravelCardActionController
import com.miui.personalassistant.travelservice.card.NearTravelCardView as NearTravelDelegate
import com.miui.personalassistant.travelservice.card.AbnormalInfoCardView as TravelAbnormalInfoDelegate
import com.miui.personalassistant.travelservice.card.TrainCardView as TravelBoardingServiceDelegate
import com.miui.personalassistant.travelservice.card.TravelCardHost as TravelCard
import com.miui.personalassistant.travelservice.card.TravelCardContainer
import com.miui.personalassistant.travelservice.card.TravelCardView2 as TravelCurrentDelegate
import com.miui.personalassistant.travelservice.card.DestinationWeatherCardView as TravelDepartureInfoDelegate
import com.miui.personalassistant.travelservice.card.ExtraServicesCardView as TravelExtraServiceDelegate
import com.miui.personalassistant.travelservice.card.FlightNumberInfo as TravelNumberDelegate
import com.miui.personalassistant.travelservice.card.TravelPackageHelper
import com.miui.personalassistant.travelservice.card.StationInfoView as TravelStationInfoDelegate
import com.miui.personalassistant.travelservice.card.FlightCardView as TravelTrainFlightInfoDelegate
import com.miui.personalassistant.travelservice.card.TravelCardConfigProvider as TravelUmeConfigProvider
import com.miui.personalassistant.travelservice.card.TravelCardResourcesProvider as TravelUmeResourcesProvider
import com.miui.personalassistant.travelservice.card.TravelCardViewProvider as TravelUmeViewProvider
import com.miui.personalassistant.travelservice.card.UnauthorizedTipInfo as TravelUnauthorizedTipDelegate
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.ViewUtils2
import com.norsabex.flightsdk.external.card.TravelTitleDelegate
import com.norsabex.flightsdk.external.card.UmeCardActionController
import com.norsabex.flightsdk.external.card.UmeCardConfigProvider
import com.norsabex.flightsdk.external.card.UmeCardResourcesProvider
import com.norsabex.flightsdk.external.card.UmeCardViewProvider
import com.norsabex.flightsdk.external.util.TravelNotificationConstantUtil
import com.norsabex.flightsdk.external.util.md5
import foldanim.FoldAnimationHelper
import foldanim.FoldAnimationListener
import foldcallback.FoldEndCallback
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.LinkedHashMap
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import org.json.JSONObject
import app.track2.AnalyticsTracker
import stat.InteractionLock
import app.travelcard.TravelCardTrackHelper
import app.travelcard.TravelCardClickListener as TravelCardVisibilityListener
import widget.util.ViewExtensions

/**
 * Implements the delegate interfaces itself, so most delegate getters below return this; the rest
 * return child views bound in onFinishInflate.
 */
class TravelCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TravelBaseView(context, attrs),
    TravelCurrentDelegate,
    TravelUnauthorizedTipDelegate,
    TravelAbnormalInfoDelegate,
    TravelTrainFlightInfoDelegate,
    View.OnClickListener,
    View.OnLongClickListener, TravelPackageHelper,
    TravelCard, TravelCardVisibilityListener {

    /**
     * Holds the popup shown by the last long press; dismissPopupMenu dismisses it and sets this
     * back to null.
     */
    var popupMenu: TravelPopupMenu? = null

    /**
     * Gives the view a CellOutlineProvider; a null view is skipped, so optional children can be
     * passed without a check.
     */
    private fun setViewRadiusOutline(view: View?) {
        if (view != null) {
            view.outlineProvider = CellOutlineProvider(view)
        }
    }

    /**
     * Created lazily by startAppDownload and dropped in onDetachedFromWindow, so a reattached card
     * builds a fresh helper on its next download.
     */
    var appDownloadHelper: AppDownloadHelper? = null

    /**
     * Delegate getters resolve at each access; those that return lateinit children throw
     * UninitializedPropertyAccessException if read before onFinishInflate has bound them.
     */
    override val abnormalInfoDelegate: TravelAbnormalInfoDelegate
        get() = this
    override val abnormalInfoView: TextView
        get() = abnormalInfoTv
    override val currentTravelDelegate: TravelCurrentDelegate
        get() = this
    override val trainFlightInfoDelegate: TravelTrainFlightInfoDelegate
        get() = this
    override val unauthorizedTipDelegate: TravelUnauthorizedTipDelegate
        get() = this
    override val nearTravelDelegate: NearTravelDelegate
        get() = nearTravelView
    override val mainTravelDelegate: TravelCard
        get() = this
    override val packageHelper: TravelPackageHelper
        get() = this
    override val extraServiceGroup: TravelExtraServiceDelegate
        get() = travelExtraServiceGroupView
    override val departureStationInfo: TravelStationInfoDelegate
        get() = travelDepartureStationInfoView
    override val arrivalStationInfo: TravelStationInfoDelegate
        get() = travelArrivalStationInfoView
    override val departureInfoDelegate: TravelDepartureInfoDelegate
        get() = travelDepartureInfoView
    override val numberInfo: TravelNumberDelegate
        get() = travelTrainFlightNumberView
    override val titleDelegate: TravelTitleDelegate?
        get() = travelDepartureView
    override val boardingServiceGroupDelegate: TravelBoardingServiceDelegate
        get() = travelBoardingServiceGroupView
    /**
     * Takes the context from currentTravelView rather than from the card itself, so it is only
     * available after onFinishInflate.
     */
    override val cardContext: Context
        get() = currentTravelDelegate.currentTravelView.context
    /**
     * Looked up again on every access; requireViewById throws IllegalArgumentException when the
     * current travel view has no such child.
     */
    override val sourceDisclaimerView: TextView
        get() {
            return currentTravelView.requireViewById(R.id.travel_source_disclaimer_text)
        }
    /**
     * Each read constructs a new provider object and nothing is cached, so two reads never return
     * the same instance.
     */
    override val umeCardResourcesProvider: UmeCardResourcesProvider
        get() = TravelUmeResourcesProvider()
    /**
     * The action controller, view provider and config provider are also rebuilt on each read, and
     * each is given this card.
     */
    override val umeCardActionController: UmeCardActionController
        get() = TravelCardActionController(this)
    override val umeCardViewProvider: UmeCardViewProvider
        get() = TravelUmeViewProvider(this)
    override val umeCardConfigProvider: UmeCardConfigProvider
        get() = TravelUmeConfigProvider(this)
    override val unauthorizedTipView: TextView
        get() = unauthorizedTipTv
    override val train12306Number: TextView
        get() = train12306NumberView
    /**
     * Not an interface member; forwards to the gate and seat views held by the boarding service
     * group.
     */
    val train12306Gate: TextView
        get() = travelBoardingServiceGroupView.train12306GateView
    val train12306Seat: TextView
        get() = travelBoardingServiceGroupView.train12306SeatView
    override val train12306Event: TextView
        get() = train12306EventView
    override val train12306ProvideService: TextView
        get() = train12306ProvideServiceView
    override val train12306ExtraServicesGroup: View
        get() = train12306ExtraServiceGroupView
    /**
     * Builds a new array on each read, ordered left, middle, right to match the START, MIDDLE and
     * RIGHT button areas used in buildClickAreaText.
     */
    override val train12306ExtraServices: Array<TextView>
        get() = arrayOf(
            train12306ExtraServiceLeftView,
            train12306ExtraServiceMiddleView,
            train12306ExtraServiceRightView
        )

    /**
     * Replaces any earlier click listener on the current travel view. The flight and train
     * variants differ only in the listener class, and both are built with this card and 2.
     */
    override fun setBindFlightClickListener() {
        currentTravelView.setOnClickListener(StackEditClickListener(this, 2))
    }

    override fun setBindTrainClickListener() {
        currentTravelView.setOnClickListener(MultiActionClickListener(this, 2))
    }

    /**
     * Switches to the 12306 train layout. The flight date, extra services, unauthorized tip and
     * abnormal info go; the train date, boarding info, 12306 services and provide-service text
     * show. Unlike showTravelCard, it leaves fromFlightSource and the station text sizes
     * untouched. Tracking still treats the card as non-flight because it checks trainDateLayout
     * visibility first.
     */
    override fun showTravel12306Card(
        userName: String?,
        travelId: String?
    ) {
        travelCardContainer?.showTravelCard()

        ViewExtensions.hideGone(flightDateLayout)
        ViewExtensions.hideGone(travelExtraServiceGroupView)
        ViewExtensions.hideGone(unauthorizedTipTv)
        ViewExtensions.hideGone(abnormalInfoTv)

        ViewExtensions.showVisible(trainDateLayout)
        travelBoardingServiceGroupView.showTrainBoardingInfo()
        ViewExtensions.showVisible(train12306ExtraServiceGroupView)
        ViewExtensions.showVisible(train12306ProvideServiceView)

        Log.i("TravelCardTrackHelper", "showTravel12306Card: source = $userName")
        // A null source is stored as "-1", which trackCardVisible treats as invalid and skips
        // while the card is expanded.
        source = userName ?: "-1"
        Log.d(
            TravelCardView::class.java.simpleName,
            "showTravel12306Card: source = $userName , travelId = $travelId"
        )
        // Stored even when null or empty; in that case buildTrackingParams derives a hashed id
        // instead.
        this.travelId = travelId
    }

    fun dismissTravelCardContainer() {
        travelCardContainer?.hideTravelCard()
    }

    /**
     * Set from outside; while it is null, the show and hide calls on the container are skipped.
     */
    var travelCardContainer: TravelCardContainer? = null
    /**
     * Its body runs once per visible period, because firstUpdate starts true and only
     * onServiceCardVisible sets it back. Source "2" keeps the station time size, and source "3"
     * drops the travel id so that tracking hashes one. For example, name "3" with tvlId "abc"
     * stores source "3" and travelId null.
     */
    override fun onTravelCardUpdated(name: String?, tvlId: String?) {
        Log.i("TravelCardView", "onTravelCardUpdated:$firstUpdate")
        if (firstUpdate) {
            firstUpdate = false

            Log.i("TravelCardTrackHelper", "onTravelCardUpdated - source = $name")
            if (name != "2") {
                resetStationInfoTextSize()
            }

            source = name ?: "-1"
            Log.d(TravelCardView::class.java.simpleName, "onTravelCardUpdated: source = $name , travelId = $tvlId")

            travelId = if (name == "3") null else tvlId

            // Comes last so the exposure event uses the source and id just stored.
            trackCardVisible()
        }
    }

    /**
     * Bypasses the userIntercepted check that foldCard and unfoldCard apply. Passing false
     * animates the card open only when it is folded; otherwise the call does nothing.
     */
    fun foldCardFromOutside() {
        switchFoldedModeInternal(false)
    }

    override fun onAreaClicked(area: TravelCardClickArea) = onCardAreaClick(area)

    /**
     * A title click on an expanded card sends the fold-title click event. Every other case,
     * including a title click while folded, sends the expand click with the full tracking payload.
     * The flight flag is forced to false whenever the train date layout is showing, and the near
     * train flag is only passed when a near trip exists.
     */
    fun onCardAreaClick(area: TravelCardClickArea) {
        if (area == TravelCardClickArea.TITLE_AREA && !folded) {
            Log.i("TravelCardTrackHelper", "trackTravelCardFoldTitleClick: ")
            AnalyticsTracker.trackClick("603.1.29.1.35213", LinkedHashMap())
        } else {
            Log.d("TravelCardTrackHelper", "onTravelCardAreaClick: $area")
            val hasNearTravel = nearTravelView.hasNearTravel
            TravelCardTrackHelper.trackExpandClick(
                if (trainDateLayout.visibility == View.VISIBLE) false else fromFlightSource,
                hasNearTravel,
                travelTrainFlightNumberView.trainTravel,
                if (hasNearTravel) nearTravelView.trainTravel else null,
                unauthorizedTipTv.visibility != View.VISIBLE,
                area,
                buildTrackingParams(),
                buildClickAreaText(area, true),
                CommonUtils.getMobileTicketVersionName(PAApplication.instance).toString()
            )
        }
    }

    /**
     * Picks the label from the first matching state, in this order: near area, visible
     * unauthorized tip, visible 12306 services, visible flight extra services, otherwise empty.
     * With active true it names the clicked button; with active null or false it describes the
     * whole card. Example: with 12306 services visible, active true and MIDDLE_BUTTON_AREA give
     * the middle label, while active null gives left_middle_right.
     */
    fun buildClickAreaText(area: TravelCardClickArea?, active: Boolean?): String {
        return if (area != null && area == TravelCardClickArea.NEAR_AREA) {
            if (nearTravelView.hasNearTravel) {
                context.getString(R.string.pa_travel_card_label)
            } else {
                nearTravelView.incompleteTravelAuthTip.text.toString()
            }
        } else if (unauthorizedTipTv.visibility == View.VISIBLE) {
            // While the tip shows, an active click outside the bind area yields an empty label;
            // inactive calls and bind clicks return the tip text.
            if (active == true && area != TravelCardClickArea.BIND_AREA) {
                ""
            } else {
                unauthorizedTipTv.text.toString()
            }
        } else if (train12306ExtraServiceGroupView.visibility == View.VISIBLE) {
            if (active == true) {
                // Any area other than the three buttons maps to -1 and falls through to the empty
                // label.
                val index = when (area) {
                    TravelCardClickArea.START_BUTTON_AREA -> 1
                    TravelCardClickArea.MIDDLE_BUTTON_AREA -> 2
                    TravelCardClickArea.RIGHT_BUTTON_AREA -> 3
                    else -> -1
                }
                when (index) {
                    1 -> train12306ExtraServiceLeftView.text.toString()
                    2 -> train12306ExtraServiceMiddleView.text.toString()
                    3 -> train12306ExtraServiceRightView.text.toString()
                    else -> ""
                }
            } else {
                train12306ExtraServiceLeftView.text.toString() + "_" +
                        train12306ExtraServiceMiddleView.text.toString() + "_" +
                        train12306ExtraServiceRightView.text.toString()
            }
        } else if (travelExtraServiceGroupView.visibility == View.VISIBLE) {
            if (active == true) {
                val index = when (area) {
                    TravelCardClickArea.START_BUTTON_AREA -> 1
                    TravelCardClickArea.MIDDLE_BUTTON_AREA -> 2
                    TravelCardClickArea.RIGHT_BUTTON_AREA -> 3
                    else -> -1
                }
                when (index) {
                    // getServiceNameAt is called with the 1-based position.
                    1 -> travelExtraServiceGroupView.getServiceNameAt(1)
                    2 -> travelExtraServiceGroupView.getServiceNameAt(2)
                    3 -> travelExtraServiceGroupView.getServiceNameAt(3)
                    else -> ""
                }
            } else {
                // The inactive case takes the group's combined service name rather than a single
                // button's.
                travelExtraServiceGroupView.getExtraServiceName()
            }
        } else {
            ""
        }
    }

    /**
     * Returns a JSON string with key one for the main trip and key two for the near trip. Two is
     * an empty object when there is neither a near trip nor an incomplete near trip. A missing id
     * for either trip is replaced by the md5 of its date, number and the SOAID, joined with &. The
     * near account flag checks the train or the other authority, depending on the near trip kind.
     */
    fun buildTrackingParams(): String {
        val hasNearTravel = nearTravelView.hasNearTravel
        val nearAccountBound = if (nearTravelView.trainTravel) {
            TravelCenter.authority.isCrgtAuthority()
        } else {
            TravelCenter.authority.isUmeAuthority()
        }
        val hasNearIncompleteTravel = nearTravelView.hasNearIncompleteTravel

        // Without a known travel id, derive one from date, number and SOAID
        val mainTravelId = if (this.travelId.isNullOrEmpty()) {
            // Source "2" reads the date from the number view, with slashes turned into dashes, and
            // takes the number from the 12306 number view. Any other source parses the departure
            // date text and uses the number view for the number.
            val noTrainNumber = source == "2"
            val dateString = if (noTrainNumber) {
                travelTrainFlightNumberView.numberView.text.toString().replace("/", "-")
            } else {
                val source = travelDepartureInfoView.departureDateView.text.toString()
                // Matches month-day followed by whitespace and a weekday starting with 周; text
                // that does not match is hashed as it stands.
                val regex = """(\d+)-(\d+)\s+周.""".toRegex()
                val match = regex.find(source)
                if (match != null) {
                    val (monthStr, dayStr) = match.destructured
                    val month = monthStr.toInt()
                    val day = dayStr.toInt()
                    val now = Calendar.getInstance()
                    val currentYear = now.get(Calendar.YEAR)
                    val currentMonth = now.get(Calendar.MONTH) + 1
                    val currentDay = now.get(Calendar.DAY_OF_MONTH)
                    // The text carries no year, so a month and day already past this year are
                    // placed in the next one. Month 3, day 5 read during month 6 gives currentYear
                    // + 1, while a match for today keeps currentYear.
                    val resultYear = if (month < currentMonth || (month == currentMonth && day < currentDay)) {
                        currentYear + 1
                    } else {
                        currentYear
                    }
                    // Zero-pads into a year-month-day form, so month 3 and day 5 end in -03-05.
                    String.format("%04d-%02d-%02d", resultYear, month, day)
                } else {
                    source
                }
            }
            val number = (if (noTrainNumber) {
                train12306NumberView
            } else {
                travelTrainFlightNumberView.numberView
            }).text
            val theid = TravelNotificationConstantUtil.getSOAID()
            // Hashes the date, number and SOAID joined with &, so the same shown texts give the
            // same id on every call.
            md5("$dateString&$number&$theid")
        } else {
            this.travelId!!
        }
        // The near text is split on |. The first part holds the date as month 月 day 日 plus a
        // weekday, and the second holds the number with all whitespace removed. A missing date
        // match gives an empty date, and a text without | gives an empty number, yet a hash is
        // still built from them.
        val nearTripId = if (nearTravelView.mTravelId.isNullOrEmpty()) {
            val nearDateString = nearTravelView.nearDeptDateAndNo.text.toString()
            val nearParts = nearDateString.split("|").map { it.trim() }
            val nearDateSegment = nearParts[0].trim()
            val nearDateRegex = """(\d+)月\s*(\d+)日\s*周.""".toRegex()
            val nearDateMatch = nearDateRegex.find(nearDateSegment)
            val nearDate = if (nearDateMatch != null) {
                val (monthStr, dayStr) = nearDateMatch.destructured
                val month = monthStr.toInt()
                val day = dayStr.toInt()
                val now = Calendar.getInstance()
                val currentYear = now.get(Calendar.YEAR)
                val currentMonth = now.get(Calendar.MONTH) + 1
                val currentDay = now.get(Calendar.DAY_OF_MONTH)
                // Uses the same year rule as the main trip: a month and day before today roll into
                // the next year.
                val year = if (month < currentMonth || (month == currentMonth && day < currentDay)) {
                    currentYear + 1
                } else {
                    currentYear
                }
                String.format("%04d-%02d-%02d", year, month, day)
            } else {
                ""
            }

            val nearNumberString = nearTravelView.nearDeptDateAndNo.text.toString()
            val nearNumber = nearNumberString.split("|").map { it.trim() }
                .let { if (it.size > 1) it[1].replace(Regex("\\s+"), "") else "" }
            val theid = TravelNotificationConstantUtil.getSOAID()
            val str = "$nearDate&$nearNumber&$theid"
            Log.d("TravelCardView", "md5=${md5(str)}")
            md5(str)
        } else {
            nearTravelView.mTravelId
        }
        // In the main payload the type is 2 when the train date layout shows or the card is not
        // from a flight source, otherwise 1. The near payload always uses type 3 and no click
        // text.
        if (hasNearTravel || hasNearIncompleteTravel) {
            return JSONObject()
                .apply {
                    val one = TravelCardTrackHelper.buildTrackParams(true,
                        travelTrainFlightNumberView.trainTravel, unauthorizedTipTv.visibility != View.VISIBLE,
                        source, true, mainTravelId, if (trainDateLayout.visibility == View.VISIBLE || !fromFlightSource) 2 else 1,
                        buildClickAreaText(null, null))
                    put("one", one)
                    val two = TravelCardTrackHelper.buildTrackParams(false,
                        nearTravelView.trainTravel, nearAccountBound,
                        nearTravelView.source, hasNearTravel, nearTripId, 3, null)
                    put("two", two)
                }
                .toString()
        } else {
            // Without any near trip, two is still written as an empty JSON object, so both keys
            // are always present.
            return JSONObject()
                .apply {
                    val one = TravelCardTrackHelper.buildTrackParams(true,
                        travelTrainFlightNumberView.trainTravel, unauthorizedTipTv.visibility != View.VISIBLE,
                        source, true, mainTravelId, if (trainDateLayout.visibility == View.VISIBLE || !fromFlightSource) 2 else 1,
                        buildClickAreaText(null, null))
                    put("one", one)
                    put("two", JSONObject())
                }
                .toString()
        }
    }

    fun showUnsupportedCard(userName: String?, isTrainNumber: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Sets both station time views to 30dp; the show and update paths skip this call for source
     * "2".
     */
    fun resetStationInfoTextSize() {
        travelDepartureStationInfoView.getStationTimeView(null).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
        travelArrivalStationInfoView.getStationTimeView(null).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
    }

    override fun hideAbnormal() {
        ViewExtensions.hideGone(abnormalInfoTv)
    }

    override fun showUnauthorizedTip() {
        ViewExtensions.showVisible(unauthorizedTipTv)
    }

    /**
     * Only the top margin of the provide-service text receives a value here.
     */
    override fun setMarginTopPixels(marginTopPixels: Int) {
        ViewUtil.setMarginPixels(train12306ProvideServiceView, -1, marginTopPixels, -1, -1)
    }

    override fun showAbnormal() {
        ViewExtensions.showVisible(abnormalInfoTv)
    }

    override fun hideUnauthorizedTip() {
        ViewExtensions.hideGone(unauthorizedTipTv)
    }

    /**
     * Does nothing for flight-source cards. Otherwise it gives the info view the info bottom
     * margin, while refreshFlightInfo sets the card padding in its place.
     */
    override fun showFlightInfo() {
        if (fromFlightSource) {
            return
        }

        ViewUtils2.setMarginRes(
            travelTrainFlightInfoView,
            -1, -1, -1,
            R.dimen.pa_travel_card_info_view_margin_bottom
        )
    }

    fun bindFlightAccount() {
        bindAccount(false)
    }

    fun bindTrainAccount() {
        bindAccount(true)
    }

    override fun onEmptyHook() {
        // nothing
    }

    /**
     * Has no effect; serviceCardVisible changes only through onServiceCardVisible and
     * onServiceCardInvisible.
     */
    fun setServiceCardVisible(visible: Boolean) {
        // nothing
    }

    fun showServiceCard() {
        // do nothing
    }

    override fun refreshFlightInfo() {
        ViewUtils2.setMarginRes(travelTrainFlightInfoView, -1, -1, -1, R.dimen.pa_travel_card_padding)
    }

    fun isServiceCardVisible(): Boolean {
        return serviceCardVisible
    }

    @set:JvmName("updateServiceCardVisible")
    var serviceCardVisible = false
    /**
     * Re-arms firstUpdate so the next onTravelCardUpdated records exposure again.
     */
    fun onServiceCardVisible() {
        serviceCardVisible = true
        firstUpdate = true
    }

    override fun resetFlightInfo() {
        travelTrainFlightInfoView.alpha = 1f
    }

    /**
     * Leaves firstUpdate alone; only becoming visible re-arms it.
     */
    fun onServiceCardInvisible() {
        Log.i("TravelCardView", "onServiceCardInvisible: ")
        serviceCardVisible = false
    }

    override fun unfoldCard() {
        // Once the user has tapped the title, automatic fold and unfold calls are ignored for the
        // life of this view. foldCardFromOutside is not subject to this check. false unfolds a
        // folded card (animated); true folds at once.
        if (!userIntercepted) {
            switchFoldedModeInternal(false)
        }
    }

    /**
     * Folds at once, without animation; the call does nothing when the card is already folded or
     * once the user has tapped the title.
     */
    fun foldCard() {
        if (!userIntercepted) {
            switchFoldedModeInternal(true)
        }
    }

    /**
     * Never intercepts, whatever rect is passed.
     */
    fun shouldInterceptTouch(rect: Rect): Boolean {
        return false
    }

    /**
     * Dims the info view to 30% alpha; resetFlightInfo restores full alpha.
     */
    override fun hideFlightInfo() {
        travelTrainFlightInfoView.alpha = .3f
    }

    /**
     * Guards onTravelCardUpdated so its tracking runs once per visible period.
     */
    var firstUpdate = true

    /**
     * Source from the last show or update call; null is stored as "-1", and "2" and "3" change how
     * text size and id are handled.
     */
    var source = ""
    /**
     * When this is null or empty, buildTrackingParams hashes an id from the shown texts.
     */
    var travelId: String? = null

    /**
     * Switches to the flight layout, the inverse of showTravel12306Card. The train date, boarding
     * services, 12306 services and provide-service text go; the flight date and extra services
     * show. noTrainNumber must not be null, since the !! throws NullPointerException.
     */
    override fun showTravelCard(
        userName: String?,
        travelId: String?,
        noTrainNumber: Boolean?
    ) {
        fromFlightSource = noTrainNumber!!

        Log.i("TravelCardTrackHelper", "showTravelCard: source = $userName")
        if (userName != "2") {
            resetStationInfoTextSize()
        }
        source = userName ?: "-1"
        Log.d(TravelCardView::class.java.simpleName, "showTravelCard: source = $userName , travelId = $travelId")
        this.travelId = travelId

        travelCardContainer?.showTravelCard()

        ViewExtensions.hideGone(trainDateLayout)
        travelBoardingServiceGroupView.hideBoardingServices()
        ViewExtensions.hideGone(train12306ExtraServiceGroupView)
        ViewExtensions.hideGone(train12306ProvideServiceView)

        ViewExtensions.showVisible(flightDateLayout)
        ViewExtensions.showVisible(travelExtraServiceGroupView)
    }

    /**
     * Maps the three 12306 service texts and the weather view to click areas; any other view is
     * ignored.
     */
    override fun onServiceClick(v: View) {
        Log.d("TravelCardTrackHelper", "onServiceClick : $v")
        when (v) {
            train12306ExtraServiceLeftView -> onCardAreaClick(
                TravelCardClickArea.START_BUTTON_AREA
            )
            train12306ExtraServiceMiddleView -> onCardAreaClick(
                TravelCardClickArea.MIDDLE_BUTTON_AREA
            )
            train12306ExtraServiceRightView -> onCardAreaClick(
                TravelCardClickArea.RIGHT_BUTTON_AREA
            )
            else -> if (v == travelDepartureInfoView.weatherInfoView) {
                onCardAreaClick(TravelCardClickArea.WEATHER_AREA)
            }
        }
    }

    /**
     * When true, tracking reports a flight card unless the train date layout is visible, and
     * showFlightInfo skips its margin change.
     */
    var fromFlightSource = false
    /**
     * Set by a title tap and never cleared in this class, so foldCard and unfoldCard stop working
     * for the rest of this view's life.
     */
    var userIntercepted = false
    /**
     * Current fold state. switchFoldedModeInternal is its only writer here and flips it after
     * starting the visual change.
     */
    var folded = false

    // -- Folded Widget Area
    lateinit var travelFoldedDecorator: View
    lateinit var foldIcon: ImageView
    lateinit var travelDepartureView: TravelTitleView

    // -- Main Widget Area
    lateinit var nearTravelView: NearTravelView
    lateinit var unauthorizedTipTv: TravelUnauthorizedTipView
    lateinit var travelContentView: View
    override lateinit var currentTravelView: View
    /**
     * While true, every fold request is ignored; within this class it is only ever set to true.
     */
    var foldAnimating = false

    /**
     * Binds every lateinit view field, and all other members assume this has already run. The
     * card, its current travel view and its extra service view share this long-click handler, and
     * the title view uses this click handler for folding.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnLongClickListener(this)
        unauthorizedTipTv = requireViewById(R.id.travel_unauthorized_tips)
        abnormalInfoTv = requireViewById(R.id.travel_abnormal_info_view)
        findViewById<TextView>(R.id.travel_departure_tip)
        foldIcon = requireViewById(R.id.travel_container_fold_btn)
        travelDepartureView = requireViewById(R.id.travel_departure_view)
        travelDepartureInfoView = requireViewById(R.id.travel_departure_info_view)
        travelTrainFlightNumberView = requireViewById(R.id.travel_train_flight_number_view)
        travelDepartureStationInfoView = requireViewById(R.id.travel_departure_station_info_view)
        travelArrivalStationInfoView = requireViewById(R.id.travel_arrival_station_info_view)
        nearTravelView = requireViewById(R.id.travel_near_travel_view)
        travelBoardingServiceGroupView = requireViewById(R.id.travel_boarding_service_group_view)
        travelExtraServiceGroupView = requireViewById(R.id.travel_extra_service_group_view)
        travelFoldedDecorator = requireViewById(R.id.travel_folded_decorator)
        currentTravelView = requireViewById(R.id.travel_current_travel_view)
        travelTrainFlightInfoView = requireViewById(R.id.travel_train_flight_info_view)
        travelContentView = requireViewById(R.id.travel_content_view)
        flightDateLayout = requireViewById(R.id.travel_departure_date_layout_flight)
        trainDateLayout = requireViewById(R.id.travel_departure_date_layout_train)
        train12306NumberView = requireViewById(R.id.travel_departure_train_number)
        train12306Divider = requireViewById(R.id.travel_departure_train_divider)
        train12306EventView = requireViewById(R.id.travel_departure_train_event)
        // Selected state lets these TextViews marquee when their layout sets ellipsize to marquee.
        train12306EventView.isSelected = true
        train12306ExtraServiceGroupView = requireViewById(R.id.travel_train_extra_service_group_view)
        train12306ExtraServiceLeftView = requireViewById(R.id.travel_train_extra_service_text_left)
        train12306ExtraServiceMiddleView = requireViewById(R.id.travel_train_extra_service_text_middle)
        train12306ExtraServiceRightView = requireViewById(R.id.travel_train_extra_service_text_right)
        train12306ProvideServiceView = requireViewById(R.id.travel_12306_provide_service_info_text)
        travelTrainFlightNumberView.isSelected = true
        train12306ExtraServiceLeftView.isSelected = true
        train12306ExtraServiceMiddleView.isSelected = true
        train12306ExtraServiceRightView.isSelected = true
        train12306ProvideServiceView.isSelected = true
        currentTravelView.setOnLongClickListener(this)
        travelExtraServiceGroupView.setOnLongClickListener(this)
        travelDepartureView.setOnClickListener(this)
        setViewRadiusOutline(currentTravelView)
        setViewRadiusOutline(nearTravelView)
        nearTravelView.nearAllTripLayout.setOnClickListener(ShoppingActionListener(this, 1))
    }

    fun onOpened() {
        // do nothing
    }

    /**
     * Closing the overlay removes any open popup and station selector.
     */
    fun onClosed() {
        dismissPopupMenu()
    }

    /**
     * Open popups are positioned for the old layout, so they are dismissed on any configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        dismissPopupMenu()
    }

    /**
     * The overlay's smallest width changed: open popups sit at stale positions and the station
     * texts are sized again, as on a card update (source "2" keeps its size).
     */
    fun onSmallestScreenWidthChanged() {
        dismissPopupMenu()
        if (source != "2") {
            resetStationInfoTextSize()
        }
        requestLayout()
    }

    /**
     * Does nothing for a popup or station selector that is null, so it can be called when nothing
     * is open.
     */
    fun dismissPopupMenu() {
        popupMenu?.dismiss()
        popupMenu = null
        travelArrivalStationInfoView.stationSelector?.dismiss()
    }

    /**
     * Builds a new TravelPopupMenu over the overlay window's decor view and anchors it at the
     * card's bottom edge in window coordinates. Its menu container then fades and scales in from
     * zero. Always returns true, so the long press is consumed. getInstance() is forced with !!,
     * so a missing overlay window throws.
     */
    override fun onLongClick(v: View?): Boolean {
        val context = cardContext
        val decorView = AssistantOverlayWindow.getInstance()!!.window.decorView
        val curPopupMenu = TravelPopupMenu(context, decorView)
        popupMenu = curPopupMenu
        if (curPopupMenu.showing) {
            return true
        }
        curPopupMenu.showing = true
        // Anchor the menu just below this card
        val location = curPopupMenu.location
        getLocationInWindow(location)
        val top = location[1]
        // Example: a card drawn at window y 400 with height 300 anchors the menu at y 700.
        location[1] = height + top
        val parent = curPopupMenu.anchorParent
        // Removing it first keeps the menu from being added to the parent twice; -1 for width and
        // height is MATCH_PARENT.
        parent?.removeView(curPopupMenu)
        parent?.addView(curPopupMenu, -1, -1)
        Folme.useAt(curPopupMenu.menuContainer).state()
            .setTo(
                AnimState()
                    .add(ViewProperty.ALPHA, 0f)
                    .add(ViewProperty.SCALE_X, 0f)
                    .add(ViewProperty.SCALE_Y, 0f)
            )
            .to(
                AnimState()
                    .add(ViewProperty.ALPHA, 1f)
                    .add(ViewProperty.SCALE_X, 1f)
                    .add(ViewProperty.SCALE_Y, 1f),
                AnimConfig().setEase(EaseManager.getStyle(-2, 0.8f, 0.25f))
            )
        return true
    }

    /**
     * A null request always differs from folded, so a title tap toggles in either direction
     * through the animated branch. Requests that equal the current state, or that arrive while
     * foldAnimating is set, do nothing.
     */
    fun switchFoldedModeInternal(newFoldedState: Boolean?) {
        AppLogger.log("TravelCardView", "switchFoldedModeInternal: $folded $newFoldedState")
        if (newFoldedState != folded && !foldAnimating) {
            val targetState = newFoldedState == true
            // The fold branch is instant: the icon turns to 180 degrees, the content is gone and
            // the folded decorator shows.
            if (targetState) {
                foldIcon.setRotation(180F)
                ViewExtensions.hideGone(travelContentView)
                ViewExtensions.showVisible(travelFoldedDecorator)
            } else {
                // The animated branch handles both unfolding and null toggles. wasFolded tells the
                // helper which way to animate, and the icon rotates to 0 when opening and to 180
                // when closing.
                foldAnimating = true

                InteractionLock.lockFor(1384L)
                val wasFolded = folded
                FoldAnimationHelper.animateFold(
                    travelContentView,
                    wasFolded,
                    FoldAnimationListener(
                        FoldEndCallback(this),
                        wasFolded,
                        travelContentView,
                        travelFoldedDecorator
                    ),
                    travelFoldedDecorator
                )

                val finalFoldedState = folded
                Folme.useAt(foldIcon)
                    .state()
                    .to(
                        AnimState()
                            .add(
                                ViewProperty.ROTATION,
                                if (finalFoldedState) 0F else 180F
                            ),
                        FoldAnimationHelper.createAnimConfig()
                    )
            }

            // folded flips only after the visuals have started, so the exposure event and the
            // title's fold status both see the new state.
            val newState = !folded
            folded = newState

            trackCardVisible()

            travelDepartureView.setCardFoldStatus(folded)
        }
    }

    /**
     * A folded card sends a fixed fold exposure event. An expanded card with source "-1" sends
     * nothing. Otherwise the expand exposure carries the full tracking payload.
     */
    fun trackCardVisible() {
        val hasNearTravel = nearTravelView.hasNearTravel

        if (folded) {
            Log.i("TravelCardTrackHelper", "trackTravelCardFoldVisible: ")
            AnalyticsTracker.trackExpose("603.1.29.1.35212", LinkedHashMap())
        } else if (source == "-1") {
            Log.i("TravelCardView", "trackCardVisible: source = -1 , is invalid")
        } else {
            TravelCardTrackHelper.trackExpandVisible(
                if (trainDateLayout.visibility == View.VISIBLE) false else fromFlightSource,
                hasNearTravel, travelTrainFlightNumberView.trainTravel,
                if (hasNearTravel) nearTravelView.trainTravel else null,
                unauthorizedTipTv.visibility != View.VISIBLE,
                buildTrackingParams(),
                CommonUtils.getMobileTicketVersionName(PAApplication.instance).toString()
            )
        }
    }

    /**
     * Only the title view toggles folding, and the tap also sets userIntercepted, which stops the
     * automatic fold calls.
     */
    override fun onClick(v: View?) {
        if (v == travelDepartureView) {
            userIntercepted = true

            Log.i("TravelCardView", "onClick: user intercept")

            switchFoldedModeInternal(null)
        }
    }

    /**
     * Publishes this card in the shared companion reference.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentCardRef = WeakReference<TravelCardVisibilityListener>(this)
    }

    /**
     * Clears the referent of the shared reference and drops the download helper.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        appDownloadHelper = null
        currentCardRef?.clear()
    }

    /**
     * type true means train. An account that is already authorized returns at once; otherwise the
     * bind activity opens with bindType train or flight. FLAG_ACTIVITY_NEW_TASK lets the start
     * work when cardContext is not an Activity.
     */
    fun bindAccount(type: Boolean) {
        if (type && TravelCenter.authority.isCrgtAuthority()
            || !type && TravelCenter.authority.isUmeAuthority()
        ) return

        val context = cardContext
        val intent = Intent(cardContext, TravelCpBindActivity::class.java)
            .putExtra(
                "bindType",
                if (type) "train" else "flight"
            )
        IntentUtils2.startActivity(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Reuses the stored helper or creates one on the first call, then checks for or downloads the
     * fixed package and returns the helper's result.
     */
    override suspend fun startAppDownload(): Boolean {
        val helper = appDownloadHelper ?: AppDownloadHelper(cardContext).also { appDownloadHelper = it }
        return helper.checkOrDownload(null, "com.norsabex.android.msky.app")
    }

    // -- Departure date view and extra services view
    lateinit var travelTrainFlightInfoView: View

    // -- Departure info (flight or 12306) widgets
    lateinit var travelBoardingServiceGroupView: TravelBoardingServiceGroupView
    lateinit var flightDateLayout: View
    lateinit var trainDateLayout: View

    // -- Departure info (12306 only) widgets
    lateinit var train12306NumberView: TextView
    override lateinit var train12306Divider: View
    lateinit var train12306ProvideServiceView: TextView
    lateinit var train12306EventView: TextView
    lateinit var train12306ExtraServiceGroupView: View
    lateinit var train12306ExtraServiceLeftView: TextView
    lateinit var train12306ExtraServiceMiddleView: TextView
    lateinit var train12306ExtraServiceRightView: TextView
    lateinit var abnormalInfoTv: TextView

    // -- Departure info widgets
    lateinit var travelTrainFlightNumberView: TravelTrainFlightNumberView
    lateinit var travelDepartureInfoView: TravelDepartureInfoView
    lateinit var travelArrivalStationInfoView: TravelStationInfoView
    lateinit var travelDepartureStationInfoView: TravelStationInfoView
    lateinit var travelExtraServiceGroupView: TravelExtraServiceGroupView

    companion object {
        /**
         * Holds the most recently attached card without keeping it alive, and is shared across all
         * instances.
         */
        var currentCardRef: WeakReference<TravelCardVisibilityListener>? = null
    }
}
