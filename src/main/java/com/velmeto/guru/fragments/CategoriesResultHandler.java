/*
 * Parses the categories response and, when its status is true, puts the parsed categories in the
 * drawer's shared static list and shows them on the drawer list through a new CategoryAdapter.
 */
package com.velmeto.guru.fragments;

import app.request2.ApiCallback;

import model.Category;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoriesResultHandler implements ApiCallback{
    public final FragmentDrawer drawer;

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            // Status is compared as text, ignoring case. Any other status, or malformed JSON,
            // leaves the list and adapter unchanged, and onError does nothing.
            if (status.equalsIgnoreCase("true")) {
                JSONArray jsonArray = new JSONArray(jsonObject.getString("result"));
                FragmentDrawer.categoryList = Category.fromJson(jsonArray);
                drawer.categoryAdapter = drawer.new CategoryAdapter(drawer.getActivity(), FragmentDrawer.categoryList);
                drawer.drawerList.setAdapter(drawer.categoryAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError e) {

    }

    public CategoriesResultHandler(FragmentDrawer drawer) {
        this.drawer = drawer;
    }
}
