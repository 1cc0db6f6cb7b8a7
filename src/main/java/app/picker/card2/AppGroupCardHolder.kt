/*
 * Shows an app-group card with a title, an optional "all" text and arrow, and up to four app
 * cells, each wrapping an included layout. onViewHolderCreated must run before anything else. It
 * finds the views, creates the four AppCellHolder instances, stores them in cellHosts and
 * registers this holder as the click listener. bindContent then fills the cells by index from the
 * entity's cardContentList. Clicks on the title, the link or a cell first send a tracking event,
 * then navigate with a deep link built from the bound data and the extension's fragment.
 */
package app.picker.card2

import com.miui.personalassistant.picker.bean.CardExtension
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.listener2.CardViewHolder
import app.picker.card.CardDeeplinkBuilder
import app.deeplink.DeeplinkRouter
import app.deeplink.DeeplinkUris
import app.track2.TrackReporter
import app.ui.ext.setGone
import app.ui.ext.setInvisible
import app.ui.ext.setVisible
import card.track.AppGroupCardTrack
import click.CardClickDelegate
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.PickerNavigator
import com.miui.personalassistant.picker.util.PickerOs2RadiusUtil
import com.miui.personalassistant.views.ShadowLinearLayout
import picker.track.AppGroupCellTrack

class AppGroupCardHolder(view: View) : CardViewHolder<Any, CardExtension>(view), View.OnClickListener {
    private val tag = "AppGroupCard"

    lateinit var mContainer:ShadowLinearLayout
    lateinit var mTvTitle:TextView
    lateinit var mTvAll:TextView
    lateinit var mArrowIcon: ImageView
    lateinit var mCellView1:View
    lateinit var mAppCellHost1: AppCellHolder
    lateinit var mCellView2:View
    lateinit var mAppCellHost2: AppCellHolder
    lateinit var mCellView3:View
    lateinit var mAppCellHost3: AppCellHolder
    lateinit var mCellView4:View
    lateinit var mAppCellHost4: AppCellHolder
    /**
     * Holds the same four holders as the mAppCellHost fields, in slot order, so bindContent can
     * loop by index. Slots stay null until onViewHolderCreated fills them, and bindContent skips
     * null slots.
     */
    private val cellHosts = arrayOfNulls<AppCellHolder?>(4)

    /**
     * Fallback title from a string resource, used when the entity's title is empty. It stays null
     * until onViewHolderCreated runs.
     */
    private var defaultTitle:String? = null

    override fun isContentValid(content:Any) = content is AppGroupEntity
    override fun isCardTypeValid(viewCode: Int) = viewCode == 3

    override fun bindContent(card:Card, content:Any, position:Int):Boolean {
        val itemData = content as AppGroupEntity
        val appList = itemData.cardContentList

        // A null or empty list goes to onEmptyViewHolderBind and returns false, before any cell or
        // header view is touched.
        if (appList.isNullOrEmpty()) {
            Log.w(tag, "onViewHolderBind: appList is empty")
            onEmptyViewHolderBind(card, position)
            return false
        }

        // The "all" text and arrow are removed from the layout when the entity has no deeplink,
        // because the "all" click navigates straight to that deeplink.
        if (TextUtils.isEmpty(itemData.deeplink)) {
            mTvAll.setGone()
            mArrowIcon.setGone()
        } else {
            mTvAll.setVisible()
            mArrowIcon.setVisible()
        }

        val appCount = appList.size

        setViewHolderVisible(true)
        mTvTitle.text = if (TextUtils.isEmpty(itemData.title)) defaultTitle else itemData.title

        val appcount = itemData?.cardContentList?.size ?: 0
        // With three apps, slots 0 to 2 are shown and filled and slot 3 is set to GONE. With six
        // apps, only the first four are shown, since there are four slots.
        cellHosts.forEachIndexed { index, cell ->
            if (cell == null) {
                return@forEachIndexed
            }

            if (index >= appcount) {
                cell.visibility = View.GONE
                return@forEachIndexed
            }

            cell.visibility = View.VISIBLE
            val appContent = itemData.cardContentList!![index]
            // A null entry hides its slot, so the content from an earlier bind of that cell is not
            // shown.
            if (appContent == null) {
                Log.e("AppGroupCardItem", "bind: content is empty")
                cell.visibility = View.GONE
                return@forEachIndexed
            }

            // bind content in cell
            cell.mContent = appContent
            cell.visibility = View.VISIBLE
            // A local drawable takes priority over the remote icon. With neither, the icon becomes
            // INVISIBLE, so it still keeps its space in the cell.
            val localAppIcon = appContent.expandContent?.localAppIcon
            if (localAppIcon != null) {
                Log.i("AppGroupCardItem", "bindAppIcon # load localAppIcon: ${cell.position}")
                cell.mIvAppIcon.setVisible()
                cell.mIvAppIcon.setImageDrawable(localAppIcon)
            } else {
                val appIcon = appContent.expandContent?.appIcon
                if (TextUtils.isEmpty(appIcon)) {
                    cell.mIvAppIcon.setInvisible()
                } else {
                    cell.mIvAppIcon.setVisible()
                    // Loads the remote icon with the cell's corner radius, passing the same
                    // placeholder drawable for both drawable arguments.
                    HyperMaterialUtil.loadImageWithPlaceholder(cell.cornerRadius, R.drawable.pa_picker_ic_stream_placeholder, R.drawable.pa_picker_ic_stream_placeholder, cell.mIvAppIcon, appIcon)
                }
            }
            val appName = appContent.expandContent?.appName
            if (TextUtils.isEmpty(appName)) {
                cell.mTvAppName.setInvisible()
            } else {
                cell.mTvAppName.setVisible()
                cell.mTvAppName.text = appName
            }
            // The count text is always assigned, as an empty string when missing, so a reused cell
            // does not keep the previous app's count.
            val widgetCount = appContent.expandContent?.widgetCountDesc ?: ""
            cell.mTvWidgetCount.text = widgetCount

        }

        // Returns true for any non-empty list, even when every entry was null and all cells were
        // hidden.
        return true
    }

    override fun onClick(view:View) {
        val id = view.id
        // The arrow and the "all" text share one path that navigates to the entity's deeplink. The
        // title instead opens the app list route built in openAllApp.
        if (id == R.id.arrow_more || id == R.id.tv_all) {
            Log.i(tag, "onClick: launch to picker app list by click button.")
            trackAppGroupCardTitleClick("全部按钮")
            val deeplink = (contentEntity as AppGroupEntity?)?.deeplink
            val extra = extension
            PickerNavigator.navigate(deeplink, extra?.fragment, getItemData())
        } else if (id == R.id.tv_title) {
            Log.i(tag, "onClick: launch to picker app list by click title.")
            trackAppGroupCardTitleClick("支持小组件应用按钮")
            openAllApp()
        } else if (id == R.id.app_cell_1) {
            // Each cell view id maps to its holder and fixed slot index. That holder's mContent
            // must already be bound, or openAppDetail throws when it reads it.
            openAppDetail(mAppCellHost1, 0)
        } else if (id == R.id.app_cell_2) {
            openAppDetail(mAppCellHost2, 1)
        } else if (id == R.id.app_cell_3) {
            openAppDetail(mAppCellHost3, 2)
        } else if (id == R.id.app_cell_4) {
            openAppDetail(mAppCellHost4, 3)
        }
    }

    override fun onViewHolderCreated(itemView:View) {
        super.onViewHolderCreated(itemView)

        mContainer = findViewById(R.id.container)
        mTvTitle = findViewById(R.id.tv_title)
        mTvAll = findViewById(R.id.tv_all)
        mArrowIcon = findViewById(R.id.arrow_more)

        // Each include gets its own AppCellHolder. includeView returns the cell's root view, which
        // becomes the click target, and position records the slot for logging.
        mAppCellHost1 = AppCellHolder()
        mCellView1 = mAppCellHost1.includeView(R.id.app_cell_1, itemView)
        mAppCellHost1.position = 0
        mAppCellHost2 = AppCellHolder()
        mCellView2 = mAppCellHost2.includeView(R.id.app_cell_2, itemView)
        mAppCellHost2.position = 1
        mAppCellHost3 = AppCellHolder()
        mCellView3 = mAppCellHost3.includeView(R.id.app_cell_3, itemView)
        mAppCellHost3.position = 2
        mAppCellHost4 = AppCellHolder()
        mCellView4 = mAppCellHost4.includeView(R.id.app_cell_4, itemView)
        mAppCellHost4.position = 3
        cellHosts[0] = mAppCellHost1
        cellHosts[1] = mAppCellHost2
        cellHosts[2] = mAppCellHost3
        cellHosts[3] = mAppCellHost4

        PickerOs2RadiusUtil.setCornerRadius(context, mContainer, false)
        // All seven views route to onClick, which tells them apart by view id.
        setClickListeners(arrayOf<View>(mTvTitle, mTvAll, mArrowIcon, mCellView1, mCellView2, mCellView3, mCellView4), this)
        defaultTitle = context.resources?.getString(R.string.pa_picker_home_app_group_title)
        applyTouchScale(mTvAll, 0.9f)
        animationState = CardClickDelegate(this)
    }

    /**
     * Sends the cell click event, then builds a detail deep link from openSource, the cell's
     * appPackage (an empty string when missing) and appName. CardDeeplinkBuilder wraps that link
     * with the card's item data, and it is routed through the extension's fragment, which may be
     * null.
     */
    private fun openAppDetail(cell: AppCellHolder, position: Int) {
        Log.i(tag, "onClickAppCell: launch to picker detail ${cell.position}")
        trackAppGroupCellClick(position)
        val content = cell.mContent
        val appPackage = content.expandContent?.appPackage ?: ""
        val appName = content.expandContent?.appName
        val openSource = getOpenSource()
        val extension = this.extension
        val fragment = extension?.fragment
        val itemData = getItemData()

        val params = HashMap<String, String?>()
        // Concatenating with an empty string stores openSource in its string form.
        params["openSource"] = "" + openSource
        params["appPackage"] = appPackage
        params["titleName"] = appName
        val uriString = DeeplinkUris.buildDetailUri(params).toString() ?: return
        DeeplinkRouter.navigateTo(fragment, CardDeeplinkBuilder.buildSourceDeeplink(itemData, uriString), null)
    }

    /**
     * Follows the same flow as openAppDetail, but targets the /appList path and carries only
     * openSource.
     */
    private fun openAllApp() {
        val extension = this.extension
        val fragment = extension?.fragment
        val itemData = getItemData()
        val openSource = getOpenSource()

        val params = HashMap<String, String?>()
        params["openSource"] = "" + openSource
        val uriString = DeeplinkUris.appendParams(DeeplinkUris.createBuilder().path("/appList"), params).toString() ?: return
        DeeplinkRouter.navigateTo(fragment, CardDeeplinkBuilder.buildSourceDeeplink(itemData, uriString), null)
    }

    /**
     * Sends a click event with type as click_element_type and track action 2. If the item data's
     * entity is not an AppGroupEntity, it logs an error and sends nothing; this also happens when
     * getItemData returns null.
     */
    private fun trackAppGroupCardTitleClick(type:String) {
        val itemData = getItemData()
        val extension = this.extension
        val holderPosition = this.holderPosition
        if (itemData?.cardContentEntity !is AppGroupEntity) {
            Log.e("PickerTracker", "trackAppGroupCardTitleClick: Entity class type mismatch")
            return
        }
        AppGroupCardTrack.AppGroupCardTrackFactory
            .create(itemData, extension, holderPosition)
            .putTrackParam("click_element_type", type)
            .setTrackAction(2)
            .run {
                TrackReporter.trackClickGeneral(trackParams)
            }
    }

    /**
     * Unlike the title variant, this throws if getItemData returns null. It also adds
     * app_quantity, which is the list size, or -1 when the list is null.
     */
    private fun trackAppGroupCellClick(position:Int) {
        val itemData = getItemData()!!
        val extension = this.extension
        val holderPosition = this.holderPosition
        if (itemData.cardContentEntity !is AppGroupEntity) {
            Log.e("PickerTracker", "trackAppGroupCellClick: Entity class type mismatch")
            return
        }
        AppGroupCellTrack()
            .createAppGroupTrack(holderPosition, position, itemData, extension)
            .putTrackParam("click_element_type", "app")
            .putTrackParam("app_quantity", (itemData.cardContentEntity as AppGroupEntity).cardContentList?.size ?: -1)
            .setTrackAction(2)
            .run {
                TrackReporter.trackClickGeneral(trackParams)
            }
    }
}
