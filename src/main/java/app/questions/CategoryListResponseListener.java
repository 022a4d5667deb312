/*
 * Turns the category response into CategoryItem entries and shows them in the fragment's category
 * list through a new SubCategoryAdapter. Success means a status string that reads "true" in any
 * letter case. Any other status leaves both the list and the progress bar unchanged. Malformed
 * JSON is only printed.
 */
package app.questions;

import android.view.View;

import app.models.CategoryItem;

import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses first-level categories and fills the category list
public final class CategoryListResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;

    public CategoryListResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(String obj) {
        String str = (String) obj;
        AskQuestionFragment fragment = this.fragment;
        try {
            JSONObject status = new JSONObject(str);
            if (status.getString("status").equalsIgnoreCase("true")) {
                fragment.dialogProgressBar.setVisibility( View.GONE);
                JSONArray categType = status.getJSONArray("result");
                for (int i2 = 0; i2 < categType.length(); i2++) {
                    // Each id arrives as a string and is parsed to an int before the item is
                    // built.
                    int pk = Integer.parseInt(categType.getJSONObject(i2).getString("id"));
                    String name = categType.getJSONObject(i2).getString("name");
                    String slug = categType.getJSONObject(i2).getString("slug");
                    // Entries are appended to the fragment's existing categoryItems, so the
                    // adapter shows what the list already held plus this response.
                    fragment.categoryItems.add(new CategoryItem(pk, name));
                }
                // The adapter is built once after the loop, over every parsed row.
                AskQuestionFragment.SubCategoryAdapter adapter = fragment
                        .new SubCategoryAdapter(fragment.requireActivity(), fragment.categoryItems);
                fragment.categoryList.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
