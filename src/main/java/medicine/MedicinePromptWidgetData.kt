/*
 * Pairs a topic name with a medication-info message; both are nullable and default to an empty
 * string and a new message. equals compares both fields, and hashCode combines them, with null
 * hashing to 0.
 */
package medicine

import com.xiaomi.ai.soulmate.api.message.ViewNewAddedMedicationInfoMessage

class MedicinePromptWidgetData(
    val topicName: String? = "",
    val data: ViewNewAddedMedicationInfoMessage? = ViewNewAddedMedicationInfoMessage()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MedicinePromptWidgetData) return false
        if (topicName != other.topicName) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int {
        var result = topicName?.hashCode() ?: 0
        // Example: topic hash 7 and a null message give 7·31 + 0 = 217.
        result = result * 31 + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MedicinePromptWidgetData(topicName=$topicName, data=$data)"
    }


}
