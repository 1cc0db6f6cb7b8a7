// Stand-in for the system web view wrapper's com.miui.webkit_api.ServiceWorkerWebSettings: the
// service workers' settings; the tree reads none of them.
package com.miui.webkit_api;

public abstract class ServiceWorkerWebSettings {
}
