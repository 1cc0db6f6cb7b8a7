package com.miui.personalassistant.service.zalneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The privacy-update card's layout drawn on the frame's remote view: its texts show, and a tap on
 * it goes back to the card's own provider with the request code, widget id and the card's intention JSON
 * that BaseWidgetProvider.onReceive reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCardFrameJobTest {

    @After
    public void forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
    }

    /** The card's provider; it compiles once the frame's base provider does. */
    private static final String PROVIDER =
            "com.miui.personalassistant.service.zalneza.privacy.widget.SmallPrivacyUpdateWidgetProvider";
    private static final String INTENTION = "{\"instanceId\":\"inst-1\",\"extraInfo\":{\"traceId\":\"t-1\"}}";

    @Test
    public void cardDrawsAndItsTapReachesItsProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseRemoteView views = new BaseRemoteView(app, PROVIDER, R.layout.pa_widget_privacy_update_2x2) {
        };
        views.setIntentData(INTENTION);
        views.setupViews();
        views.setTextViewText(R.id.privacy_update_title, "Privacy policy updated");
        views.setTextViewText(R.id.privacy_update_subtitle, "Tap to read what changed");
        views.setClickPendingIntent(7, android.R.id.background, 7051, true, "inst-1");

        View card = views.apply(app, new FrameLayout(app));
        Launcher.Shown shown = Launcher.show(card, "SmartCardFrameJobTest");
        assertTrue(shown.texts.contains("Privacy policy updated"));
        assertEquals("Tap to read what changed",
                ((TextView) card.findViewById(R.id.privacy_update_subtitle)).getText().toString());

        // The tap's broadcast, as the widget host would send it.
        Intent probe = new Intent().setComponent(new ComponentName(app.getPackageName(), PROVIDER));
        PendingIntent tap = PendingIntent.getBroadcast(app, 7 * 10000 + 7051, probe,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(tap);
        Intent click = shadowOf(tap).getSavedIntent();
        assertEquals(PROVIDER, click.getComponent().getClassName());
        assertEquals(7051, click.getIntExtra("request_code", 0));
        assertEquals(7, click.getIntExtra("appWidgetId", 0));
        assertEquals(INTENTION, click.getStringExtra("miuiDeliveryIntentExtraOption"));

        // A disabled action gets no tap at all.
        views.setClickPendingIntent(8, android.R.id.background, 7051, false, "inst-1");
        assertNull(PendingIntent.getBroadcast(app, 8 * 10000 + 7051, probe,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * A card's edit link opens the settings page (RecommendationActivity hands on to the local page
     * while the AI engine has no page of its own), which lists the cards with their switches; the
     * flag card's switch turned off there is off again when the page is opened anew.
     */
    @Test
    public void settingsPageListsTheCardsAndASwitchTurnedOffStaysOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The AI engine is installed and its terms are signed.
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        shadowOf(app.getPackageManager()).installPackage(aicr);
        SuggestionCardsJobTest.Engine.install().answers.put("needCTA", "false");
        // The user agreed to the app's own terms.
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
        // The cards' switches are as the app ships them.
        SuggestionCardsJobTest.onWorker(FeatureSwitchJobTest::freshSwitches);

        // The home screen opens the card's edit link.
        String edit = "zalneza://com.miui.personalassistant/service/zalneza/setting/ui/RecommendationActivity?from=编辑";
        assertEquals(com.miui.personalassistant.service.zalneza.setting.ui.RecommendationActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(edit)), 0).activityInfo.name);
        Launcher.start(com.miui.personalassistant.service.zalneza.setting.ui.RecommendationActivity.class, edit, null);
        Intent local = null;
        for (int i = 0; i < 50 && local == null; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            local = shadowOf(app).getNextStartedActivity();
        }
        String flag = app.getString(R.string.pa_feature_recomm_work_item_flag_title);
        android.widget.CompoundButton flagSwitch = flagSwitch(local, flag);
        assertTrue(flagSwitch.isChecked());
        flagSwitch.performClick();
        for (int i = 0; i < 50 && !switchedOff(); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(!flagSwitch(local, flag).isChecked());
    }

    /**
     * With the AI engine's stand-in (its terms signed, its permissions held), the weather card's
     * switch (a location card) turned off and then on again is on for the engine (querySwitch) and
     * on the reopened page. While the engine is missing its terms can't be signed: a switch turned
     * on there goes back off.
     */
    @Test
    public void aSwitchTurnedOffThenOnIsOnAgainAndGoesBackOffWithoutTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        shadowOf(app.getPackageManager()).installPackage(aicr);
        android.content.pm.ProviderInfo engine = new android.content.pm.ProviderInfo();
        engine.authority = "com.xiaomi.zalneza.intention.AssistantContentProvider";
        org.robolectric.Robolectric.buildContentProvider(com.xiaomi.zalneza.intention.AssistantContentProvider.class).create(engine);
        org.robolectric.Robolectric.buildContentProvider(com.miui.personalassistant.service.servicedelivery.ServiceDeliverSystemProvider.class)
                .create("com.miui.personalassistant.servicedeliver.system.provider");
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
        Intent page = new Intent(app, com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity.class);
        String weather = app.getString(R.string.pa_feature_recomm_life_item_weather_title);

        android.widget.CompoundButton row = flagSwitch(page, weather);
        assertTrue(row.isChecked());
        row.performClick();
        for (int i = 0; i < 50 && engineSees("weather"); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(!engineSees("weather"));
        row = flagSwitch(page, weather);
        assertTrue(!row.isChecked());
        row.performClick();
        for (int i = 0; i < 50 && !engineSees("weather"); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(engineSees("weather"));
        assertTrue(flagSwitch(page, weather).isChecked());

        shadowOf(app.getPackageManager()).removePackage("com.xiaomi.aicr");
        row = flagSwitch(page, weather);
        assertTrue(!row.isChecked());
        Thread.sleep(250);
        row.performClick();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(!row.isChecked());
    }

    /**
     * The page asks the cloud config service for its function config as it resumes (through the
     * same local-server setting as the app's other clients); the config allows the power-bank and
     * period cards from the AI engine's SDK version 3, so the page opened again lists both rows.
     * The request carries the signed-in user's voice-service token.
     */
    @Test
    public void theFunctionConfigShowsThePowerBankAndPeriodRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SuggestionCardsJobTest.signInToTheVoiceService(app);
        android.provider.Settings.Secure.putString(app.getContentResolver(), "android_id", "local-device-1");
        zalneza.config.FunctionCloudConfigChecker.configItems.clear();
        android.content.pm.PackageInfo aicr = new android.content.pm.PackageInfo();
        aicr.packageName = "com.xiaomi.aicr";
        aicr.applicationInfo = new android.content.pm.ApplicationInfo();
        aicr.applicationInfo.packageName = aicr.packageName;
        aicr.applicationInfo.metaData = new android.os.Bundle();
        aicr.applicationInfo.metaData.putInt("Zalneza-Sdk-Version", 3);
        shadowOf(app.getPackageManager()).installPackage(aicr);
        android.content.pm.ProviderInfo engine = new android.content.pm.ProviderInfo();
        engine.authority = "com.xiaomi.zalneza.intention.AssistantContentProvider";
        org.robolectric.Robolectric.buildContentProvider(com.xiaomi.zalneza.intention.AssistantContentProvider.class).create(engine);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "com.miui.personalassistant.preferences.key_cta_welcome", 0);
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null;
        Intent page = new Intent(app, com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity.class);
        String powerBank = app.getString(R.string.pa_feature_recomm_life_item_power_bank_title);
        String period = app.getString(R.string.pa_feature_recomm_health_item_menstrual_title);

        row(page, powerBank);
        for (int i = 0; i < 100 && zalneza.config.FunctionCloudConfigChecker.configItems.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, row(page, powerBank).getVisibility());
        assertEquals(View.VISIBLE, row(page, period).getVisibility());
    }

    /**
     * Finding the parked car with the Baidu map app starts a walking route whose destination is the
     * car (the route starts where the user is).
     */
    @Test
    public void theBaiduMapWalksToTheCar() {
        Application app = RuntimeEnvironment.getApplication();
        com.miui.personalassistant.service.zalneza.common.util.LaunchUtils.INSTANCE.startBaiduMap(app, "39.9", "116.3");
        com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils.INSTANCE.startBaiduMap(app, "39.9", "116.3");
        StringBuilder routes = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            android.net.Uri route = shadowOf(app).getNextStartedActivity().getData();
            routes.append(route.getQueryParameter("origin")).append(" -> ").append(route.getQueryParameter("destination")).append("; ");
        }
        assertEquals("null -> 39.9,116.3; null -> 39.9,116.3; ", routes.toString());
    }

    /**
     * The food card's add button tapped before the card's data was ever saved (a card just added)
     * opens the food page; the card's empty data is no crash.
     */
    @Test
    public void aFoodCardTappedBeforeItsDataIsSavedOpensTheFoodPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent().putExtra("request_code", 1601).putExtra("appWidgetId", 3).putExtra("instance_id", "0");
        new com.miui.personalassistant.service.zalneza.food.widget.SmallFoodWidgetProvider().onReceive(app, tap);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A parking card whose get-off reminder the user marked done stays done when the engine
     * refreshes the same card and no get-off event is left (the reminder shows as finished, not
     * as a new unticked one).
     */
    @Test
    public void aGetOffReminderMarkedDoneStaysDoneWhenTheCardIsRefreshed() throws Exception {
        String card = "{\"instanceId\":\"inst-p\",\"slots\":{\"park_asst.reminder.card_id\":\"c1\"},"
                + "\"extraInfo\":{\"topicName\":\"parking.park_record.park_record\"}}";
        com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData intention = new com.google.gson.Gson()
                .fromJson(card, com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData.class);
        com.miui.personalassistant.service.zalneza.park_asst.widget.BaseMiteTroWidgetProviderProxy<?>[] proxies = {
                new com.miui.personalassistant.service.zalneza.park_asst.widget.ParkRecordLowFallbackWidgetProxy(),
                new com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderWidgetProxy(),
                new com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderWidgetProxy2(),
        };
        StringBuilder done = new StringBuilder();
        for (com.miui.personalassistant.service.zalneza.park_asst.widget.BaseMiteTroWidgetProviderProxy<?> proxy : proxies) {
            prefs.DataStoreWriter.putString("park_asst_info", "{\"topicName\":\"parking.park_record.park_record\","
                    + "\"instanceId\":\"inst-p\",\"cardId\":\"c1\",\"doneStatus\":2}");
            SuggestionCardsJobTest.onWorker(() -> done.append(proxy.getClass().getSimpleName()).append(' ').append(proxy.refreshWidgetData(
                    new com.miui.personalassistant.service.zalneza.park_asst.widget.SmallMiteTroWidgetProvider(),
                    new int[] {5}, intention).getDoneStatus()).append("; "));
        }
        assertEquals("ParkRecordLowFallbackWidgetProxy 2; MiteTroReminderWidgetProxy 2; MiteTroReminderWidgetProxy2 2; ", done.toString());
    }

    /** Whether the app answers the engine's querySwitch with {@code feature} on. */
    private static boolean engineSees(String feature) throws InterruptedException {
        boolean[] on = new boolean[1];
        SuggestionCardsJobTest.onWorker(() -> on[0] = com.google.gson.JsonParser.parseString(RuntimeEnvironment.getApplication()
                .getContentResolver().call(android.net.Uri.parse("content://com.miui.personalassistant.servicedeliver.system.provider"),
                        "querySwitch", null, null).getString("data")).getAsJsonObject().get(feature).getAsBoolean());
        return on[0];
    }

    private static boolean switchedOff() throws InterruptedException {
        boolean[] off = new boolean[1];
        SuggestionCardsJobTest.onWorker(() -> off[0] = !com.miui.personalassistant.service.zalneza.setting.db
                .FeatureSwitchDataRepository.INSTANCE.isFeatureEnable("flag"));
        return off[0];
    }

    /** Opens the local settings page and finds the switch on the row titled {@code title}. */
    private static android.widget.CompoundButton flagSwitch(Intent page, String title) throws Exception {
        return row(page, title).findViewById(R.id.recomm_func_detail_switch);
    }

    /** Opens the local settings page and finds the row titled {@code title}. */
    private static View row(Intent page, String title) throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(
                com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity.class, page).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 20000);
            View row = rowOf(root, title);
            if (row != null) {
                Launcher.show(root, "RecommendationNewActivity");
                return row;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static View rowOf(View view, String title) {
        if (view.getId() == R.id.recomm_func_root && view.findViewById(R.id.recomm_func_detail_title_tv) instanceof TextView
                && title.equals(((TextView) view.findViewById(R.id.recomm_func_detail_title_tv)).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((android.view.ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
