/*
 * Shows the game module list and turns user actions into calls on the main-menu delegate.
 * Expanding a group selects that module on the delegate and collapses the group expanded before
 * it, so at most one group stays open. Clicking a group's second child launches the game. Both
 * after-views methods need the inflated layout that contains the list view.
 */
package com.miletor.basketball.wilson.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.ExpandableListView;

import com.miletor.basketball.wilson.AbstractBaseFragment;
import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.model.android.GameModule2;
import com.miletor.shared.model.android.GameModules2;
import com.miletor.shared.wilson.viewcontroller.MainMenuDelegate;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.expand_list_main)
public class GameListFragment extends AbstractBaseFragment {


    @Bean
    ExpandableGameListAdapter gameListAdapter;

    @ViewById(R.id.game_module_list)
    ExpandableListView listView;

    @StringRes(R.string.app_name_short)
    String title;

    private Context context;

    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    GameModules2 gameModules = WilsonApplication.getGameModules();

    MainMenuDelegate mainMenuDelegate = WilsonApplication.getMainMenuDelegate();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = this.getActivity().getApplicationContext();
    }

    @AfterViews
    void setTitle() {
        this.getActivity().setTitle(title);
    }

    @AfterViews
    void fillList() {
        listView.setAdapter(gameListAdapter);

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group position maps straight to the module index, the same mapping the adapter
                // uses for its rows.
                GameModule2 mod = gameModules.getModule(groupPosition);
                mainMenuDelegate.setGameModule(mod);
                // Example: expanding group 0 and then group 2 collapses 0 and records 2; expanding
                // the recorded group again skips the collapse.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    listView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Index 1 is the start-game row. The module was already passed to the delegate
                // when this group expanded. Returning true marks the click as handled.
                if (childPosition == 1) {
                    mainMenuDelegate.launchGame();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void doEnableTransitions() {
        // Fade out when leaving this fragment; the target API annotation matches Lollipop, where
        // the transition classes were added.
        setExitTransition(new Fade(Fade.OUT));
    }
}
