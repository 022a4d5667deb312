/*
 * Handles the plan-list response for Membership_Plan_Activity. It hides the loading bar and parses
 * the body as JSON. Only when status equals "true", ignoring case, does it turn each element of
 * result into a MembershipPlan appended to the activity's plans list. The static planAdapter is
 * then told the data changed, which shows the new rows because that adapter was built around this
 * same list.
 */
package com.velmeto.guru.membership_package;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import models.MembershipPlan;

public final class MembershipPlansListener implements Response.Listener<String>
{
    public final Membership_Plan_Activity activity;

    public MembershipPlansListener(Membership_Plan_Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String object)
    {
        String jsonString = (String)object;
        try
        {
            activity.progressBar.setVisibility(8);
            JSONObject mainObject = new JSONObject(jsonString);
            if (mainObject.getString("status").equalsIgnoreCase("true"))
            {
                JSONArray resultArray = mainObject.getJSONArray("result");
                for (int i = 0; i < resultArray.length(); i++)
                {
                    String membershipType = resultArray.getJSONObject(i).getString("membership_type");
                    String membershipId = resultArray.getJSONObject(i).getString("membership_id");
                    // The nested object's key contains a space; a missing key or field makes
                    // getString or getJSONObject throw, so plans parsed before it stay in the list
                    // but the adapter is not notified.
                    JSONObject membershipInfo = resultArray.getJSONObject(i).getJSONObject("membership info");
                    String name =  membershipInfo.getString("membership_name");
                    String description = membershipInfo.getString("membership_description");
                    String subId = membershipInfo.getString("membership_sub_id");
                    String price = membershipInfo.getString("membership_price");
                    String status = membershipInfo.getString("membership_status");
                    activity.plans.add(new MembershipPlan(membershipId, name, description, price, status));
                }
                Membership_Plan_Activity.planAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
