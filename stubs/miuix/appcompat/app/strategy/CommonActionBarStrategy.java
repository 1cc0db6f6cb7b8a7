// Stand-in for miuix.appcompat.app.strategy.CommonActionBarStrategy: the default action bar config provider.
package miuix.appcompat.app.strategy;

import app.config.ActionBarConfig;
import app.config.ActionBarOptions;
import app.config.ConfigProvider;

import miuix.appcompat.app.ActionBar;

public class CommonActionBarStrategy implements ConfigProvider {
    /** A fresh config with the defaults (expanded title, collapsing allowed). */
    @Override
    public ActionBarConfig config(ActionBar mainActionBar, ActionBarOptions options) {
        return new ActionBarConfig();
    }
}
