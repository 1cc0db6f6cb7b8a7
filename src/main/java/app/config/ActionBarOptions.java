package app.config;

/**
 * Hints handed to a {@link ConfigProvider} when it is asked for an action bar config. The callers
 * pass it through without reading any hint.
 */
public class ActionBarOptions {
}
