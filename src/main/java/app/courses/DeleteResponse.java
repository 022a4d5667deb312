/*
 * Handles the server's reply to an announcement delete. The row was already removed when the
 * request was sent, so a "true" status only hides deleteProgressBar, shows the success message and
 * redraws the list. Any other status or unparsable JSON shows nothing, and a network error shows a
 * retry message.
 */
package app.courses;

import android.view.View;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import app.message.MessageUtil;
import app.request2.ApiCallback;
import app.util.UiUtils;

public final class DeleteResponse implements ApiCallback {

    public final AnnouncementFragment fragment;

    public DeleteResponse(AnnouncementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            if (jo.getString("status").equalsIgnoreCase("true")) {
                fragment.deleteProgressBar.setVisibility(View.GONE);
                UiUtils.showSnackbar(fragment.toolbarContainer, App.getInstance().getResources().getString(R.string.delete_success));
                fragment.adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, fragment.toolbarContainer);

    }
}
