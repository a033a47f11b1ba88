package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.miletor.basketball.wilson.AppDriver;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.shotclassifier.Type;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataLogTest {

    @Test
    public void withDataLogsOnTheBallDataOfAPlayedSessionIsWrittenToItsLogFile() throws Exception {
        File[] logs = playWithDataLogs(true);
        assertEquals(1, logs.length);
        List<String> lines = Files.readAllLines(logs[0].toPath());
        assertEquals(Arrays.asList("120, 1.5", "130, 3", "140, 2.25"), lines);
    }

    /** The data logs box was ticked or unticked in the advanced settings before this start of the app: the
     *  "Prefs" file of the app's data folder (Robolectric's, made before the app is) holds the preference.
     *  A session is then played, and the log files written are returned. */
    static File[] playWithDataLogs(boolean ticked) throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.miletor.basketball.wilson-dataDir").resolve("shared_prefs/Prefs.xml");
        Files.createDirectories(prefs.getParent());
        Files.write(prefs, ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n    <boolean name=\"enabled_datalogs\" value=\"" + ticked + "\" />\n</map>\n").getBytes(StandardCharsets.UTF_8));
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.signedUpPlayer("logs@example.com", "secret12");
        AppDriver app = new AppDriver();
        app.launch();
        app.logIn("logs@example.com", "secret12");
        Play.pairBall(app);

        String session = Play.start("FR");
        app.settle(() -> false, 100);
        // the ball's classifier reports the g-force samples and a gap of 3 missing packets
        Classifier.Callback ball = (Classifier.Callback) WilsonApplication.getBallManager().findEquipment(Play.BALL);
        ball.processEvent(Play.BALL, new byte[16], Type.GFORCE, 120L, 1.5f);
        ball.processEvent(Play.BALL, new byte[16], Type.MISSING_PACKETS_COUNTER, 130L, 3f);
        ball.processEvent(Play.BALL, new byte[16], Type.GFORCE, 140L, 2.25f);
        Play.end("FR", session);
        app.settle(() -> false, 300);

        return context.getCacheDir().listFiles((dir, name) -> name.endsWith(".txt") && name.contains("-0000000000"));
    }
}
