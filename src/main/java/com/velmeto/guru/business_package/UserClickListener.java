/*
 * Opens User_Detail_Activity for the tapped row of the user list. It passes three extras: the
 * signed-in account id from shared preferences as "business_id", the row's user id as
 * "business_userid", and the row index as "pass_position", which DeleteUserListener later uses to
 * remove the row.
 */
package com.velmeto.guru.business_package;

import android.content.Intent;
import android.view.View;

import com.velmeto.guru.R;

public final class UserClickListener implements View.OnClickListener {
    public final int position1;
    public final User_List_Activity.UserAdapter adapter;


    public UserClickListener(User_List_Activity.UserAdapter userAdapter, int position1) {
        this.adapter = userAdapter;

        this.position1 = position1;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, User_Detail_Activity
                .class);
        intent.putExtra("business_id", adapter.activity.prefs.getString
                ("user_id", ""));
        // The id is read from the static list when the click happens, not when the row was bound.
        intent.putExtra("business_userid", User_List_Activity.users.get
                (position1).id);
        intent.putExtra("pass_position", position1);
        adapter.activity.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }
}
