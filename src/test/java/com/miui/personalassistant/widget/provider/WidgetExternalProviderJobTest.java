package com.miui.personalassistant.widget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.miui.personalassistant.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen asks the app, through the provider the manifest registers, whether it supports
 * widgets and the widget detail page; the answer comes back under the method's own name.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetExternalProviderJobTest {

    private static final Uri URI = Uri.parse("content://com.miui.personalassistant.widget.external");

    private Bundle call(String method) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        return resolver.call(URI, method, null, null);
    }

    @Test
    public void homeScreenCapabilityQueriesAreAnswered() {
        Bundle widgets = call("isMiuiWidgetSupported");
        assertNotNull(widgets);
        assertTrue(widgets.getBoolean("isMiuiWidgetSupported"));

        Bundle detail = call("isMiuiWidgetDetailPageSupported");
        assertNotNull(detail);
        // The detail page is offered exactly when the device is not a flagged low-end one.
        assertTrue(detail.containsKey("isMiuiWidgetDetailPageSupported"));
        assertEquals(!DeviceUtils.isSupportFlag, detail.getBoolean("isMiuiWidgetDetailPageSupported"));
    }

    @Test
    public void unknownMethodGetsNoAnswer() {
        assertNull(call("isSomethingElseSupported"));
    }
}
