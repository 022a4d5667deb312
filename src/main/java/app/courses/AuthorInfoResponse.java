/*
 * Parses the about-author reply and fills an AboutAuthorFragment's views with it, or shows a retry
 * message in its root layout on a network error.
 */
package app.courses;

import android.text.Html;

import com.velmeto.guru.R;
import com.velmeto.guru.Utils.App;

import app.request2.ApiCallback;
import app.util.CircleCropTransformation;
import app.message.MessageUtil;
import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthorInfoResponse implements ApiCallback {
    public final AboutAuthorFragment fragment;

    public AuthorInfoResponse(AboutAuthorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {

        // The reply can arrive after the fragment was removed; without this check the view writes
        // below would touch a detached fragment.
        if (!fragment.isAdded()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                String result = jsonObject.getString("result");
                // The result field holds JSON as a string, so it is parsed a second time.
                JSONObject object = new JSONObject(result);

                String user_name = object.getString("user_name");
                String user_image = object.getString("user_image");
                // All three keys are read before any view is set, so a missing key throws
                // JSONException and leaves every view unchanged.
                String about = object.getString("about");
                fragment.authorName.setText(user_name);
                fragment.authorDesignation.setText(Html.fromHtml(about));

                // The image is circle-cropped, scaled to the view's size, and shows the default
                // user picture while loading and on failure.
                RequestCreator circleRequest = App.getImageLoader().load(user_image);

                circleRequest.transform(new CircleCropTransformation());
                circleRequest.fit();
                circleRequest.placeholder(R.drawable.defaul_user_img);
                circleRequest.error(R.drawable.defaul_user_img);
                circleRequest.into(fragment.authorImage, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        MessageUtil.show(R.string.pls_try, fragment.rootLayout);
    }
}
