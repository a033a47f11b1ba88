package com.miletor.basketball.wilson;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does (README: "Start the app"); not part of the test suite.
 * Prints the activity that shows and its visible texts, and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity shown = driver.launch();
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : AppDriver.visibleTexts(shown.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        AppDriver.screenshot(shown, "target/start.png");
        System.out.println("Screenshot: target/start.png");
    }
}
