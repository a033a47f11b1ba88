/*
 * Subclass of GameListFragment that inflates expand_list_main when the base makes no view, and
 * binds that view. During onCreate, init_ reads the short app name into title, gets the
 * ExpandableGameListAdapter_ instance for the activity and registers for view changes. Once the
 * view exists, onViewChanged looks up game_module_list into listView and then calls setTitle and
 * fillList, in that order.
 */
package com.miletor.basketball.wilson.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.miletor.basketball.wilson.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GameListFragment_ extends GameListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so title and gameListAdapter are already set when the
        // base onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until the view is made and again after onDestroyView.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.expand_list_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // listView is cleared with the view and looked up again when a new view is created.
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The title resource and the adapter bean are read when the fragment is attached.
        title = getActivity().getResources().getString(R.string.app_name_short);
        gameListAdapter = ExpandableGameListAdapter_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (ExpandableListView) hasViews.internalFindViewById(R.id.game_module_list);
        setTitle();
        fillList();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GameListFragment> {

        @Override
        public GameListFragment build() {
            // build returns this subclass so the binding runs, with the builder's arguments set
            // before the fragment is attached.
            GameListFragment_ fragment_ = new GameListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
