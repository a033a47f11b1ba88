/*
 * Follows both guided tours from the welcome screen. The app intro is paged from its first page to
 * its second, checking the action-bar heading and that each page's WebView loaded an asset whose
 * HTML carries the same heading. Finishing asks the page script whether it handles the button, and
 * the null answer ends the tour at the welcome screen. Sign-up then opens the ball intro, which
 * the skip menu item closes, leaving the ball-finding fragment in place.
 */
package com.miletor.basketball.wilson.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.myball.MyBallFragment;
import com.miletor.basketball.wilson.tour.TourActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ToursTest {

    @Test
    public void appIntroRunsToItsEndAndBallIntroIsSkipped() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();

        // The app intro from the welcome page: each page shows its heading and its page from the assets.
        Activity tour = app.click(R.id.welcome_app_tour_text_view);
        assertTrue(tour instanceof TourActivity);
        assertEquals("Welcome", title(tour));
        assertTrue(shownPage(tour, R.id.app_intro_page_1_content).contains("<h1>Welcome</h1>"));
        ((ViewPager) tour.findViewById(R.id.tour_pager)).setCurrentItem(1);
        // The pager change is given 200 ms before the new heading and page are read.
        app.settle(() -> false, 200);
        assertEquals("Play games", title(tour));
        assertTrue(shownPage(tour, R.id.app_intro_page_2_content).contains("<h1>Play games</h1>"));

        // Finishing asks the page whether it handles the button; this plain page has no such script
        // (a WebView answers "null"), so the tour ends and account selection follows.
        app.click(R.id.tour_app_intro_done_btn);
        ShadowWebView page = shadowOf((WebView) tour.findViewById(R.id.app_intro_page_2_content));
        assertEquals("isButtonEnabled()", page.getLastEvaluatedJavascript());
        // Robolectric's WebView runs no script, so the pending callback is answered by hand.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        Activity welcome = app.settle(() -> false, 500);
        assertTrue(welcome instanceof WelcomeActivity);
        // A shown sign-up button means the welcome screen has moved on to account selection.
        assertTrue(welcome.findViewById(R.id.signup).isShown());

        // Sign-up starts the ball intro; skipping it goes on to finding the ball.
        tour = app.click(R.id.signup);
        assertEquals("Spin your ball", title(tour));
        assertTrue(shownPage(tour, R.id.ball_intro_page_1_content).contains("<h1>Spin your ball</h1>"));
        shadowOf(tour).clickMenuItem(R.id.skip_button_action);
        welcome = app.settle(() -> false, 500);
        assertTrue(welcome instanceof WelcomeActivity);
        assertTrue(welcome.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyBallFragment);
    }

    private static String title(Activity tour) {
        return ((TextView) tour.getActionBar().getCustomView().findViewById(R.id.action_bar_title)).getText().toString();
    }

    private static String shownPage(Activity tour, int webViewId) throws Exception {
        String url = shadowOf((WebView) tour.findViewById(webViewId)).getLastLoadedUrl();
        try (InputStream in = tour.getAssets().open(url.replace("file:///android_asset/", ""))) {
            // The whole asset is decoded as UTF-8 text so callers can search it for the heading.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
