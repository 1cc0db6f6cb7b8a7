package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miui.maml.elements.pag.HideSnapshotRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.service.sports.entity.club.IWatchTime
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

/**
 * 收藏球队/联赛 ui
 */
class SportsFavClubViewModel(application: Application) : SportsFavViewModel(application) {
    companion object {
        const val CODE_NONE = 0
    }

    val clubNames = MutableLiveData<String?>()
    var clubName: String? = null
    var clubId:String? = null

    var clubListener: WeakReference<OnClubLoadedListener>? = null

    /**
     * This is declared nullable but is always initialized to an empty map.
     */
    val favClubs: LinkedHashMap<Any, IWatchTime?>? = LinkedHashMap()
    val favLeagues = LinkedHashMap<Any, IWatchTime?>()
    val favTeams = LinkedHashMap<Any, IWatchTime?>()


    /**
     * 请求网络数据，并异步显示
     */
    fun requestFavData() {
        Log.i("e", "requestData")

        // Nothing is requested until a club listener is set, and offline state is not reported
        // either.
        clubListener ?: return
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The network listener hears about availability before a fetch or pending show starts.
            networkListener?.get()?.onNetworkAvailable()
            Log.i("e", "requestFromNetwork")
            // A pending show posts to the main thread instead of fetching. Clearing the flag makes
            // the next call fetch.
            if (pendingShow) {
                MainThreadHandler.post(HideSnapshotRunnable(this, 4))
                pendingShow = false
            } else {
                scope.launch {
                    requestFromNetwork(this@SportsFavClubViewModel)
                }
            }
        } else {
            notifyNetworkListener()
            ToastUtils.showToastRes(R.string.pa_net_unavailable, mContext);
        }
    }

}
