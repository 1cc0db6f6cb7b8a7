package app.tracking;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * A Gson type token that keeps List<Map<String, Object>> at runtime, so JSON can be read into that
 * generic type despite erasure.
 */
class AdTrackTypeToken extends TypeToken<List<Map<String, Object>>> {
    public AdTrackTypeToken() {}
}
