// Stand-in for the AI SDK's HTTP statistics interceptor (stats.ShortcutStatsHelper): the SDK counts
// each request of a channel for its statistics; no statistics service is here, so it passes the
// request on and logs its time.
package stats;

import android.util.Log;

import com.xiaomi.ai.core.ChannelSession;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class ShortcutStatsHelper implements Interceptor {
    public final ChannelSession channel;

    public ShortcutStatsHelper(ChannelSession channel) {
        this.channel = channel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        Log.d("ShortcutStatsHelper", chain.request().url() + " " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
