/*
 * Starts the membership details activity from the drawer's fragment with the mem_details_drawer
 * extra set to true and the enter and exit animations. DrawerNavigator posts it when membership is
 * not "0".
 */
package com.velmeto.guru.fragments;

import android.content.Intent;

import com.velmeto.guru.R;
import com.velmeto.guru.membership_package.Membership_Details_Activity;

public final class MembershipDetailsRunnable implements Runnable{
    public final FragmentDrawer.DrawerNavigator parent;

    public MembershipDetailsRunnable(FragmentDrawer.DrawerNavigator drawerNavigator) {
        parent = drawerNavigator;
    }

    @Override
    public void run() {
        // The fragment must still be attached when this runs, since getActivity() supplies the
        // context.
        Intent intent = new Intent(parent.drawer.getActivity(), Membership_Details_Activity.class)
                .putExtra("mem_details_drawer", true);
        parent.drawer.startActivity(intent);
        parent.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
