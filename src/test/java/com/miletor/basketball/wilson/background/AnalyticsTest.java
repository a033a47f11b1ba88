/*
 * Launches the app and checks, through the analytics library's tracker, that a screen-view hit for
 * the screen named "Welcome" was recorded.
 */
package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.miletor.basketball.wilson.AppDriver;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void theWelcomePageShownAtLaunchIsAScreenViewHit() throws Exception {
        new AppDriver().launch();

        // LAUNCHED_APP is named in R.array.googleanalytics as the screen "Welcome"
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-XXXXXXXX-X").getHits();
        // In a hit map "&t" holds the hit type and "&cd" the screen name; the hit list is the
        // failure message, so a miss shows every hit recorded.
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> "screenview".equals(hit.get("&t")) && "Welcome".equals(hit.get("&cd"))));
    }
}
