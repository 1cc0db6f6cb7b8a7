package app.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Wraps an {@link HttpURLConnection}; {@link #close()} disconnects it.
 */
public final class HttpResponse implements Closeable {

    @NonNull
    public final HttpURLConnection connection;

    public HttpResponse(@NonNull final HttpURLConnection connection) {
        this.connection = connection;
    }

    /** Returns null if a 2xx code was returned, else the error message. */
    @Nullable
    public final String getErrorMessage() {
        final HttpURLConnection connection = this.connection;
        boolean success;
        try {
            final int responseCode = connection.getResponseCode();
            // Integer division maps every 2xx code to 2, e.g. 204 / 100 = 2 while 302 / 100 = 3.
            success = responseCode / 100 == 2;
        } catch (final IOException e) {
            // If the status cannot be read, the response counts as failed and the error body is
            // still attempted.
            success = false;
        }

        if (success) {
            return null;
        }

        // The response code is read again here; if that throws, the catch below returns the
        // exception message instead.
        try {
            final StringBuilder builder = new StringBuilder()
                    .append("Unable to fetch ")
                    .append(connection.getURL())
                    .append(". Failed with ")
                    .append(connection.getResponseCode())
                    .append('\n');

            final InputStream errorStream = connection.getErrorStream();
            if (errorStream == null) {
                return builder.toString();
            }
            final BufferedReader reader =
                    new BufferedReader(new InputStreamReader(errorStream));
            final StringBuilder errorBuilder = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    errorBuilder.append(line).append('\n');
                }
                // The result is the header line followed by every error body line, each ending in
                // a newline.
                return builder.append(errorBuilder.toString()).toString();
            } finally {
                // A failure while closing is swallowed so it cannot replace the message being
                // returned.
                try {
                    reader.close();
                } catch (final Exception e) {
                    // Ignored.
                }
            }
        } catch (final IOException ex) {
            Logger.error("get error failed ", ex);
            return ex.getMessage();
        }
    }

    @Override
    public final void close() {
        this.connection.disconnect();
    }
}
