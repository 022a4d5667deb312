/*
 * When run, launches User_List_Activity with an intent built on the drawer's host activity,
 * starting it through the drawer fragment and then applying the enter and exit animations; the
 * navigator given to the constructor is its only state.
 */
package com.velmeto.guru.fragments;

import android.content.Intent;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.User_List_Activity;

// Opens the user list screen from the navigation drawer
public final class UserListLauncher implements Runnable
{
    public final FragmentDrawer.DrawerNavigator navigator;

    public UserListLauncher(FragmentDrawer.DrawerNavigator navigator)
    {
        this.navigator = navigator;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(navigator.drawer.getActivity(), User_List_Activity.class);
        navigator.drawer.startActivity(intent);
        navigator.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
