/*
 * Stand-in for the shared message mapper of the widgets' JSON library copy (json.*, not served by
 * any registry).
 */
package json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The Jackson mapper that reads the widgets' server messages. Fields the message classes don't
 * declare are skipped, so a newer server message still reads.
 */
public final class JsonMapperHolder {

    public static final ObjectMapper mapper = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private JsonMapperHolder() {
    }
}
