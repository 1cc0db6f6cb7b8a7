/*
 * Holds the status code, body and header map, copied field by field from a mutable Builder; the
 * body is null when none was read.
 */
package app.http;

import java.util.List;
import java.util.Map;

public final class HttpResponse {
    public final int statusCode;
    public final String body;
    public final Map<String, List<String>> headers;

    public static final class Builder {
        public Map<String, List<String>> headers;
        public int statusCode;
        public String body;
    }

    public HttpResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        this.body = builder.body;
        this.headers = builder.headers;
    }

    /**
     * Headers are left out of the text form, for example {code:404, body:null}.
     */
    @Override
    public final String toString() {
        return new StringBuilder("{code:").append(statusCode).append(", body:").append(body).append("}").toString();
    }
}
