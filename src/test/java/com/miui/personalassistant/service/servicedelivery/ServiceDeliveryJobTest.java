package com.miui.personalassistant.service.servicedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem;
import com.miui.miuiwidget.servicedelivery.view.WidgetContainer;
import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.core.overlay.OverlayJobTest;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView;
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.service.servicedelivery.repository.LocalWidgetServiceCardAdder;
import com.miui.personalassistant.service.zalneza.beginner.widget.SmallBeginnerGuiderWidgetProvider;
import com.xiaomi.zalneza.intention.AssistantContentProvider;

import app.assist.AssistViewHolder;
import widget.WidgetController2;
import widget.host.PaAppWidgetHost;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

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
        // The consent is saved in the background; a test that takes it back waits for the save.
        for (int i = 0; i < 250 && android.provider.Settings.Secure.getInt(app.getContentResolver(),
                "com.miui.personalassistant.preferences.key_cta_welcome", 1) != 0; i++) {
            Thread.sleep(20);
        }
        // The save writes the consent twice: the test goes on once the second write is done too, so
        // that no late write takes back a consent screen that a test asks for again.
        for (int i = 0; i < 250 && savingConsent(); i++) {
            Thread.sleep(20);
        }
        // The phone has been up a while: the processor refuses updates for 10 s after its
        // forbid-start time (0 at first), and the test clock starts at 100 ms.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    /** Whether a thread is still in the background save of the consent. */
    private static boolean savingConsent() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (app.cta.CtaResetSupplier.class.getName().equals(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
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

    /**
     * A service card added from the assistant's picker (the store's card on the service-delivery
     * provider) is placed on the page and shows the services due, the flight and parcel apps'
     * widgets; when the flight app reports its service done, the completeService broadcast takes
     * it off the placed card and the parcel service stays.
     */
    @Test
    public void aCardAddedFromThePickerShowsTheServicesAndACompletedOneLeavesIt() throws Exception {
        // Later than any earlier test's clock: the data processor (one per process) keeps their
        // completions and update pauses by the clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        installServiceApp("com.example.skytravel", 10101, "com.example.skytravel.widget.CheckinWidgetProvider");
        installServiceApp("com.example.parcelbox", 10102, "com.example.parcelbox.widget.PickupWidgetProvider");
        event.EventBus.INSTANCE.getRegistryListeners().clear();
        // The page is opened as a new user opens it: its consent screen asks first.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "com.miui.personalassistant.preferences.key_cta_welcome", 1);
        CtaDialogManager.ctaWelcome = null;
        View page = OverlayJobTest.openPage();
        Launcher.start(PickerDetailActivity.class, "widget://picker/detail?implUniqueCode=pa_service_delivery_4x2&openSource=1", null);
        Activity picker = Robolectric.buildActivity(PickerHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && !previewsLoaded(picker.getWindow().getDecorView()); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        picker.findViewById(R.id.picker_detail_bt).performClick();
        List<String> shown = servicesWhen(page, ids -> ids.contains("sd-parcel-0002"));
        assertTrue(shown.toString(), shown.containsAll(List.of("sd-flight-0001", "sd-parcel-0002")));

        Bundle done = new Bundle();
        done.putString("instanceId", "sd-flight-0001");
        call(10101, "notifyCardCompleted", done);
        shown = servicesWhen(page, ids -> !ids.contains("sd-flight-0001"));
        assertFalse(shown.toString(), shown.contains("sd-flight-0001"));
        assertTrue(shown.toString(), shown.contains("sd-parcel-0002"));
        event.EventBus.INSTANCE.getRegistryListeners().clear();
    }

    /**
     * A service's app widget made again (its item holds the id the widget was given) keeps that
     * id; a local card whose app has no such widget is not listed.
     */
    @Test
    public void aServiceWidgetMadeAgainKeepsItsIdAndAMissingLocalCardIsNotListed() throws Exception {
        installServiceApp("com.example.parcelbox", 10102, "com.example.parcelbox.widget.PickupWidgetProvider");
        PaAppWidgetHost host = new PaAppWidgetHost(app);
        AppWidgetItem item = new AppWidgetItem();
        for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(app).getInstalledProviders()) {
            if ("com.example.parcelbox".equals(info.provider.getPackageName())) item.appWidgetProviderInfo = info;
        }
        int id = host.allocateAppWidgetId();
        item.widgetId = id;
        new AppWidgetFactoryImpl(app, host).create(item);
        assertEquals(id, item.widgetId);

        ArrayList<IntentServiceInfo> cards = new ArrayList<>();
        new LocalWidgetServiceCardAdder("com.example.parcelbox", "com.example.parcelbox.widget.NoSuchProvider").addToList(cards);
        assertTrue(cards.isEmpty());
    }

    /**
     * A service card restored into a card view that holds no loading view is left as it is, and the
     * page's restore, which waits for each card, goes on.
     */
    @Test
    public void aServiceCardRestoredWithoutALoadingViewLetsTheRestoreGoOn() throws Exception {
        event.EventBus.INSTANCE.getRegistryListeners().clear();
        // The page is opened as a new user opens it: its consent screen asks first.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "com.miui.personalassistant.preferences.key_cta_welcome", 1);
        CtaDialogManager.ctaWelcome = null;
        OverlayJobTest.openPage();
        WidgetController2 controller = (WidgetController2) AssistViewHolder.getInstance().getWidgetContainer();
        CountDownLatch latch = new CountDownLatch(1);
        controller.restoreWidget(new ServiceDeliveryItemInfo(), new WidgetCardView(app), latch);
        assertEquals(0, latch.getCount());
        event.EventBus.INSTANCE.getRegistryListeners().clear();
    }

    /** A home screen whose pane is of version 2 takes the new small layout without opting in. */
    @Test
    public void aPaneOfVersionTwoTakesTheNewLayout() {
        int before = LauncherPaneVersion.getVersion();
        LauncherPaneVersion.setVersion(2);
        try {
            assertTrue(new ServiceDeliveryLayoutHostImpl(new ServiceDeliveryItemInfo()).isCompatibleNewLayout());
        } finally {
            LauncherPaneVersion.setVersion(before);
        }
    }

    /** A pending card taken off the page after its replacement was queued is left alone. */
    @Test
    public void aPendingCardRemovedBeforeItsReplacementRunsIsLeftAlone() {
        FrameLayout page = new FrameLayout(app);
        ServiceDeliveryPendingWidgetView pending = new ServiceDeliveryPendingWidgetView(app);
        page.addView(pending);
        Runnable replace = pending.new ReplaceRunnable(new AppWidgetItem());
        page.removeView(pending);
        replace.run();
        assertEquals(0, page.getChildCount());
    }

    /** An app whose widget provider a service's card names (as its package installs it). */
    private void installServiceApp(String packageName, int uid, String provider) throws Exception {
        Launcher.installCaller(app, packageName, uid, 0);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(packageName, provider);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = packageName;
        info.providerInfo.name = provider;
        info.providerInfo.nonLocalizedLabel = provider.substring(provider.lastIndexOf('.') + 1);
        info.providerInfo.applicationInfo = app.getPackageManager().getApplicationInfo(packageName, 0);
        info.initialLayout = android.R.layout.simple_list_item_1;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
    }

    /** Whether the picker's shown previews have loaded (its add button waits for them). */
    private static boolean previewsLoaded(View view) {
        List<ObserveGlideLoadStatusImageView> previews = new ArrayList<>();
        previewsIn(view, previews);
        return !previews.isEmpty() && previews.stream().allMatch(ObserveGlideLoadStatusImageView::isGlideResourceLoadSuccess);
    }

    private static void previewsIn(View view, List<ObserveGlideLoadStatusImageView> previews) {
        if (view instanceof ObserveGlideLoadStatusImageView) {
            previews.add((ObserveGlideLoadStatusImageView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            previewsIn(((ViewGroup) view).getChildAt(i), previews);
        }
    }

    /** The services on the page's service card once {@code done} holds for them (or after 6 s). */
    private static List<String> servicesWhen(View page, Predicate<List<String>> done) throws InterruptedException {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            ids.clear();
            servicesIn(page, ids);
            if (done.test(ids)) {
                break;
            }
        }
        return ids;
    }

    private static void servicesIn(View view, List<String> ids) {
        if (view instanceof WidgetContainer && ((WidgetContainer) view).getWidgetItem() != null) {
            ids.add(((WidgetContainer) view).getWidgetItem().id);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            servicesIn(((ViewGroup) view).getChildAt(i), ids);
        }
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
