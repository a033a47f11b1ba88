/*
 * Sends analytics events and screen views through a Google Analytics Tracker that is built from
 * the injected context once injection is done. That setup also makes this bean the singleton that
 * getInstance returns.
 */
package com.miletor.shared.modules;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope=EBean.Scope.Singleton)
public class AndroidGoogleAnalyticsModule extends GoogleAnalyticsModule {

  private static final String TAG = AndroidGoogleAnalyticsModule.class.getSimpleName();
  
  @RootContext
  protected Context ctx;
  /**
   * Null until setUpTracker runs; sendEvent and sendScreenView use it without checking.
   */
  private Tracker tracker;

  //**| CONSTRUCTORS |*******************************************************
  
  private static AndroidGoogleAnalyticsModule singleton = null;

  /**
   * Once the injected module is set up, this is that module. An instance made here before then has
   * no context, so its tracker stays null unless ctx is set and setUpTracker runs.
   */
  public static synchronized AndroidGoogleAnalyticsModule getInstance() {

    if (null == singleton) {
      AndroidGoogleAnalyticsModule.singleton = new AndroidGoogleAnalyticsModule();
    }
    return AndroidGoogleAnalyticsModule.singleton;
  }

  protected AndroidGoogleAnalyticsModule() {
    
  }
  
  @AfterInject
  protected void setUpTracker() {
    setTrackingId("UA-XXXXXXXX-X");
    tracker = GoogleAnalytics.getInstance(ctx).newTracker("UA-XXXXXXXX-X");
    singleton = this;
  }

  @Override
  protected void sendEvent(String category, String action, String label, String value) {

    // A value that does not parse as a long, including null, is sent as 0; for example "12" is
    // sent as 12 and "1.5" as 0.
    long longValue = 0L;
    try {
      longValue = Long.parseLong(value);
    } catch (NumberFormatException nfe) {
      longValue = 0L;
    }
    tracker.send(new HitBuilders.EventBuilder()
                          .setCategory(category)
                          .setAction(action)
                          .setLabel(label)
                          .setValue(longValue)
                          .build());
  }

  @Override
  protected void sendScreenView(String screenName) {
    // The screen name is set on the tracker first so the hit carries it; it stays set for later
    // hits.
    tracker.setScreenName(screenName);
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

}
