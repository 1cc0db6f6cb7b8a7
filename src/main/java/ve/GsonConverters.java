package ve;

import com.google.gson.Gson;

/**
 * The travel database's type converters: the Gson that turns the crgt table's JSON columns
 * (jumpLink, buttons, actionButton) into their beans and back.
 */
public final class GsonConverters {
    public final Gson gson = new Gson();
}
