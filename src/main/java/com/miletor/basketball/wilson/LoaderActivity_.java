/*
 * Subclass of LoaderActivity that sets the welcome_activity layout after the base onCreate and
 * then calls showSplashScreen once that layout is in place. onEvent is moved onto the UI thread
 * before it reaches the base handler. loadAchievements, loadGames and loadFonts run their base
 * bodies through BackgroundExecutor, so each call returns to its caller at once.
 */
package com.miletor.basketball.wilson;

import android.os.Bundle;
import android.view.View;

import com.miletor.shared.services.Event;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoaderActivity_ extends LoaderActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, but setContentView calls
        // notifyViewChanged on this activity's own notifier, so the listener registered in init_
        // still gets the call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.welcome_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // @AfterViews methods run once the layout is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks up ids in the whole activity window, so a lookup finds views only after
        // setContentView.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showSplashScreen();
    }

    @Override
    public void onEvent(final Event event) {
        // With a zero delay the task is handed to the main thread at once, so the base onEvent
        // runs there whichever thread delivered the event.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                LoaderActivity_.super.onEvent(event);
            }
        }, 0L);
    }

    @Override
    protected void loadAchievements() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LoaderActivity_.super.loadAchievements();
                } catch (final Throwable e) {
                    // In each of the three loads, any Throwable is passed to the default uncaught
                    // exception handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadGames() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LoaderActivity_.super.loadGames();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void loadFonts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    LoaderActivity_.super.loadFonts();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
