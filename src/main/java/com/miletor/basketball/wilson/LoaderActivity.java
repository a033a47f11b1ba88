/*
 * Shows a non-cancelable splash dialog while achievements, fonts and game modules load on
 * background threads. Each loader sets its ready flag under the activity's lock, and the call that
 * completes the set waits out the rest of a two-second minimum, then dismisses the splash, starts
 * WelcomeActivity and finishes. The activity is also registered as an event listener from onCreate
 * to onDestroy, and a LAUNCHED_APP action triggers the same hand-off. The hand-off only acts while
 * the dialog is showing, so a second trigger does nothing.
 */
package com.miletor.basketball.wilson;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.miletor.basketball.wilson.model.Fonts;
import com.miletor.basketball.wilson.setup.WelcomeActivity;
import com.miletor.shared.model.android.GameModules2;
import com.miletor.shared.modules.AchievementGeneratorModule;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.util.ResourceArray;
import com.miletor.shared.util.ResourceMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.welcome_activity)
public class LoaderActivity extends AbstractBaseActivity implements EventListener {
    /**
     * Maps each listened event category to the actions it reacts to; here one category with one
     * action.
     */
    private static final Map<String, List<String>> ACTIONS;

    static {
        Map<String, List<String>> aMap = new HashMap<>();
        aMap.put("com.miletor.basketball.wilson.category.UI_EVENT",
                Arrays.asList(new String[]{"com.miletor.basketball.wilson.action.LAUNCHED_APP"}));
        ACTIONS = Collections.unmodifiableMap(aMap);
    }

    @Override
    public List<String> getEventTypes() {
        return Arrays.asList(ACTIONS.keySet().toArray(new String[0]));
    }

    @Override
    public List<String> getActions(String eventType) {
        // HashMap.get returns null for any category not in ACTIONS.
        return ACTIONS.get(eventType);
    }

    @Override
    @UiThread
    public void onEvent(Event event) {
        if (event.getAction().equals("com.miletor.basketball.wilson.action.LAUNCHED_APP")) {
            tryHidingSplashScreen();
        }
    }

    @Override
    public EventListener.Priority getPriority() {
        return EventListener.Priority.DEFAULT;
    }


    private Dialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Registration is undone in onDestroy, so events reach only a live activity.
        WilsonApplication.getEventService().registerEventListener(this);
    }

    @Override
    protected void onDestroy() {
        WilsonApplication.getEventService().unregisterEventListener(this);
        super.onDestroy();
    }

    Long loadingStarted;

    private boolean fontsReady = false;
    private boolean gamesReady = false;
    private boolean achievementsReady = false;

    @Background
    protected void loadAchievements() {
        AchievementGeneratorModule achievementGeneratorModule = AchievementGeneratorModule.getInstance();
        achievementGeneratorModule.setEventService(WilsonApplication.getEventService());
        achievementGeneratorModule.setPersistenceService(WilsonApplication.getPersistenceService());
        achievementGeneratorModule.setAchievements(new ResourceMap(R.array.achievements, getApplicationContext(),
                com.miletor.shotclassifier.achievements.R.class));
        achievementsLoaded();
    }

    @Background
    protected void loadGames() {
        GameModules2 gameModules = WilsonApplication.getGameModules();

        // Modules are loaded only when the shared GameModules2 is empty, so a later run in the
        // same process reuses them.
        if (gameModules.size() == 0) {
            gameModules.loadGameModules(new ResourceArray(R.array.modules, this, com.miletor.shotclassifier.js.R.class,
                    true));
        }
        gameModulesLoaded();
    }

    @Background
    protected void loadFonts() {
        Fonts fonts = WilsonApplication.getFonts();
        fonts.loadFonts(this);
        fontsLoaded();
    }

    /**
     * The flag is set and checked under the same lock as the other two loaders, so only the call
     * that sets the last flag sees all three true.
     */
    public void gameModulesLoaded() {
        synchronized (this) {
            gamesReady = true;
            notifyIfallSet();
        }
    }

    public void achievementsLoaded() {
        synchronized (this) {
            achievementsReady = true;
            notifyIfallSet();
        }
    }

    public void fontsLoaded() {
        synchronized (this) {
            fontsReady = true;
            notifyIfallSet();
        }

    }

    private synchronized void notifyIfallSet() {
        if (gamesReady && fontsReady && achievementsReady) {

            // Keeps the splash screen visible for at least two seconds
            Long loadingTime = System.currentTimeMillis() - loadingStarted;
            // Example: if everything finishes 500 ms after loadingStarted, the thread sleeps 1500
            // ms; at 2300 ms it does not sleep. The sleep runs on the finishing loader's
            // background thread.
            if (loadingTime < 2000L) {
                try {
                    Thread.sleep(2000L - loadingTime);
                } catch (InterruptedException e) {
                    Log.e(LoaderActivity.class.getSimpleName(), "Interruppted:\n" + Log.getStackTraceString(e));
                }
            }

            tryHidingSplashScreen();
        }
    }

    @AfterViews
    void showSplashScreen() {
        // This must be set before the loaders start, since notifyIfallSet subtracts it. The three
        // @Background calls return at once, so the dialog is shown while loading runs.
        loadingStarted = System.currentTimeMillis();
        loadAchievements();
        loadFonts();
        loadGames();
        mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSplashDialog.setContentView(R.layout.splash_screen);
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();
    }

    /**
     * Removes the splash dialog and opens the welcome screen
     */
    private void tryHidingSplashScreen() {
        // The isShowing check makes this run once, whether the last loader or the launch event
        // arrives first.
        if (mSplashDialog.isShowing()) {

            mSplashDialog.dismiss();
            Intent i = new Intent(this, WelcomeActivity.class);
            startActivity(i);
            finish();
        }
    }
}
