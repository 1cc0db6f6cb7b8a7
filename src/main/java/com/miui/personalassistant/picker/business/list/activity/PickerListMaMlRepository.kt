/*
 * Loads one page of MaML widget items from the picker service and turns it into display rows.
 * loadDataFromService picks one of three service queries from isSingleSuit and expansionType. On
 * Dispatchers.Default it then builds a MaMlItemInfo for each returned item, attaching the local
 * resource path found for that item's product and style. Each returned inner list becomes at most
 * one row of up to two items, after items whose style PickerDetailUtil.isIllegalSizeStyle rejects
 * are dropped. The internal fields are read when a page loads, and suitIcon and localMamlFileInfo
 * are filled as a side effect of loading.
 */
package com.miui.personalassistant.picker.business.list.activity

import android.content.Context
import android.util.SparseArray
import core.assistant.shared.picker.base.repository.PickerRepository
import core.assistant.shared.picker.base.repository.service.PickerListMaMlService
import core.assistant.shared.log.Logger
import com.miui.maml.widget.edit.MamlWidget
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParams
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParamsHolder
import com.miui.personalassistant.picker.business.list.bean.PickerListMaMlData
import com.miui.personalassistant.picker.business.list.bean.PickerListMaMlDataWrapper
import com.miui.personalassistant.picker.business.list.bean.PickerListSingleSuitRequestParams
import com.miui.personalassistant.picker.business.list.bean.PickerListSingleSuitRequestParamsHolder
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PickerListMaMlRepository(applicationContext: Context) :
  PickerRepository(applicationContext) {

  internal var expansionType: Int = 0

  internal var groupId: Long? = null

  internal var tag: String? = null

  internal var suitIcon: String? = null

  internal var isSingleSuit: Boolean = false

  /**
   * Maps a productId to the local MaML widgets found for it. Entries are written during loading
   * and replaced when the same product is looked up again.
   */
  private val localMamlFileInfo = HashMap<String, List<MamlWidget>>()

  override suspend fun loadDataFromService(page: Int): Any? {
    val param =
        PickerListAppRequestParams(
            expansionType = expansionType,
            groupId = groupId,
            tag = tag,
            page = page,
        )
    var startTime = System.currentTimeMillis()
    val result =
        if (!isSingleSuit) {
          // An expansionType of 3 queries by group id, and any other value uses the general item
          // list request.
          if (param.expansionType == 3) {
            (mService as PickerListMaMlService)
                .queryItemListByGroupId(
                    request = PickerListAppRequestParamsHolder(param),
                )
          } else {
            (mService as PickerListMaMlService)
                .requestItemList(
                    request = PickerListAppRequestParamsHolder(param),
                )
          }
        } else {
          // groupId must be set in single-suit mode, because the !! throws on null. Its Long value
          // is narrowed to Int for this request.
          val mParam =
              PickerListSingleSuitRequestParams(groupId = groupId!!.toInt(), page = page)
          (mService as PickerListMaMlService)
              .queryItemListByGroupIdAndTheme(
                  requestParams = PickerListSingleSuitRequestParamsHolder(mParam, 1),
              )
        }
    Logger.log("PickerListRepository", "maml list request time: ${System.currentTimeMillis() - startTime} ms")
    val dataWrapper = arrayListOf<PickerListMaMlDataWrapper>()
    return withContext(Dispatchers.Default) {
      // productId and styleWithWidget remember only the last product looked up. The lookup is
      // skipped while consecutive items share a productId, but a product that reappears after a
      // different one is queried again.
      var productId = ""
      var styleWithWidget: SparseArray<MamlWidget> = SparseArray()
      startTime = System.currentTimeMillis()
      result.forEach {
        it.forEach {
          // Every item overwrites this, so after loading it holds the app icon of the last item
          // processed.
          suitIcon = it.appIcon
          val widgetToAdd =
              MaMlItemInfo(
                  it.productName,
                  it.productId,
                  it.size,
                  it.version,
                  it.canEdit == 1,
                  it.mtzSizeInKb,
                  it.downloadUrl,
              )
          // local widget files are looked up once per product
          if (productId != it.productId) {
            productId = it.productId
            val mamlWidgets = PickerDetailUtil.queryLocalMaMlFile(it.productId, it.version)
            styleWithWidget = PickerDetailUtil.collectMaMlSize(mamlWidgets)
            localMamlFileInfo[productId] = mamlWidgets
          }
          widgetToAdd.resPath = styleWithWidget[it.style]?.resPath ?: ""
          // status is 1 only when a local resource exists for this style. For example, a style
          // missing from styleWithWidget gives resPath "" and status 0.
          widgetToAdd.status = if (widgetToAdd.resPath.isNullOrEmpty()) 0 else 1
          widgetToAdd.title = it.productName
          widgetToAdd.lightPreviewUrl = it.lightPreviewUrl
          widgetToAdd.darkPreviewUrl = it.darkPreviewUrl
          PickerDetailUtil.setUpItemInfoSpan(widgetToAdd, it.style)
          widgetToAdd.addWay = 1007
          it.maMlItemInfo = widgetToAdd
        }
        if (it.size == 1) {
          if (!PickerDetailUtil.isIllegalSizeStyle(it[0].style)) {
            dataWrapper.add(
                PickerListMaMlDataWrapper(it[0], null)
            )
          }
        } else if (it.size > 1) {
          // Only the first two items of an inner list are considered. If the first is rejected and
          // the second is legal, the second moves to the left slot. A row with no legal item is
          // dropped.
          var left: PickerListMaMlData? = null
          var right: PickerListMaMlData? = null
          if (!PickerDetailUtil.isIllegalSizeStyle(it[0].style)) {
            left = it[0]
          }
          if (!PickerDetailUtil.isIllegalSizeStyle(it[1].style)) {
            if (left == null) {
              left = it[1]
            } else {
              right = it[1]
            }
          }
          if (left != null) {
            dataWrapper.add(PickerListMaMlDataWrapper(left, right))
          }
        }
      }
      Logger.log("PickerListRepository", "maml list local process time: ${System.currentTimeMillis() - startTime} ms")
      dataWrapper
    }
  }
}
