/*
 * Builds an explicit intent for BusinessPackage from the activity hosting the navigator's drawer,
 * starts it through the drawer fragment, then swaps in the enter and exit animations; the
 * navigator passed in is its only state.
 */
package com.velmeto.guru.fragments;

import android.content.Intent;

import com.velmeto.guru.R;
import com.velmeto.guru.business_package.BusinessPackage;

// Opens the business package screen from the navigation drawer
public final class BusinessPackageLauncher implements Runnable
{
    public final FragmentDrawer.DrawerNavigator navigator;

    public BusinessPackageLauncher(FragmentDrawer.DrawerNavigator navigator)
    {
        this.navigator = navigator;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(navigator.drawer.getActivity(), BusinessPackage.class);
        navigator.drawer.startActivity(intent);
        navigator.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
