/*
 * Decides what a tap on a plan's continue button does. With no stored user_id it shows the login
 * snackbar. Otherwise, a plan whose status at that position is "0" opens BuyMembership with the
 * plan id under pkgID, the key BuyMembership reads. Any other status shows the
 * current-subscription snackbar on the activity's parent layout.
 */
package com.velmeto.guru.membership_package;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.velmeto.guru.R;

import app.util.UiUtils;

public final class PlanClickListener implements View.OnClickListener
{
    public final Membership_Plan_Activity.PlanAdapter planAdapter;
    public final int position;
    public final String planId;

    @Override
    public final void onClick(View view)
    {
        if (!TextUtils.isEmpty(planAdapter.activity.preferences.getString("user_id", "")))
        {
            // Status is read from the adapter's list when tapped, while planId was fixed when the
            // row was bound.
            if (planAdapter.plans.get(position).status.equalsIgnoreCase("0"))
            {
                Intent intent = new Intent(planAdapter.activity, BuyMembership.class);
                intent.putExtra("pkgID", planId);
                planAdapter.activity.startActivity(intent);
                planAdapter.activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            else
            {
                UiUtils.showSnackbar(planAdapter.activity.parentLayout, planAdapter.activity.getResources().getString(R.string.current_subscription));
            }
        }
        else
        {
            UiUtils.showSnackbar(planAdapter.activity.parentLayout, planAdapter.activity.getResources().getString(R.string.msg_pls_login));
        }
    }

    public PlanClickListener(Membership_Plan_Activity.PlanAdapter planAdapter, int position, String planId)
    {
        this.planAdapter = planAdapter;
        this.position = position;
        this.planId = planId;
    }
}
