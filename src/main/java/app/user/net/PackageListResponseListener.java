/*
 * Parses the package-list response, appends one PackageItem per entry of the "result" array to the
 * package screen's list, and then tells the adapter to redraw. The spinner is hidden first,
 * whatever the outcome.
 */
package app.user.net;

import android.view.View;

import app.model.PackageItem;

import com.velmeto.guru.business_package.BusinessPackage;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PackageListResponseListener implements Response.Listener<String> {

    public final BusinessPackage activity;

    public PackageListResponseListener(BusinessPackage activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        String responseString = (String) response;
        activity.loadingProgress.setVisibility(View.GONE);
        try {
            JSONObject resp = new JSONObject(responseString);
            String status = resp.getString("status");
            // The check is case-sensitive, so only exactly "true" loads packages.
            if (status.equals("true")) {
                JSONArray jsonArray = resp.getJSONArray("result");
                // Items are only appended here and never cleared, so a second successful response
                // adds the same packages again after the first ones.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Keys are read with the spelling pakcage_, which has to match the server's
                    // JSON exactly.
                    String packageType = jsonArray.getJSONObject(i).getString("pakcage_type");
                    String packageName = jsonArray.getJSONObject(i).getString("pakcage_name");
                    String packageDescription = jsonArray.getJSONObject(i).getString("pakcage_description");
                    String packageCurrency = jsonArray.getJSONObject(i).getString("pakcage_currency");
                    String packagePrice = jsonArray.getJSONObject(i).getString("pakcage_price");
                    String packageId = jsonArray.getJSONObject(i).getString("pakcage_id");

                    activity.items.add(new PackageItem(packageType, packageName, packageDescription, packageCurrency, packagePrice, packageId));
                }

                activity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure, such as a missing key at entry 3, stops the loop. Entries 0 to 2 stay
            // in the list, but the adapter is not notified.
            e.printStackTrace();
        }
    }
}
