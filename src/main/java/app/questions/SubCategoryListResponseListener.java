/*
 * Fills the sub-category dialog from the server's reply. The progress bar is hidden and
 * categoryItems is replaced by a new empty list before parsing, so earlier categories are dropped
 * even if parsing fails. A true status with entries sets a new CategoryAdapter on the shared
 * categoryList. A true status with none closes the dialog and shows a snackbar instead.
 */
package app.questions;

import android.view.View;

import app.models.CategoryItem;
import app.util.UiUtils;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;
import com.velmeto.guru.ques_and_ans.AskQuestionFragment;

import java.util.ArrayList;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses sub-categories and fills the list, or closes the dialog when there are none
public final class SubCategoryListResponseListener implements Response.Listener<String> {
    public final AskQuestionFragment fragment;
    public SubCategoryListResponseListener(AskQuestionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onResponse(String obj) {
        String str = (String) obj;
        AskQuestionFragment fragment = this.fragment;
        try {
            fragment.dialogProgressBar.setVisibility( View.GONE);
            fragment.categoryItems = new ArrayList<>();
            JSONObject status = new JSONObject(str);
            // A false status leaves categoryItems empty and sets no adapter.
            if (status.getBoolean("status")) {
                JSONArray categType = status.getJSONArray("result");
                for (int i2 = 0; i2 < categType.length(); i2++) {
                    // Ids arrive as strings and are parsed to ints. Each row becomes
                    // CategoryItem(cat_id, sub_name, sub_cat_id).
                    int pk = Integer.parseInt(categType.getJSONObject(i2).getString("sub_cat_id"));
                    String s = categType.getJSONObject(i2).getString("sub_name");
                    String slug = categType.getJSONObject(i2).getString("sub_slug");
                    int superCategory = Integer.parseInt(categType.getJSONObject(i2).getString("cat_id"));
                    fragment.categoryItems.add(new CategoryItem(superCategory, s, pk));
                }
                // An empty result, as in "result": [], dismisses the dialog and shows the
                // no_sub_category message in place of an empty list.
                if (fragment.categoryItems.size() == 0) {
                    fragment.subCategoryDialog.dismiss();
                    UiUtils.showSnackbar(fragment.rootLinear, App.getInstance().getResources()
                            .getString(R.string.no_sub_category));
                } else {
                    AskQuestionFragment.CategoryAdapter catAdapter = fragment
                            .new CategoryAdapter(fragment.requireActivity(), fragment.categoryItems);
                    fragment.categoryList.setAdapter(catAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
