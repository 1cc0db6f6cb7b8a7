package com.miui.personalassistant.service.servicedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.zalneza.beginner.widget.SmallBeginnerGuiderWidgetProvider;
import com.xiaomi.zalneza.intention.AssistantContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Service delivery: the home screen asks the provider for service cards; the assistant app's due
 * intentions (data/servicedelivery/intentions.json) are checked with the store server, which knows
 * two of the three cards (impls.json); a card its own app marks complete, or the user dislikes, is
 * not offered again.
 * A new user's list starts with the assistant's own beginner guide card (until it is clicked).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDeliveryJobTest {
    private static final String GUIDE = SmallBeginnerGuiderWidgetProvider.class.getName();
    private static final Uri PROVIDER = Uri.parse("content://com.miui.personalassistant.servicedeliver.system.provider");
    private Application app;
    private JsonArray lastCards;

    @After
    public void forgetCachedConsent() {
        // The consent flag is cached in a static field; later tests start from the stored setting.
        CtaDialogManager.ctaWelcome = null;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        ProviderInfo assistant = new ProviderInfo();
        assistant.authority = "com.xiaomi.zalneza.intention.AssistantContentProvider";
        Robolectric.buildContentProvider(AssistantContentProvider.class).create(assistant);
        new CtaDialogManager().handleCtaResult(app, 10004, 1);
        // The phone has been up a while: the processor refuses updates for 10 s after its
        // forbid-start time (0 at first), and the test clock starts at 100 ms.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @Test
    public void homeScreenGetsTheCardsTheServerKnows() throws Exception {
        Launcher.installCaller(app, Launcher.HOME_PACKAGE, Launcher.HOME_UID, ApplicationInfo.FLAG_SYSTEM);
        assertEquals(List.of(GUIDE, "sd-flight-0001", "sd-parcel-0002"), cardsForHome());

        // The flight app reports its card done; the home screen's next ask leaves it out.
        Launcher.installCaller(app, "com.example.skytravel", 10101, 0);
        Bundle done = new Bundle();
        done.putString("instanceId", "sd-flight-0001");
        call(10101, "notifyCardCompleted", done);
        assertEquals(List.of(GUIDE, "sd-parcel-0002"), cardsForHome());

        // The user dislikes the parcel card on its dislike page (opened as the home screen's card
        // opens it), picks the first reason and confirms: the home screen's card hears the reason,
        // and neither the kept list nor the assistant, asked again later, offers the card.
        Intent open = new Intent(app, ServiceDeliveryReportDislikeActivity.class)
                .putExtra("instanceIds", new String[] {"sd-parcel-0002"})
                .putExtra("intent", lastCards.get(1).toString());
        Activity page = Robolectric.buildActivity(ServiceDeliveryReportDislikeActivity.class, open).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        clickFirstRow(dialog.getWindow().getDecorView());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.pa_sure), ok.getText().toString());
        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        Intent heard = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.miui.servicedelivery.dislikeFeedback".equals(sent.getAction())) heard = sent;
        }
        assertEquals(0, heard.getIntExtra("dislikeOptionIndex", -1));
        assertEquals(List.of(GUIDE), cardsForHome());
        List<String> later = null;
        for (int i = 0; i < 50 && !List.of(GUIDE).equals(later); i++) {
            Thread.sleep(20);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
            later = cardsForHome();
        }
        assertEquals(List.of(GUIDE), later);
    }

    private static boolean clickFirstRow(View v) {
        if (v instanceof LinearLayout && v.hasOnClickListeners()) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickFirstRow(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private List<String> cardsForHome() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("requestSign", "home");
        extras.putInt("spanX", 4);
        extras.putInt("spanY", 2);
        Bundle result = call(Launcher.HOME_UID, "get_service_card", extras);
        JsonObject response = JsonParser.parseString(result.getString("service_card")).getAsJsonObject();
        assertEquals(response.toString(), 0, response.get("code").getAsInt());
        List<String> ids = new ArrayList<>();
        JsonArray cards = response.getAsJsonObject("serviceDelivery").getAsJsonArray("intentServiceInfoList");
        lastCards = cards;
        for (JsonElement card : cards) {
            ids.add(card.getAsJsonObject().get("instanceId").getAsString());
        }
        return ids;
    }

    /** Calls the provider from a binder thread (the provider refuses the main thread) as uid. */
    private Bundle call(int uid, String method, Bundle extras) throws Exception {
        Callable<Bundle> task = () -> {
            ShadowBinder.setCallingUid(uid);
            return app.getContentResolver().call(PROVIDER, method, null, extras);
        };
        return Executors.newSingleThreadExecutor().submit(task).get();
    }
}
