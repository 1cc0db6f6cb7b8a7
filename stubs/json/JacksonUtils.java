/*
 * Stand-in: the shared message mapper (JsonMapperHolder) under the names these callers use.
 */
package json;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The shared message mapper (JsonMapperHolder's) under the name these callers use.
 */
public final class JacksonUtils {

    public static final ObjectMapper objectMapper = JsonMapperHolder.mapper;

    private JacksonUtils() {
    }
}
