/*
 * Checks that a session played while the emulated GPS reports a point beside a known court is
 * stored with that court as its venue and with the reported coordinates. A local venue server is
 * seeded with two courts, and a signed-up player logs in and pairs the ball. An FR session is
 * started and the location shadow delivers one fix; after a shot the session is ended and read
 * back from the persistence service.
 */
package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import venues.VenueServer;

@RunWith(RobolectricTestRunner.class)
public class VenueTest {

    @Test
    public void aSessionPlayedAtACourtCarriesTheNearestVenue() throws Exception {
        VenueServer venues = VenueServer.start();
        // court-2 lies about 0.1 degree of latitude (roughly 11 km) further south, so Rucker Park
        // is the only close match for the fix below.
        venues.add("court-1", "Rucker Park", 40.82970, -73.93620);
        venues.add("court-2", "West 4th Street Courts", 40.73120, -74.00070);
        AppDriver.signedUpPlayer("venue@example.com", "secret12");
        AppDriver app = new AppDriver();
        app.launch();
        app.logIn("venue@example.com", "secret12");
        Play.pairBall(app);

        String session = Play.start("FR");
        app.settle(() -> false, 300);
        // the phone's position, 20 m from the first court
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.82985);
        here.setLongitude(-73.93630);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        app.settle(() -> false, 3000);
        Play.shot("FR", true);
        Play.end("FR", session);
        app.settle(() -> false, 500);

        Session played = WilsonApplication.getPersistenceService().get(session, Session.class);
        assertEquals("Rucker Park", played.getVenue().getName());
        // The tolerance of 1e-6 degrees means the stored latitude must be the simulated fix, not
        // the court's 40.82970.
        assertEquals(40.82985, played.getLatitude(), 1e-6);
    }
}
