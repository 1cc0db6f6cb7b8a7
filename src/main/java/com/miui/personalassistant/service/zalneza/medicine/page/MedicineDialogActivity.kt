/*
 * Hosts the medicine bottom sheet dialog and manages how that sheet survives activity recreation.
 * When state is saved, the sheet's tag is written into the bundle under the same tag as key. When
 * the activity is recreated, onCreate reads that entry back and removes every fragment the manager
 * restored, each in its own transaction. onNewIntent replaces the stored intent, and onResume
 * posts an ActionRunnable to the window's decor view so it runs from the message queue after
 * resume returns.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.miui.personalassistant.utils.AppLog
import app.callbacks.ActionRunnable
import miuix.appcompat.app.AppCompatActivity

class MedicineDialogActivity : AppCompatActivity(){

    private val logTag: String = "ZalneZa_MedicineDialogActivity"

    var startTime = 0L
    var pauseTime = 0L

    /**
     * Used three ways: as the fragment tag, as the bundle key and as the stored value.
     */
    val fragmentTag = "MedicineSheetDialog"
    var selectedIndex = -1
    var items = arrayListOf<MedicineItem>()

    companion object{

        private const val DEFAULT_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remove fragments restored by the system so that the sheet dialog is not shown twice
        if (savedInstanceState != null) {
            // Present only if onSaveInstanceState wrote it; this lookup is used just for logging.
            val bottomSheetDialogFragment = savedInstanceState.getString(fragmentTag)
            val fragments = supportFragmentManager.fragments
            val findFragmentByTag = supportFragmentManager.findFragmentByTag(bottomSheetDialogFragment)
            AppLog.info(logTag, "MedicineSheetDialog supportFragmentManager.findFragmentByTag fragment = $findFragmentByTag")
            if (fragments.size > 0) {
                for (item in fragments) {
                    AppLog.info(logTag, "MedicineSheetDialog supportFragmentManager.fragments tag = ${item.tag}")
                    // Each fragment is looked up again by its own tag and removed in a separate
                    // commit, so the sheet is not simply re-shown over a new one.
                    val findFragmentByTag = supportFragmentManager.findFragmentByTag(item.tag)
                    AppLog.info(logTag, "MedicineSheetDialog findFragmentByTag = $findFragmentByTag")
                    if(findFragmentByTag != null) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.remove(findFragmentByTag)
                        transaction.commit()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.info(logTag, "onDestroy" )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the newest launch data when
        // an existing instance is reused.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        AppLog.info(logTag, "onResume" )
        // Posting defers the runnable until the decor view's queue runs it, after onResume has
        // finished.
        window?.decorView?.post(ActionRunnable(this, 3))
    }
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // The non-nullable cast needs a fragment with this tag to exist at save time, otherwise it
        // throws.
        val bottomSheetDialogFragment = supportFragmentManager.findFragmentByTag(fragmentTag) as BottomSheetDialogFragment
        AppLog.info(logTag, "MedicineSheetDialog bottomSheetDialogFragment != null" )
        outState.putString(fragmentTag, fragmentTag)
    }

}
