/*
 * Pairs a service key with the Content items it returned.
 */
package com.miui.home.launcher.assistant.transition.service.display.data;

import java.util.List;

public class DisplayServiceResponse {
    public String serviceKey;
    public List<Display.Content> displays;
}
