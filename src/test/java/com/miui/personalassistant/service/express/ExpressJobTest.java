package com.miui.personalassistant.service.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.R;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.service.express.activity.ExpressSettingActivity;
import com.miui.personalassistant.network.response.exception.ApiException;
import com.miui.personalassistant.service.express.bean.CompanyMatchInfo;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.db.Cache;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.QueryAllResponse;
import com.miui.personalassistant.service.express.request.ExpressHttpService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cta.CtaStateHelper;
import network.ServiceLocator;
import retrofit2.Response;

/**
 * The parcel job's data path: the app's ExpressHttpService, made the way ExpressRepository makes
 * it (ServiceLocator), asks the server for the parcels of the bound phone, matches a courier by
 * number and looks a parcel up with its route.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpressJobTest {
    private Application app;
    private ExpressHttpService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        // The repository keeps the first caller's application: each test's fresh application starts its own.
        ReflectionHelpers.setStaticField(ExpressRepository.class, "sInstance", null);
        // The settings page's SIM lookup would wait forever on Robolectric's unanswered bind (and block later AsyncTasks).
        org.robolectric.Shadows.shadowOf(app).declareActionUnbindable("com.xiaomi.simactivate.service.action.BIND");
        org.robolectric.Shadows.shadowOf(app).declareActionUnbindable("android.intent.action.XIAOMI_ACTIVATE_PHONE");
        service = ServiceLocator.get(app).create(ExpressHttpService.class);
    }

    /** The consent flag is cached per process; later tests read it from their own setting again. */
    @After
    public void forgetConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    private static Map<String, Object> info(Map<String, Object> info) {
        return Collections.singletonMap("info", info);
    }

    @Test
    public void listsTheBoundPhonesParcelsNewestFirstWithoutDeletedOnes() throws Exception {
        Map<String, Object> list = new HashMap<>();
        list.put("limit", 29);
        list.put("phones", Collections.singletonList("13000000001"));
        list.put("deletedMailNos", Collections.singletonList(Collections.singletonMap("mailNo", "YT7710293847561")));
        list.put("modifiedMailNos", Collections.emptyList());

        Response<QueryAllResponse> response = service.requestExpressAll(info(list)).execute();

        List<ExpressInfo> parcels = response.body().getInfos();
        assertEquals(Arrays.asList("SF1402938475612", "75128830219345"),
                Arrays.asList(parcels.get(0).getOrderNumber(), parcels.get(1).getOrderNumber()));
        assertEquals(2, parcels.size());
        assertEquals(105, parcels.get(0).stateNum);
        assertEquals("2026-12-14 09:12:00", parcels.get(0).getLatestTime());
    }

    @Test
    public void searchMatchesTheCourierThenShowsTheRoute() throws Exception {
        CompanyMatchInfo match = service.requestAutoMatching(
                info(Collections.singletonMap("mailNo", "SF1402938475612"))).execute().body();
        assertEquals("SF", match.getMatchCompany().get(0).getCpCode());

        Map<String, Object> query = new HashMap<>();
        query.put("mailNo", "SF1402938475612");
        query.put("cpCode", "SF");
        ExpressInfo parcel = service.requestExpressSingle(info(query)).execute().body();
        assertEquals("SF Express", parcel.getCompanyName());
        assertEquals(4, parcel.details.size());
    }

    /** The converter turns the server's failure code into an exception; ExpressRepository answers it with failed(). */
    @Test(expected = ApiException.class)
    public void anUnknownNumberFails() throws Exception {
        service.requestExpressSingle(info(Collections.singletonMap("mailNo", "SF0000000000000"))).execute();
    }

    /** A widget refresh saves the bound phone's parcels through ExpressProvider; the cache table then holds them. */
    @Test
    public void theServersParcelsReachTheProvidersCache() {
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));

        ExpressRepository.getInstance(app).requestExpressAllSync(0);

        List<String> keys = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(Constants.Cache.CONTENT_URI,
                new String[]{"cache_key"}, null, null, null)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        assertTrue(keys.toString(), keys.contains("inquiry_history_item_SF_sf1402938475612"));
    }

    /** Deleting a parcel takes only its own row, not another courier's parcel whose number ends in the same digits. */
    @Test
    public void deletingAParcelKeepsAParcelWhoseNumberEndsInIt() {
        ExpressEntry kept = new ExpressEntry("1234567890");
        kept.setCompanyCode("SF");
        ExpressEntry deleted = new ExpressEntry("67890");
        deleted.setCompanyCode("YTO");
        Cache.putExpressEntry(app, kept);
        Cache.putExpressEntry(app, deleted);

        Cache.deleteExpress(app, deleted);

        List<String> keys = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(Constants.Cache.CONTENT_URI,
                new String[]{"cache_key"}, null, null, null)) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        assertTrue(keys.toString(), keys.contains("inquiry_history_item_SF_1234567890")
                && !keys.contains("inquiry_history_item_YTO_67890"));
    }

    /** With consent given, the parcel settings page opens its settings (the bound numbers' list). */
    @Test
    public void theSettingsPageListsTheBoundPhone() throws Exception {
        CtaStateHelper.updateCtaState(app, true);
        ExpressPreferences.setBindedPhones(app, Collections.singletonList("13000000001"));

        Launcher.Shown shown = Launcher.start(ExpressSettingActivity.class, null, null);

        assertTrue(shown.texts.toString(), shown.texts.contains(app.getString(R.string.pa_express_settings_subtitle)));
    }
}
