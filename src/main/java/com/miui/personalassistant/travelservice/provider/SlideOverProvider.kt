/*
 * Content provider whose queries are chosen by the first path segment of the URI. The valid,
 * roamingMode, versionname and miuiversioncode paths each return a one-row, one-column
 * MatrixCursor. clickSos instead builds an emergency number list, posts EmergencyCallsTask to the
 * main handler and returns null. When modem or network numbers exist, the country table entry for
 * the ISO code is used if it has entries; otherwise those numbers are filtered by service
 * category, with the "df" entry as the last fallback. Without such numbers, the country entry is
 * used, or else "df". Insert, update, delete and getType change nothing.
 */
package com.miui.personalassistant.travelservice.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.telephony.emergency.EmergencyNumber
import android.util.Log
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.GlobalEmergencyCalls
import com.miui.personalassistant.travelservice.focusnotification.getUserRoamingStatus
import com.miui.personalassistant.utils.DeviceVersionUtils
import travel2.EmergencyCallsTask
import travel2.EmergencyNumberUtils

class SlideOverProvider : ContentProvider() {

    companion object {
        private const val TAG = "SlideOverProvider"
        /**
         * Passed as the second constructor argument of EmergencyCallsTask.
         */
        const val ZERO_VALUE = 0
    }

    override fun onCreate(): Boolean {
        Log.i(TAG, "onCreate")
        // Returning true reports that the provider loaded; no setup happens here.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        val currentThread = Thread.currentThread()
        val currentThreadName: String = currentThread.name
        Log.i(TAG, "query uri = $uri projection = $projection selection = $selection selectionArgs = $selectionArgs sortOrder = $sortOrder currentThread = $currentThreadName")
        // For a path such as /clickSos/extra, only "clickSos" is read and any later segments are
        // ignored.
        val queryArgs = uri.pathSegments?.toTypedArray()
        // A URI with no path segments yields a null cursor.
        if (queryArgs.isNullOrEmpty()) {
            Log.i(TAG, "queryArgs is null or empty")
            return null
        }
        if (queryArgs[0] == "clickSos") {
            // Numbers picked by category, passed on together with their descriptions
            val filteredEmergencyNumberList = ArrayList<EmergencyNumber>()
            // Holds the descriptions of the chosen numbers. It also serves to drop numbers whose
            // description is already taken, and it is the list handed to EmergencyCallsTask.
            val uniqueEmergencyNumberStringList = ArrayList<String>()
            // Filled only when the country table or the "df" entry supplies the numbers. In that
            // case filteredEmergencyNumberList stays empty.
            val globalEmergencyCalls = ArrayList<GlobalEmergencyCalls>()
            // Ends as the ISO code of the last number that has a nonempty one, and stays null when
            // none does.
            var countryIso: String? = null
            var globalEmergencyCallsOther: List<GlobalEmergencyCalls>?
            val emergencyNumberList = EmergencyNumberUtils.getEmergencyNumbers()
            // Numbers coming from the modem config or network signaling
            val selectSourceEmergencyList = ArrayList<EmergencyNumber>()
            if (!emergencyNumberList.isNullOrEmpty()) {
                for (emergencyNumber in emergencyNumberList) {
                    // A number is selected if either source flag is set. Numbers from other
                    // sources only contribute their country code.
                    if (emergencyNumber.isFromSources(EmergencyNumber.EMERGENCY_NUMBER_SOURCE_MODEM_CONFIG)
                        || emergencyNumber.isFromSources(EmergencyNumber.EMERGENCY_NUMBER_SOURCE_NETWORK_SIGNALING)) {
                        selectSourceEmergencyList.add(emergencyNumber)
                    }
                    // Checked for every number, not only the selected ones, so the last nonempty
                    // code wins, e.g. codes "", "cn", "" give "cn".
                    if (emergencyNumber.countryIso.isNotEmpty()) {
                        countryIso = emergencyNumber.countryIso
                    }
                }
            } else {
                Log.i(TAG, "emergencyNumberList is null or empty")
            }
            if (selectSourceEmergencyList.isNotEmpty()) {
                val countryEmergencyCalls = EmergencyNumberUtils.getCountryEmergencyCalls()[countryIso]
                Log.i(TAG, "countryIso is $countryIso, globalEmergencyCalls is $countryEmergencyCalls")
                // A country table entry with items takes priority over the device-reported
                // numbers. Only a null or empty entry leads to filtering those numbers.
                if (countryEmergencyCalls.isNullOrEmpty()) {
                    Log.i(TAG, "globalEmergencyCalls is null or empty")
                    for (emergencyNumber in selectSourceEmergencyList) {
                        val number = emergencyNumber.number
                        // Shadows the outer countryIso and is used only in the log line.
                        val countryIso = emergencyNumber.countryIso
                        val mnc = emergencyNumber.mnc
                        val emergencyNumberSources = emergencyNumber.emergencyNumberSources
                        val emergencyUrns = emergencyNumber.emergencyUrns
                        val emergencyCallRouting = emergencyNumber.emergencyCallRouting
                        val emergencyServiceCategories = emergencyNumber.emergencyServiceCategories
                        Log.i(TAG, "number $number countryIso $countryIso mnc $mnc emergencyNumberSources $emergencyNumberSources emergencyUrns $emergencyUrns emergencyCallRouting $emergencyCallRouting emergencyServiceCategories $emergencyServiceCategories")
                        var numberDes: String? = null
                        // Categories are tested in the order police, fire brigade, ambulance, and
                        // the first match picks the id 1, 2 or 3. For example, a number tagged
                        // both police and ambulance is described with id 1 only.
                        if (emergencyNumber.emergencyServiceCategories.contains(
                                EmergencyNumber.EMERGENCY_SERVICE_CATEGORY_POLICE)) {
                            numberDes = EmergencyNumberUtils.getNumberDescription(
                                1,
                                emergencyNumber.number
                            )
                        } else if (emergencyNumber.emergencyServiceCategories.contains(
                                EmergencyNumber.EMERGENCY_SERVICE_CATEGORY_FIRE_BRIGADE)) {
                            numberDes = EmergencyNumberUtils.getNumberDescription(
                                2,
                                emergencyNumber.number
                            )
                        } else if (emergencyNumber.emergencyServiceCategories.contains(
                                EmergencyNumber.EMERGENCY_SERVICE_CATEGORY_AMBULANCE)) {
                            numberDes = EmergencyNumberUtils.getNumberDescription(
                                3,
                                emergencyNumber.number
                            )
                        } else {
                            Log.i(TAG, "emergencyServiceCategory is not match")
                        }
                        // Numbers that match none of the three categories, or that get no
                        // description, are skipped.
                        if (numberDes == null) {
                            Log.i(TAG, "numberDes is null or uniqueEmergencyNumberStringList contains the numberDes")
                            continue
                        }
                        // Deduplication goes by description, not by number. Of two numbers with
                        // the same description, only the first is kept.
                        if (uniqueEmergencyNumberStringList.contains(numberDes)) {
                            Log.i(TAG, "numberDes is null or uniqueEmergencyNumberStringList contains the numberDes")
                            continue
                        }
                        uniqueEmergencyNumberStringList.add(numberDes)
                        filteredEmergencyNumberList.add(emergencyNumber)
                    }
                    // No device number survived the filtering, so the "df" entry fills both lists
                    // instead.
                    if (uniqueEmergencyNumberStringList.isEmpty()) {
                        Log.i(TAG, "uniqueEmergencyNumberStringList is empty")
                        globalEmergencyCallsOther = EmergencyNumberUtils.getCountryEmergencyCalls().get("df")
                        Log.i(TAG, "globalEmergencyCallsOther is $globalEmergencyCallsOther")
                        // A null entry is iterated as an empty list.
                        for (globalEmergencyCallOther in globalEmergencyCallsOther ?: ArrayList()) {
                            uniqueEmergencyNumberStringList.add(globalEmergencyCallOther.numberDes)
                            globalEmergencyCalls.add(globalEmergencyCallOther)
                        }
                        if (globalEmergencyCallsOther.isNullOrEmpty()) {
                            Log.i(TAG, "globalEmergencyCallsOther is null or empty")
                        }
                    }
                } else {
                    // The country entries replace the device numbers entirely, so
                    // filteredEmergencyNumberList stays empty on this path.
                    for (globalEmergencyCall in countryEmergencyCalls) {
                        uniqueEmergencyNumberStringList.add(globalEmergencyCall.numberDes)
                        globalEmergencyCalls.add(globalEmergencyCall)
                    }
                }
            } else {
                // This path runs when there are no modem or network numbers, including when the
                // platform returned none at all.
                Log.i(TAG, "selectSourceEmergencyList is empty and countryIso is $countryIso")
                // countryIso is still null here if no number carried a code.
                globalEmergencyCallsOther = EmergencyNumberUtils.getCountryEmergencyCalls()[countryIso]
                // The fallback to "df" happens only when the country lookup returns null. An entry
                // that exists but is empty is kept.
                if (globalEmergencyCallsOther == null) {
                    globalEmergencyCallsOther = EmergencyNumberUtils.getCountryEmergencyCalls()["df"]
                }
                for (globalEmergencyCallOther in globalEmergencyCallsOther ?: ArrayList()) {
                    uniqueEmergencyNumberStringList.add(globalEmergencyCallOther.numberDes)
                    globalEmergencyCalls.add(globalEmergencyCallOther)
                }
                if (globalEmergencyCallsOther.isNullOrEmpty()) {
                    Log.i(TAG, "globalEmergencyCalls is null or empty")
                }
            }
            // The task runs later on the main handler. The query itself falls through and returns
            // null, so a clickSos caller gets no cursor.
            TravelCenter.mainHandler.post(
                EmergencyCallsTask(
                    uniqueEmergencyNumberStringList, ZERO_VALUE,
                    filteredEmergencyNumberList, globalEmergencyCalls
                )
            )
        } else if (queryArgs[0] == "valid") {
            // Writes the string "1" in column valid when the platform lists any emergency number,
            // and "0" otherwise.
            val mcursor = MatrixCursor(arrayOf("valid"), 1)
            val emergencyNumberList = EmergencyNumberUtils.getEmergencyNumbers()
            if (!emergencyNumberList.isNullOrEmpty()) {
                mcursor.addRow(arrayOf("1"))
            } else {
                mcursor.addRow(arrayOf("0"))
            }
            return mcursor
        } else if (queryArgs[0] == "roamingMode") {
            // The roaming status is returned as an integer in column roamingMode.
            val roamingMode = getUserRoamingStatus()
            StringLogUtils.logInt(roamingMode, "roamingMode is ", TAG)
            val mcursor = MatrixCursor(arrayOf("roamingMode"), 1)
            mcursor.addRow(arrayOf(roamingMode))
            return mcursor
        } else if (queryArgs[0] == "versionname") {
            // Both version queries return null until TravelCenter.applicationCallback is set.
            if (TravelCenter.applicationCallback == null) {
                return null
            }
            // The active overlay window serves as the Context for package lookups. Without one,
            // the query returns null.
            val context: Context = AssistantOverlayWindow.getActiveWindow() ?: return null
            // A missing package parameter becomes an empty name. Any lookup failure is caught and
            // leaves versionName empty, so the row then holds "".
            val targetPackage = uri.getQueryParameter("package") ?: ""
            var versionName = ""
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
                versionName = packageInfo.versionName ?: ""
            } catch (e: Exception) {
                Log.i(TAG, "getAppVersionCode Exception $e")
            }
            Log.i(TAG, "versionName is $versionName")

            val mcursor = MatrixCursor(arrayOf("versionname"), 1)
            mcursor.addRow(arrayOf(versionName))
            return mcursor
        } else if (queryArgs[0] == "miuiversioncode") {
            if (TravelCenter.applicationCallback == null) {
                return null
            }
            // The integer version is returned in column miuiversioncode.
            val versionCode = DeviceVersionUtils.getMiuiUiVersionCode()
            StringLogUtils.logInt(versionCode, "versionCode is ", TAG)
            val mcursor = MatrixCursor(arrayOf("miuiversioncode"), 1)
            mcursor.addRow(arrayOf(versionCode))
            return mcursor
        } else {
            Log.i(TAG, "queryArgs[0] is not match")
        }
        // Reached by clickSos and by unmatched paths.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Returns -1 as the affected-row count; nothing is deleted.
        return -1
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Returns -1 as the affected-row count; nothing is updated.
        return -1
    }
}
