/*
 * Supplies emergency numbers in two ways. The first reads the device's own list through
 * reflection. The second is a fixed per-region table of labelled calls. Table entries go through
 * createEmergencyCall, which pairs each number with a description from getNumberDescription. That
 * description joins a localized label chosen by a type code with the number. The reflection path
 * returns null on failure, while the table path always builds a new map.
 */
package travel2

import android.telephony.emergency.EmergencyNumber
import android.util.Log

import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.GlobalEmergencyCalls

import kotlin.Pair

object EmergencyNumberUtils {
    @JvmStatic
    fun getEmergencyNumbers(): ArrayList<EmergencyNumber>? {
        try {
            // Looking the class up by name means its absence shows up at runtime as an exception,
            // which the catch below handles.
            val localClass: Class<*> = Class.forName("miui.telephony.TelephonyManagerEx")
            val getDefaultMethod = localClass.getDeclaredMethod("getDefault")
            getDefaultMethod.setAccessible(true)
            // A null receiver is passed because getDefault is invoked as a static method.
            val telephonyManagerExInstance = getDefaultMethod.invoke(null)
            val getEmergencyNumberListMethod =
                localClass.getDeclaredMethod("getEmergencyNumberList")
            getEmergencyNumberListMethod.setAccessible(true)
            val emergencyNumberMap =
                getEmergencyNumberListMethod.invoke(telephonyManagerExInstance) as Map<Int, List<EmergencyNumber>>

            // Keys are only logged, and all value lists are concatenated in map iteration order.
            // Duplicate numbers across keys are kept.
            val listEmergencyNumber: ArrayList<EmergencyNumber> = ArrayList<EmergencyNumber>()
            for (entry in emergencyNumberMap.entries) {
                val key = entry.key
                val value = entry.value
                Log.i("SlideOverProvider", "Key: $key, Value: $value")
                listEmergencyNumber.addAll(value)
            }
            return listEmergencyNumber
        } catch (e: Exception) {
            Log.i("SlideOverProvider", "getEmergencyNumberList Exception $e")
        }
        return null
    }

    @JvmStatic
    fun createEmergencyCall(type: Int, number: String): GlobalEmergencyCalls {
        return GlobalEmergencyCalls(
            number,
            getNumberDescription(
                type, number
            )
        )
    }

    @JvmStatic
    fun getNumberDescription(numberDesType: Int, number: String): String {
        return when (numberDesType) {
            1 -> {
                "${TravelCenter.application?.getString(R.string.pa_travel_police)} ($number)"
            }
            2 -> {
                "${TravelCenter.application?.getString(R.string.pa_travel_fire)} ($number)"
            }
            3 -> {
                "${TravelCenter.application?.getString(R.string.pa_travel_ambulance)} ($number)"
            }
            4 -> {
                "${TravelCenter.application?.getString(R.string.pa_travel_maritime_rescue)} ($number)"
            }
            5 -> {
                "${TravelCenter.application?.getString(R.string.pa_travel_global_emergency_calls)} ($number)"
            }
            else -> {
                // Any other code logs a message and returns a description with neither a label nor
                // the number.
                Log.i("SlideOverProvider", "numberDesType is not match")
                ""
            }
        }
    }

    @JvmStatic
    fun getCountryEmergencyCalls(): Map<String, List<GlobalEmergencyCalls>> {
        // The map is rebuilt and its labels are re-resolved on every call. One number may appear
        // under several types, as with "999" in "hk" for types 1, 2 and 3, and each becomes its
        // own entry. The "df" key holds only type 5 entries.
        return mapOf(
            Pair("cn", listOf(
                createEmergencyCall(1, "110"),
                createEmergencyCall(2, "119"),
                createEmergencyCall(3, "120"),
            )),
            Pair("hk", listOf(
                createEmergencyCall(1, "110"),
                createEmergencyCall(1, "999"),
                createEmergencyCall(2, "999"),
                createEmergencyCall(3, "999"),
            )),
            Pair("mo", listOf(
                createEmergencyCall(1, "999"),
                createEmergencyCall(2, "119"),
                createEmergencyCall(3, "120"),
            )),
            Pair("tw", listOf(
                createEmergencyCall(1, "110"),
                createEmergencyCall(2, "119"),
                createEmergencyCall(3, "119"),
            )),
            Pair("sg", listOf(
                createEmergencyCall(1, "999"),
                createEmergencyCall(2, "995"),
                createEmergencyCall(3, "995"),
            )),
            Pair("my", listOf(
                createEmergencyCall(1, "999"),
                createEmergencyCall(2, "999"),
                createEmergencyCall(3, "999"),
            )),
            Pair("th", listOf(
                createEmergencyCall(1, "191"),
                createEmergencyCall(2, "199"),
                createEmergencyCall(3, "1669"),
            )),
            Pair("vn", listOf(
                createEmergencyCall(1, "113"),
                createEmergencyCall(2, "114"),
                createEmergencyCall(3, "115"),
            )),
            Pair("jp", listOf(
                createEmergencyCall(1, "110"),
                createEmergencyCall(2, "119"),
                createEmergencyCall(3, "119"),
                createEmergencyCall(4, "118"),
            )),
            Pair("kr", listOf(
                createEmergencyCall(1, "112"),
                createEmergencyCall(2, "119"), createEmergencyCall(2, "911"),
                createEmergencyCall(3, "119"), createEmergencyCall(3, "911"),
                createEmergencyCall(4, "122"),
            )),
            Pair("de", listOf(
                createEmergencyCall(1, "110"),
                createEmergencyCall(2, "112"),
                createEmergencyCall(3, "112"),
            )),
            Pair("fr", listOf(
                createEmergencyCall(1, "17"),
                createEmergencyCall(2, "18"),
                createEmergencyCall(3, "15"),
                createEmergencyCall(4, "196"),
            )),
            Pair("ru", listOf(
                createEmergencyCall(1, "102"),
                createEmergencyCall(2, "101"),
                createEmergencyCall(3, "103"),
            )),
            Pair("in", listOf(
                createEmergencyCall(1, "100"),
                createEmergencyCall(2, "101"),
                createEmergencyCall(3, "102"),
                createEmergencyCall(3, "108"),
            )),
            Pair("sa", listOf(
                createEmergencyCall(1, "999"),
                createEmergencyCall(2, "998"),
                createEmergencyCall(3, "997"),
            )),
            Pair("us", listOf(
                createEmergencyCall(1, "911"),
                createEmergencyCall(2, "911"),
                createEmergencyCall(3, "911"),
            )),
            Pair("df", listOf(
                createEmergencyCall(5, "112"),
                createEmergencyCall(5, "911"))),
        )
    }
}
