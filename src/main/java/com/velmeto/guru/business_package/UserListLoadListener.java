/*
 * Handles one page of a business's user list for User_List_Activity. The page number is fixed at
 * construction, so the reply can tell a first load from a load-more. On a "true" status, each
 * entry of "result" becomes a UserItem appended to the activity's static users list, and the
 * adapter is refreshed once. An empty page or a failed status shows the "no users" text only when
 * the page is 0. On later pages, the rows already loaded stay visible.
 */
package com.velmeto.guru.business_package;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import model.UserItem;

public final class UserListLoadListener implements Response.Listener<String> {
    public final User_List_Activity activity;
    /**
     * This is the page index sent with the request, where 0 is the first page.
     */
    public final int page;

    public UserListLoadListener(User_List_Activity activity, int page) {
        this.activity = activity;

        this.page = page;
    }

    @Override
    public void onResponse(String response) {
        String mResponse = (String) response;
        // Both bars are hidden before parsing, so they clear whichever one this request showed.
        activity.loadingProgress.setVisibility(View.GONE);
        activity.bottomProgress.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(mResponse);
            if (jsonObject.getString("status").equals("true")) {
                JSONArray resultArray = jsonObject.getJSONArray("result");
                if (resultArray.length() > 0) {
                    User_List_Activity.noUsersText.setVisibility(View.GONE);
                    User_List_Activity.userRecycler.setVisibility(View.VISIBLE);
                    for (int i = 0; i < resultArray.length(); i++) {
                        // A missing key throws and stops the loop. Rows added before it stay in
                        // the list, but the adapter is not notified.
                        String id = resultArray.getJSONObject(i).getString("user_id");
                        String name = resultArray.getJSONObject(i).getString("user_name");
                        String image = resultArray.getJSONObject
                                (i).getString("user_image");
                        String email = resultArray.getJSONObject(i).getString("email");
                        String status = resultArray.getJSONObject(i).getString("status");


                        // Rows are appended rather than replaced, which lets later pages extend
                        // the earlier ones.
                        User_List_Activity.users.add(new UserItem(id, name,
                                image, email,status));
                    }
                    User_List_Activity.userAdapter.notifyDataSetChanged();

                } else {
                    // For example, page 0 returning [] shows the empty text, while page 3
                    // returning [] leaves pages 0 to 2 on screen.
                    if (page == 0) {
                        User_List_Activity.noUsersText.setVisibility(View.VISIBLE);
                        User_List_Activity.userRecycler.setVisibility(View.GONE);
                    }
                }
            } else {
                activity.loadingProgress.setVisibility(View.GONE);
                activity.bottomProgress.setVisibility(View.GONE);
                // A failed status shows no message here, only the empty state on the first page.
                if (page == 0) {
                    User_List_Activity.noUsersText.setVisibility(View.VISIBLE);
                    User_List_Activity.userRecycler.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A parse failure is only logged, after both progress bars have already been hidden.
            e.printStackTrace();
        }
    }

}
