package app.config;

import miuix.appcompat.app.ActionBar;

/**
 * Provides ActionBar config.
 */
public interface ConfigProvider {
    /**
     * Gets action bar config.
     *
     * @param mainActionBar main ActionBar
     * @param options       config options to provider hints.
     * @return config from provider.
     */
    ActionBarConfig config(ActionBar mainActionBar, ActionBarOptions options);
}
