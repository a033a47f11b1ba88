package com.miletor.basketball.wilson.navigationdrawer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miletor.basketball.wilson.R;

/**
 * The navigation drawer: the player card on top, then one row a screen. The card is position 0
 * (the profile), the rows follow from 1 to 7: games, my ball, statistics, achievements, settings,
 * help and log out.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity that holds the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private static final int[] ITEMS = {R.string.altmenu_option_shoot_now, R.string.altmenu_option_myball,
            R.string.altmenu_option_stats, R.string.altmenu_option_achievements, R.string.altmenu_option_settings,
            R.string.altmenu_option_help, R.string.altmenu_option_logout};

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private NavigationDrawerHeader header;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        String[] items = new String[ITEMS.length];
        for (int i = 0; i < ITEMS.length; i++) {
            items[i] = getString(ITEMS[i]);
        }
        header = NavigationDrawerHeader_.build(getActivity());
        list.addHeaderView(header);
        list.setAdapter(new NavigationDrawerCustomAdapter(getActivity(), R.layout.navigation_drawer_custom_adapter,
                items, getActivity()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(fragmentContainerView);
                }
                callbacks.onNavigationDrawerItemSelected(position);
            }
        });
        return list;
    }

    /**
     * Joins the drawer to its layout: fragmentId is the id this fragment has in it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        // The card shows the current player each time the drawer opens, a profile save having changed it.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                header.setContent();
            }
        });
    }
}
