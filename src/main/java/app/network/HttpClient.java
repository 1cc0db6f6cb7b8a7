package app.network;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {

    @NonNull
    public static HttpResponse open(@NonNull final String url) throws IOException{
        final URL URL = new URL(url);
        final HttpURLConnection connection = (HttpURLConnection) URL.openConnection();
        connection.setRequestMethod("GET");
        // Connecting here makes connection failures surface from this call; the caller owns the
        // returned response and closes it to disconnect.
        connection.connect();
        return new HttpResponse(connection);
    }
}
