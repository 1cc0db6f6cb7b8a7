/*
 * Abstract entry point for service worker settings and the client hook; its shared instance is
 * fetched once from the factory provider and cached in the static field.
 */
package com.miui.webkit_api;

public abstract class ServiceWorkerController {

    public static ServiceWorkerController instance;

    public static ServiceWorkerController getInstance() {
        if (instance == null) {
            instance = WebViewFactoryRoot.getFactoryProvider().getServiceWorkerController();
        }
        return instance;
    }

    public abstract ServiceWorkerWebSettings getServiceWorkerWebSettings();

    public abstract void setServiceWorkerClient(ServiceWorkerClient client);

}
