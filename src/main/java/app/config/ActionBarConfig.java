package app.config;

/**
 * Config values for the action bar.
 */
public final class ActionBarConfig {
    /**
     * Defaults for a fresh config; every field is public and mutable.
     */
    public int depth = 2;
    public int limit = 6;
    public boolean enabled = true;
}
