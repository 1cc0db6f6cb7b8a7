/*
 * Shows a bottom sheet that lists the medicines due at one reminder time, with two buttons on each
 * row. onCreateView fills the sheet from its arguments: widget id, day, time and a serialized item
 * list. refreshData later replaces these values, keeps only items with status 0 and rebuilds the
 * rows. Row clicks go to listeners built with a MedicineStatusCallback bound to the sheet.
 * updateData sends a status to MedicineDialogViewModel, whose answer returns through stateLiveData
 * to MedicineResponseHandler. The sheet height is derived from the item count in onStart and again
 * when refreshData changes that count, and dismissing the sheet finishes its host activity.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.track2.AnalyticsTracker
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.StatusBarUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import miuix.bottomsheet.BottomSheetBehavior
import miuix.bottomsheet.BottomSheetDialogFragment
import miuix.bottomsheet.r_2

class MedicineSheetDialog : BottomSheetDialogFragment() {

    lateinit var rootView: View
    lateinit var container: LinearLayout
    lateinit var tvTail: TextView

    /**
     * Set in onCreateDialog from the created dialog; it stays null if no context was available
     * there, so every use goes through a safe call.
     */
    var behavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Stays -1 until the arguments supply a widget id.
     */
    var appWidgetId = -1
    var medicineDay = 0L
    var medicineTime = 0L

    /**
     * Reassigned rather than filled in place, both from the arguments and in refreshData, so it
     * must stay a var.
     */
    var medicineItems: ArrayList<MedicineItem> = ArrayList()
    /**
     * Holds the row views that addItemViews put into container, so refreshData can remove exactly
     * those rows and leave the container's other children alone.
     */
    val itemViews = ArrayList<MedicineItemView>()

    lateinit var medicineDialogViewModel: MedicineDialogViewModel

    /**
     * The item count the sheet height was last sized for; refreshData compares against it to
     * decide whether to resize.
     */
    var itemCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to this fragment lets it, and a request still running in it,
        // outlive a configuration change of the sheet.
        medicineDialogViewModel = ViewModelProvider(this).get(MedicineDialogViewModel::class.java)
        // The answer sets the status of its item (all items for index -1) on the sheet, then the
        // items are saved and the card told (MedicineResponseHandler).
        medicineDialogViewModel.stateLiveData.observe(this) {
            MedicineResponseHandler(this).invoke(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.pa_frament_medicine_dialog, container, false)
        this.container = rootView.requireViewById(R.id.llContainer)
        tvTail = rootView.requireViewById(R.id.tvTail)

        // A missing or wrong-typed "data" entry throws at the cast and is only logged; values read
        // before it stay set and medicineItems stays empty, so the sheet shows no rows.
        try {
            arguments?.apply {
                appWidgetId = getInt("appWidgetId")
                medicineDay = getLong("medicine_day")
                medicineTime = getLong("medicine_time")
                medicineItems.clear()
                @Suppress("UNCHECKED_CAST")
                medicineItems = getSerializable("data") as ArrayList<MedicineItem>
                itemCount = medicineItems.size
            }
        } catch (e: Exception) {
            AppLog.info(TAG, "error e = ${e.message}")
        }

        updateTimeText()
        // The tail is shown only for two or more items; a single item hides it.
        tvTail.visibility = if (medicineItems.size > 1) View.VISIBLE else View.GONE

        addItemViews()

        tvTail.setOnClickListener(MedicineTailClickListener(this))
        reportExposure()
        return rootView
    }

    private fun updateTimeText() {
        val mIvTime = rootView.requireViewById<TextView>(R.id.ivTime)
        val date = Date(medicineTime)
        // Uses the default locale, so the weekday name and AM/PM marker follow the device
        // language.
        val simpleDateFormat = SimpleDateFormat("MM月dd日, E, HH:mm a")
        mIvTime.text = simpleDateFormat.format(date)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLog.info(TAG, "MedicineSheetDialog onDestroy")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppLog.info(TAG, "MedicineSheetDialog onDismiss")
        // Finishing the host activity ties its lifetime to the sheet; activity is null once the
        // fragment is detached, hence the safe call.
        activity?.finish()
    }

    override fun onCancel(dialog: DialogInterface) {
        AppLog.info(TAG, "MedicineSheetDialog onCancel")
    }

    override fun onStart() {
        super.onStart()
        AppLog.info(TAG, "MedicineSheetDialog onStart")
        // The sheet frame is looked up here, after the dialog has its content, and is sized from
        // the current items before the behavior calls.
        dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)?.run {
            adjustSheetHeight(this)
            behavior?.F(3000)
            behavior?.G(3)
        }
    }

    override fun dismiss() {
        super.dismiss()
        AppLog.info(TAG, "MedicineSheetDialog dismiss")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the superclass dialog is returned and behavior stays null.
        context?.let {
            val bottomSheetDialog = r_2(it, theme)
            if (bottomSheetDialog.a == null) {
                bottomSheetDialog.b()
            }
            behavior = bottomSheetDialog.a
            behavior?.G(3)

            return bottomSheetDialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    fun refreshData(
        appWidgetId: Int,
        medicineDay: Long,
        medicineTime: Long,
        newList: ArrayList<MedicineItem>
    ) {
        AppLog.info(TAG, "refreshData")
        this.appWidgetId = appWidgetId
        this.medicineDay = medicineDay
        this.medicineTime = medicineTime
        // Only items with status 0 are kept; statuses [0, 1, 0], for example, leave two rows.
        val medicineItems = ArrayList<MedicineItem>()
        for (item in newList) {
            if (item.status == 0) {
                medicineItems.add(item)
            }
        }
        this.medicineItems = ArrayList(medicineItems)
        // Only rows created by addItemViews are removed, and itemViews is cleared so the next
        // addItemViews starts from an empty list.
        for (view in itemViews) {
            container.removeView(view)
        }
        itemViews.clear()
        updateTimeText()
        tvTail.visibility = if (this.medicineItems.size > 1) View.VISIBLE else View.GONE
        addItemViews()
        reportExposure()
        // itemCount is updated only when the sheet frame is found, so a resize that could not
        // happen is tried again on the next refresh.
        if (itemCount != this.medicineItems.size) {
            dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)?.run {
                adjustSheetHeight(this)
                itemCount = this@MedicineSheetDialog.medicineItems.size
            }
        }
        behavior?.G(3)
    }

    fun reportExposure() {
        // An empty list reports no exposure.
        if (medicineItems.isEmpty()) {
            return
        }
        // Joins all ids with commas in list order; ids 4, 7 and 9 give "4,7,9".
        var id = medicineItems[0].id.toString()
        if (medicineItems.size > 1) {
            medicineItems.forEachIndexed { index, medicineItem ->
                if (index > 0) {
                    id += ",${medicineItem.id}"
                }
            }
        }
        AnalyticsTracker.trackEvent("603.35.1.1.35019",
            hashMapOf<String, Any>(
                "popup_name" to "记录用药弹窗",
                "expose_element_source" to "widget"
            ).apply {
                put("self_component_intentId",
                    "health.medicine_remind.take_medicine_reminder")
                put("expose_element_text", id)
            }
        )
    }

    /**
     * Sends the sheet's medicineTime with the given status; the id argument travels as the row
     * index that the answer carries back, and medicineName travels as the ids string.
     */
    fun updateData(status: Int, id: Int, medicineName: String) {

        AppLog.info(TAG, "updateData id = $medicineName, status = $status, index = $id")

        medicineDialogViewModel.updateMedicineData(medicineTime, medicineName, status, id)
    }

    private fun addItemViews() {
        // The index given to both listeners identifies the row that a later answer refers to.
        medicineItems.forEachIndexed { index, medicineItem ->
            val itemView = MedicineItemView(requireContext())
            val callback = MedicineStatusCallback(this)
            itemView.requireViewById<TextView>(R.id.tvMedicine).text =
                "${medicineItem.name} ×${medicineItem.count}"
            // Each row starts in the state its item already has.
            itemView.setStatus(medicineItem.status)
            itemView.sipText.setOnClickListener(
                MedicineItemClickListener(
                    callback,
                    medicineItem,
                    index
                )
            )
            itemView.doneText.setOnClickListener(
                MedicineDoneClickListener(
                    callback,
                    medicineItem,
                    index
                )
            )
            container.addView(itemView)
            itemViews.add(itemView)
        }
    }

    // Sizes the sheet to fit its items, unless that would exceed the usable screen height
    private fun adjustSheetHeight(bottomSheet: FrameLayout) {
        val itemCount = if (medicineItems.isEmpty()) 0 else medicineItems.size
        // The height in dp is 122 per item plus 300 for several items, or plus 200 for one or
        // none; 3 items give 666dp, 1 gives 322dp and 0 gives 200dp.
        val dialogHeight = when {
            itemCount > 1 -> {
                DisplayUtil.dpToPx(context, itemCount * 122 + 300.0F)
            }
            else -> {
                DisplayUtil.dpToPx(context, itemCount * 122 + 200.0F)
            }
        }
        AppLog.info(TAG, "MedicineSheetDialog realHeight = $dialogHeight (after update)")
        val screenHeight = DeviceUtil2.getScreenHeight() - StatusBarUtil.getStatusBarHeight()
        AppLog.info(TAG, "MedicineSheetDialog screenHeight = $screenHeight")
        // A height equal to the usable height also leaves the current layout height as it is; the
        // layout is requested in both cases.
        if (dialogHeight < screenHeight) {
            bottomSheet.layoutParams.height = dialogHeight
        }
        bottomSheet.requestLayout()
    }

    companion object {
        private const val TAG = "ZalneZa_SmallMedicineWidgetProvider"
    }
}
