// Stand-in for the quick-app platform's card SDK client org.hapjs.card.sdk.CardClient: the platform
// side answers which quick app (rpk) it holds under a package name. Here only the lookup that the
// launcher tree calls; the platform supplies the implementation.
package org.hapjs.card.sdk;

import org.hapjs.card.api.AppInfo;

public interface CardClient {
    /** The installed quick app of this package, or null when the platform holds none. */
    AppInfo getAppInfo(String packageName);
}
