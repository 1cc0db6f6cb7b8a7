/*
 * Stand-in: the shared message mapper (JsonMapperHolder) under the names these callers use.
 */
package json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The shared message mapper (JsonMapperHolder's) under the names these callers use.
 */
public final class JsonUtils {

    public static final ObjectMapper mapper = JsonMapperHolder.mapper;
    public static final ObjectMapper objectMapper = JsonMapperHolder.mapper;

    private JsonUtils() {
    }
}
