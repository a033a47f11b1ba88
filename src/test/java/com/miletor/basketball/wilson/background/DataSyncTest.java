/*
 * Checks syncing between the app and the score server in one run. A session is first put on the
 * server as if from another phone, then the app logs in and must download it. A paired ball must
 * be uploaded with the player as owner. With the access tokens expired, a played session, its
 * shots and an achievement must still reach the server. With the refresh tokens also revoked, the
 * next upload must end on the welcome page.
 */
package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.setup.WelcomeActivity;
import com.miletor.shared.model.Session;
import com.miletor.shared.services.PersistenceService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scores.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    @Test
    public void sessionsComeDownAfterLogInPlayedOnesGoUpAndAFailedRefreshLogsOut() throws Exception {
        // The server handle is kept so the wait conditions below can poll the records it has
        // received.
        ScoreServer server = ScoreServer.start();
        AppDriver.signedUpPlayer("sync@example.com", "secret12");
        // The session is seeded before launch, so it is already on the server when the app logs
        // in.
        playedOnAnotherPhone("sync@example.com", "secret12");
        AppDriver app = new AppDriver();
        app.launch();
        app.logIn("sync@example.com", "secret12");
        // The player id is read after log in and is the owner expected on every uploaded record.
        String player = WilsonApplication.getPrefs().playerIdentifier().get();

        // a fresh install: the session played on the other phone comes down, with its shot
        PersistenceService db = WilsonApplication.getPersistenceService();
        // The condition requires both the session and its one shot, since the session can be
        // stored before its shot; the 20000 ms count restarts whenever an activity starts or
        // finishes.
        app.settle(() -> db.get("elsewhere-1", Session.class) != null && db.get("elsewhere-1", Session.class).getShots().size() == 1, 20000);
        assertEquals("FT", db.get("elsewhere-1", Session.class).getModule());
        assertEquals(1, db.get("elsewhere-1", Session.class).getShots().size());

        // the ball paired here goes up
        Play.pairBall(app);
        app.settle(() -> server.records("equipment").containsKey(Play.BALL), 15000);
        assertEquals(player, server.records("equipment").get(Play.BALL).optString("owner"));

        // an hour later the access token has run out: the session's upload is refused (401), the
        // refresh-token grant brings a new token, and the session, its shots and the achievements it earned go up
        server.expireAccessTokens();
        // The app's stored ExpiresAt preference is moved to now, matching the tokens just expired
        // on the server.
        WilsonApplication.getSettingsService().setPreferenceKey("ExpiresAt", System.currentTimeMillis());
        // start returns the session's UUID, which the shot and session records are matched
        // against.
        String session = Play.start("FR");
        // Two shots, one made and one missed, so two shot records must carry this session's id.
        Play.shot("FR", true);
        Play.shot("FR", false);
        Play.end("FR", session);
        // These maps are fetched once and read on every pass of the wait, so they must show
        // uploads that arrive later.
        Map<String, JSONObject> shots = server.records("shot");
        Map<String, JSONObject> achievements = server.records("achievement");
        // The wait ends only once both shots and the achievement have arrived.
        app.settle(() -> shots.values().stream().filter(s -> session.equals(s.optString("session"))).count() == 2
                && achievements.containsKey("shots_made_FR_1"), 20000);
        assertEquals(player, server.records("session").get(session).optString("owner"));
        assertEquals(2, shots.values().stream().filter(s -> session.equals(s.optString("session"))).count());
        assertEquals(player, achievements.get("shots_made_FR_1").optString("owner"));

        // with the refresh token withdrawn too, the next upload (the ball renamed in My Ball) ends in a log out
        server.expireAccessTokens();
        server.revokeRefreshTokens();
        WilsonApplication.getSettingsService().setPreferenceKey("ExpiresAt", System.currentTimeMillis());
        // My Ball is loaded before the rename, and the rename is the upload that meets the revoked
        // tokens.
        WilsonApplication.getMyBallDelegate().loadMyBall();
        WilsonApplication.getMyBallDelegate().renameCurrentBall("Rocket");
        // settle re-reads app.current() on each pass, so it stops as soon as the log out brings
        // the welcome page to the front.
        app.settle(() -> app.current() instanceof WelcomeActivity, 20000);
        assertTrue(app.current() instanceof WelcomeActivity);
    }

    /** A session of free throws with one shot, sent to the score server as the player's earlier phone sent it. */
    private static void playedOnAnotherPhone(String email, String password) throws Exception {
        // A password grant sent as a form body; the access_token of its JSON answer is the Bearer
        // token for both posts below.
        String token = new JSONObject(request("POST", "/oauth/token", null, "application/x-www-form-urlencoded",
                "grant_type=password&username=" + email + "&password=" + password)).getString("access_token");
        // The module "FT" sent here is what the app's downloaded copy is checked against.
        request("POST", "/session", token, "application/json", "{\"identifier\":\"elsewhere-1\",\"courtType\":1,"
                + "\"date\":\"2026-03-01T17:00:00.000Z\",\"wbr\":1000,\"difficulty\":1,\"duration\":120,\"module\":\"FT\","
                + "\"submodule\":1,\"score\":\"1\",\"equipments\":[],\"players\":[]}");
        // The shot's "session" field ties it to elsewhere-1, giving the one shot the download must
        // bring.
        request("POST", "/shot", token, "application/json", "{\"identifier\":\"elsewhere-1-shot-1\",\"distance\":4.6,"
                + "\"make\":true,\"points\":1,\"sessionTime\":12,\"date\":\"2026-03-01T17:00:12.000Z\",\"session\":\"elsewhere-1\"}");
    }

    /**
     * Posts body with the given content type and optional Bearer token, and returns the response
     * text only on a 200 answer.
     */
    private static String request(String method, String path, String token, String type, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://scores.example" + path).openConnection();
        http.setRequestMethod(method);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", type);
        // The token request passes null, so it goes without an Authorization header.
        if (token != null) {
            http.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer but 200 fails the test before the body is read.
        assertEquals(200, http.getResponseCode());
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
