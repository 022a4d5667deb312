/*
 * Reports the result of an announcement edit on the owning AnnouncementFragment. A Volley error
 * shows the retry message in the fragment's toolbar container. A reply whose "status" is "true",
 * in any letter case, shows the edited confirmation snackbar there.
 */
package app.courses;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.message.MessageUtil;
import com.android.volley.VolleyError;
import app.request2.ApiCallback;
import app.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnnouncementEditCallback implements ApiCallback {
    public final AnnouncementFragment host;

    public AnnouncementEditCallback(AnnouncementFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, host.toolbarContainer);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("true")) {
                UiUtils.showSnackbar(host.toolbarContainer, App.getInstance().getResources().getString(R.string.announcement_edited));
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "status" key is only logged, so the user sees no
            // message.
            e.printStackTrace();
        }
    }
}
