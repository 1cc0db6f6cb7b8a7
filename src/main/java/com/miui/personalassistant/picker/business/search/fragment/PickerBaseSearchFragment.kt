/*
 * Base for picker search fragments built on BasicMVVMFragment. Each navigation-intercept query it
 * overrides answers false, and subclasses inherit these answers unless they override them again.
 */
package com.miui.personalassistant.picker.business.search.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.base.BasicMVVMFragment

/**
 * Generic over the view model type, so each subclass binds its own BasicViewModel subclass.
 */
abstract class PickerBaseSearchFragment<ViewModel : BasicViewModel> : BasicMVVMFragment<ViewModel>() {

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToDetailCanIntercept(): Boolean {
        return false
    }

    /**
     * Ignores the tag, target fragment and bundle, and returns false even when both nullable
     * arguments are null.
     */
    override fun isInterceptNavigate(
        fragmentTag: Int,
        targetFragment: Fragment?,
        bundle: Bundle?
    ): Boolean {
        return false
    }


}
