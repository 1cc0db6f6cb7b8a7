/*
 * Gson type token for reading a map from Long timestamps to Int counts.
 */
package beginner.cache

import com.google.gson.reflect.TypeToken

class ExposureRecordTypeToken : TypeToken<Map<Long, Int>>() {

}
