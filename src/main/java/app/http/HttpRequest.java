/*
 * Immutable GET request description; the constructor turns the builder's URI into a string, so a
 * null URI throws NullPointerException.
 */
package app.http;

import java.net.URI;

public final class HttpRequest {
    public final String url;
    public final boolean followRedirects;

    public static final class Builder {
        public URI url;
        public boolean followRedirects;
    }

    public HttpRequest(Builder builder) {
        this.url = builder.url.toString();
        this.followRedirects = builder.followRedirects;
    }
}
