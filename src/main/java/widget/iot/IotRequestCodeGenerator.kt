/*
 * Hands out request codes for IoT widget cards from a persisted counter. Each call advances the
 * counter, and the codes cycle within 7001..7050.
 */
package widget.iot

import android.util.Log
import app.privacy.PreferenceStore
import torrolix.DataStoreWriter

/**
 * IoT 设备卡片使用的 requestCode 生成器
 */
object IotRequestCodeGenerator {
    private const val KEY_IOT_REQUEST_CODE = "iot_request_code"
    private const val TAG = "ZalneZa_IOTWidgetHelper"

    /**
     * Synchronized so concurrent callers cannot read the same stored value and get duplicate
     * codes.
     */
    @Synchronized
    fun nextIotRequestCode(): Int {
        // With nothing stored, the first call reads 7001 and returns 7002.
        var requestCode = PreferenceStore.prefs.getInt(KEY_IOT_REQUEST_CODE, 7001)
        // 超出范围时回到起始值
        if (requestCode >= 7050) {
            // A stored 7050 resets to 7001 and returns it, so the next call gives 7002.
            DataStoreWriter.putInt(KEY_IOT_REQUEST_CODE, 7001)
            return 7001
        }
        requestCode++
        DataStoreWriter.putInt(KEY_IOT_REQUEST_CODE, requestCode)
        Log.i(TAG, "getIotRequestCode finalRequestCode = $requestCode")
        return requestCode
    }
}
