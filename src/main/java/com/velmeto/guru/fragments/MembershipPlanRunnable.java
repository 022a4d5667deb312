/*
 * Starts the membership plan activity from the drawer's fragment with the enter and exit
 * animations. DrawerNavigator posts it with no delay when the response's membership field is "0".
 */
package com.velmeto.guru.fragments;

import android.content.Intent;

import com.velmeto.guru.R;
import com.velmeto.guru.membership_package.Membership_Plan_Activity;

public final class MembershipPlanRunnable implements Runnable {
    public final FragmentDrawer.DrawerNavigator parent;

    public MembershipPlanRunnable(FragmentDrawer.DrawerNavigator drawerNavigator) {
        parent = drawerNavigator;
    }

    @Override
    public void run() {
        // getActivity() supplies the context, so the fragment must still be attached.
        Intent intent = new Intent(parent.drawer.getActivity(), Membership_Plan_Activity.class);
        parent.drawer.startActivity(intent);
        parent.drawer.getActivity().overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
