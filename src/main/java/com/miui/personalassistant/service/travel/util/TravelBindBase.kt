/*
 * Abstract base that holds a travel list activity and an app download helper for subclasses.
 */
package com.miui.personalassistant.service.travel.util

import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.util.bind.AppDownloadHelper

/**
 * Both properties are open, so subclasses may override them; the class declares no behavior
 * itself.
 */
abstract class TravelBindBase(open val activity: TravelListActivity, open val appDownloadHelper: AppDownloadHelper) {

}
