package app.picker.card2

import android.net.Uri
import android.util.Log
import android.view.View
import app.deeplink.DeeplinkRouter
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment

/**
 * 右侧标题点击监听器
 * 处理跳转逻辑和 Tab 切换
 */
class TitleDeeplinkClickListener(private val holder: TitleWithGuideCardHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Read at click time, so it reflects the holder's most recent bindContent, not the state
        // when the listener was created.
        val deeplink = holder.rightDeeplink
        if (deeplink.isNullOrEmpty()) {
            Log.w(TAG, "onRightTitleClick: deeplink is null or empty")
            return
        }
        
        // 解析 deeplink，检查是否是 widget://picker/home?tab=xxx 格式
        val tabCode = try {
            val uri = Uri.parse(deeplink)
            if (uri.scheme == "widget" && uri.host == "picker" && uri.path == "/home") {
                // 提取 tab 参数
                uri.getQueryParameter("tab")
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
        
        if (tabCode != null) {
            // widget://picker/home?tab=xxx：使用 Tab 切换逻辑
            handleHomeTabSwitch(tabCode)
        } else {
            // 其他深链：直接跳转
            val cardExtension = holder.extension as CardExtension?
            val fragment = cardExtension?.fragment
            if (fragment != null) {
                DeeplinkRouter.navigateTo(fragment, deeplink, null)
            } else {
                Log.w(TAG, "onRightTitleClick: fragment is not BasicFragment")
            }
        }
    }
    
    /**
     * 处理 widget://picker/home?tab=xxx 形式的 deeplink
     * 在 PickerHomeFragment 中切换到对应的 Tab
     */
    private fun handleHomeTabSwitch(tabCode: String) {
        // 获取 PickerHomeFragment
        val cardExtension = holder.extension as CardExtension?
        val fragment = cardExtension?.fragment
        // The home fragment must be the direct parent of the card's fragment. Any other parent, or
        // a missing fragment, gives null through the safe cast.
        val homeFragment = fragment?.getParentFragment()
            as? PickerHomeFragment
        
        if (homeFragment != null) {
            // switchToTab reports failure only through its return value, which is logged and
            // nothing else.
            val success = homeFragment.switchToTab(tabCode)
            if (!success) {
                Log.w(TAG, "handleHomeTabSwitch: failed to switch to tab: $tabCode")
            }
        } else {
            Log.w(TAG, "handleHomeTabSwitch: PickerHomeFragment not found")
        }
    }

    companion object {
        private const val TAG = "TitleWithGuideCard"
    }
}
