/*
 * Holds a Boolean BaseResponse with an integer status and index, compared field by field in
 * equals.
 */
package medicine

import com.miui.personalassistant.network.zalneza.BaseResponse

class MedicineUpdateData(
    val response: BaseResponse<Boolean>,
    val status: Int,
    val index: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MedicineUpdateData) return false
        if (response != other.response) return false
        if (status != other.status) return false
        if (index != other.index) return false
        return true
    }

    override fun hashCode(): Int {
        // response is non-null, so its hash is used directly. Example: response hash h, status 2
        // and index 1 give (31·h + 2)·31 + 1.
        var result = response.hashCode()
        result = 31 * result + status
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "MedicineUpdateData(response=$response, status=$status, index=$index)"
    }


}
