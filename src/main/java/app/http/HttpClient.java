/*
 * Performs one blocking HTTP GET and wraps the result in an HttpResponse. execute opens a
 * connection from the request's URL string, applies fixed timeouts and the request's redirect
 * setting, then records the status code and all headers. Only a 200 status leads to reading the
 * body. The connection is disconnected in a finally block on every path, including early returns
 * and thrown IOExceptions.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpURLConnection based implementation of HttpClient.
 */
public final class HttpClient {

    public final HttpResponse execute(HttpRequest request) throws IOException {
        URL url = new URL(request.url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(request.followRedirects);

            connection.connect();

            final int statusCode = connection.getResponseCode();

            HttpResponse.Builder responseBuilder = new HttpResponse.Builder();
            responseBuilder.statusCode = statusCode;
            connection.getHeaderField("Location");
            connection.getHeaderField("Set-Cookie");
            responseBuilder.headers = connection.getHeaderFields();

            // Any status other than exactly 200 takes this path, so 201 or 204 also yield a null
            // body, because body is never set on the builder.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                // Nothing more to do in this failure case. This is not an exceptional
                // circumstance, so simply return the response as is.
                return new HttpResponse(responseBuilder); // Failure has no response body.
            }

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), DEFAULT_READ_SIZE);
                StringBuilder response = new StringBuilder();
                String inputLine;
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab"; the
                // reader decodes with the platform default charset.
                while ((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                }
                responseBuilder.body = response.toString();
                return new HttpResponse(responseBuilder); // Success
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Timeouts are in milliseconds, 10 s to connect and 15 s per read; the read size is the
     * reader's buffer length in chars.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 15000;
    private static final int DEFAULT_READ_SIZE = 1024;
}
