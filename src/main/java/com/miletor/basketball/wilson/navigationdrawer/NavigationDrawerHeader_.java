/*
 * Wires NavigationDrawerHeader. The constructor injects the persistence service and registers the
 * view for view-change callbacks. onFinishInflate inflates the player card layout and fires the
 * callback, and onViewChanged binds the name, number and image views before running setContent and
 * then setFonts. build calls onFinishInflate itself, so the returned header is already filled.
 */
package com.miletor.basketball.wilson.navigationdrawer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.shared.services.AndroidPersistenceService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerHeader_ extends NavigationDrawerHeader
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NavigationDrawerHeader_(Context context) {
        super(context);
        init_();
    }

    public static NavigationDrawerHeader build(Context context) {
        NavigationDrawerHeader_ instance = new NavigationDrawerHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated and the callback fired only once, even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.navigation_drawer_player_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only while registering, then restored, so this
        // listener attaches to this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected in the constructor, before any views exist, so setContent can read the current
        // player as soon as views are bound.
        persistenceService = AndroidPersistenceService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        number = ((TextView) hasViews.internalFindViewById(R.id.number));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        setContent();
        setFonts();
    }

}
