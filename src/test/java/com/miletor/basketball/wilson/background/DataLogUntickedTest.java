package com.miletor.basketball.wilson.background;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** DataLogTest's start with the box unticked, in a class of its own: the app keeps state from one start to
 *  the next in one JVM, and each test class runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DataLogUntickedTest {

    @Test
    public void withDataLogsUntickedAPlayedSessionWritesNoLogFile() throws Exception {
        assertEquals(0, DataLogTest.playWithDataLogs(false).length);
    }
}
