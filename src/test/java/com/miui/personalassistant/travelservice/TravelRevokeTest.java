package com.miui.personalassistant.travelservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.miui.personalassistant.Launcher;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.travelservice.database.TravelDatabase;
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel;
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.privacy2.PrivacyRevokeTask;

/**
 * Withdrawing consent in the settings runs the revoke task off the main thread: the trips read from
 * messages and the user's hidden-trip records leave travel_database, and the consent is withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelRevokeTest {

    @After
    public void forgetTheConsent() {
        CtaDialogManager.ctaWelcome = null;
    }

    @Test
    public void revokingConsentClearsTheUsersTrips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.useLocalServer(app);
        TravelDatabase db = TravelDatabase.getInstance(app);
        SmsTravelInfo trip = new SmsTravelInfo();
        trip.setTransportationNo("MU5102");
        trip.setDeptName("北京首都");
        trip.setTravelType(1);
        ArrayList<DeleteTravel> hidden = new ArrayList<>();
        hidden.add(new DeleteTravel(1, "MU5102", 1L, 2L));
        // Room refuses the main thread; the settings page runs the task on a worker too.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(() -> {
            db.getSmsDao().insert(trip);
            db.getTravelDao().insert(hidden);
        }).get();
        // travel_database lives as long as the process, so trips of earlier tests may be there too.
        assertTrue(worker.submit(() -> db.getSmsDao().queryAll().size()).get() > 0);

        Object done = worker.submit(() -> new PrivacyRevokeTask(app, 0).get()).get();

        assertEquals(Boolean.TRUE, done);
        assertEquals(0, (int) worker.submit(() -> db.getSmsDao().queryAll().size()).get());
        assertEquals(0, (int) worker.submit(() -> db.getTravelDao().getAll().size()).get());
        assertTrue(CtaDialogManager.ctaWelcome);
    }
}
