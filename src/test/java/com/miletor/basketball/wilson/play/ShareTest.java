/*
 * Plays a short free-range session, then checks both ways of sharing it: the after-game share
 * button and a share event dispatched to the achievement tour. Each opens a ShareSessionActivity
 * whose picture page is given the session and whose share button starts a chooser wrapping an
 * image send. The configured ShadowPageWebView gives capturePicture a white picture the size of
 * the view. sessionShown drives each page through its load and reads the session back from the
 * activity's log, and assertSharedToChooser checks the intent. The test ends by recreating the
 * share activity and handing the camera result to the new instance.
 */
package com.miletor.basketball.wilson.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.ingame.InGameActivity;
import com.miletor.basketball.wilson.sharing.ShareSessionActivity;
import com.miletor.basketball.wilson.tour.TourActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class ShareTest {

    @Test
    public void aPlayedSessionAndAnAchievementAreSharedThroughTheChooser() throws Exception {
        Play play = new Play("share@example.com");
        InGameActivity game = play.play(1); // free range
        // Only the made 4.0 shot scores and the miss adds nothing, so every session check below
        // expects a score of 2.
        play.shot(4.0f, true);
        play.shot(5.0f, false);
        play.pause();
        play.end();
        Play.loaded(game.findViewById(R.id.afterGameWebView));
        // The tour is kept: the achievement share is dispatched to it after the session share has
        // been checked.
        TourActivity tour = (TourActivity) play.app.settle(() -> play.app.current() instanceof TourActivity, 1000);

        // the session, from the after-game view
        game.findViewById(R.id.afterGameShareButton).performClick();
        ShareSessionActivity share = (ShareSessionActivity) play.app.settle(() -> play.app.current() instanceof ShareSessionActivity, 1000);
        // The regex keeps only the score pair from the logged session line, so the other session
        // fields do not matter; a line holding "score":"2" yields exactly that pair.
        assertEquals("\"score\":\"2\"", sessionShown(share).replaceAll(".*(\"score\":\"[0-9]*\").*", "$1"));
        assertSharedToChooser(share);

        // an achievement, from the achievement page's button
        tour.dispatchEvent("{'com.miletor.basketball.wilson.extra.VIEW_ID': 'share', 'com.miletor.basketball.wilson.extra.VIEW_PARAM': 'shots_made_FR_1',"
                + " 'com.miletor.basketball.wilson.extra.VIEW_PARAM_TYPE': 'achievement'}");
        // Excluding the first share activity stops settle from accepting it at once while the
        // second one is still starting.
        ShareSessionActivity shareAchievement = (ShareSessionActivity) play.app.settle(() -> play.app.current() != share && play.app.current() instanceof ShareSessionActivity, 1000);
        assertTrue(sessionShown(shareAchievement).contains("\"score\":\"2\""));
        assertSharedToChooser(shareAchievement);

        // the phone turns while the camera takes a picture: the picture still reaches the page
        File picture = File.createTempFile("picture", ".jpg");
        // An 8×8 RGB image written as JPEG gives setImage a real file to hand on.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shareAchievement.setImage(picture); // as a tap on the page sets it before the camera starts (Robolectric has no media store to start it)
        // recreate replaces the activity as a rotation would, so the result and the assertion
        // below go to the new instance, not to shareAchievement.
        Activity turned = play.app.recreate();
        shadowOf(turned).callOnActivityResult(1, Activity.RESULT_OK, null); // the camera's request code
        assertEquals("tapToChangeHide()", shadowOf((WebView) turned.findViewById(R.id.sharing_webview)).getLastEvaluatedJavascript());
    }

    /** The picture page as loaded: the session it is given to draw, and a button for each overlay it offers. */
    private static String sessionShown(ShareSessionActivity share) {
        WebView page = share.findViewById(R.id.sharing_webview);
        assertEquals("file:///android_asset/anim/sharing/instagram_asset.html", shadowOf(page).getLastLoadedUrl());
        // Clearing the log here means the Session line found below comes from this load only, not
        // from an earlier share activity.
        ShadowLog.clear();
        // Robolectric finishes no page loads, so onPageFinished is called by hand with the last
        // loaded URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("getAvailableOverlays()", shadowOf(page).getLastEvaluatedJavascript());
        // The reply is a JSON string, hence the inner quotes; its three comma-separated names must
        // give three segment buttons.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"overlay_basic,overlay_game_stats,overlay_total_percentage\"");
        assertEquals(3, ((ViewGroup) share.findViewById(R.id.sharingSegControl)).getChildCount());
        // The first ShareSessionActivity log line that begins with "Session: " is returned whole.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSessionActivity")) {
            if (item.msg.startsWith("Session: ")) {
                return item.msg;
            }
        }
        throw new AssertionError("no session given to the page");
    }

    private static void assertSharedToChooser(ShareSessionActivity share) {
        share.findViewById(R.id.sharing_share_button).performClick();
        // getNextStartedActivity takes the next recorded intent, so each call checks the chooser
        // this click started.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }
}
