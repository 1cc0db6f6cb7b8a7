package com.miui.personalassistant.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.IBinder;

import com.miui.personalassistant.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

/**
 * The home screen binds the page's service with its package, uid and versions. Callers that fail the
 * uid, version or system check get no binder, and a binder used from another uid is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayJobTest {

    @Test
    public void callersFailingTheChecksAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.installCaller(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        Launcher.installCaller(app, "com.example.plain", 10077, 0);
        AssistantOverlayService service = Robolectric.buildService(AssistantOverlayService.class).create().get();

        // The uid does not hold the package the host names.
        assertNull(service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, 10077,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION)));
        // A version is missing.
        assertNull(service.onBind(new Intent().setData(Uri.parse("app://" + Launcher.HOME_PACKAGE + ":"
                + Launcher.HOME_UID + "?sv=" + Launcher.SERVER_VERSION))));
        // A version that is no number.
        assertNull(service.onBind(new Intent().setData(Uri.parse("app://" + Launcher.HOME_PACKAGE + ":"
                + Launcher.HOME_UID + "?sv=six&cv=3"))));
        // Neither a system nor a debuggable app.
        assertNull(service.onBind(Launcher.overlayIntent(app, "com.example.plain", 10077,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION)));

        // The home screen gets one connection per uid, kept while its server version stays.
        IBinder first = service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION));
        assertNotNull(first);
        assertSame(first, service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION)));
        IBinder other = service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION + 1, Launcher.CLIENT_VERSION));
        assertTrue(other != first);
    }

    @Test
    public void aBinderUsedFromAnotherUidIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.installCaller(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        AssistantOverlayService service = Robolectric.buildService(AssistantOverlayService.class).create().get();
        IBinder binder = service.onBind(Launcher.overlayIntent(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID,
                Launcher.SERVER_VERSION, Launcher.CLIENT_VERSION));
        // The connection serves only the uid it was bound for.
        ShadowBinder.setCallingUid(10099);
        try {
            ((app.overlay.LauncherOverlayStub) binder).checkCaller();
            throw new AssertionError("a foreign uid was let in");
        } catch (RuntimeException e) {
            assertEquals("Invalid client", e.getMessage());
        }
        ShadowBinder.setCallingUid(Launcher.HOME_UID);
        ((app.overlay.LauncherOverlayStub) binder).checkCaller();
    }
}
