/*
 * Gson type token for decoding the stored timestamp-to-count exposure record map.
 */
package widget.beginner

import com.google.gson.reflect.TypeToken

class ExposureRecordType : TypeToken<Map<Long, Int>>()
