// Stand-in for the system web view wrapper's com.miui.webkit_api.ServiceWorkerClient: a client for
// the pages' service workers; the tree gives it no callbacks.
package com.miui.webkit_api;

public class ServiceWorkerClient {
}
