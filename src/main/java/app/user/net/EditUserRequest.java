/*
 * Builds a Volley POST that sends edited user details as form parameters. Names, passwords, status
 * and business id are fixed at construction. The user id is read from the activity each time
 * getParams runs, so it reflects whatever the fetch listener has stored there by then.
 */
package app.user.net;

import com.velmeto.guru.business_package.AddUsersActivity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

/**
 * POST request for editing an existing user.
 */
public final class EditUserRequest extends StringRequest {
    public final AddUsersActivity activity;
    public final String firstName;
    public final String lastName;
    public final String password;
    public final String passwordConfirmation;
    public final String status;
    public final String businessId;

    public EditUserRequest(AddUsersActivity activity, String url, Response.Listener<String> listener,
                    Response.ErrorListener errorListener, String firstName, String lastName,
                    String password, String passwordConfirmation, String status, String businessId) {
        // 1 is Volley's POST method code, so the body comes from getParams.
        super(1, url, listener, errorListener);
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.status = status;
        this.businessId = businessId;
    }

    @Override
    public final Map<String, String> getParams() {
        // Username and email are not among these keys, unlike the add request.
        Map<String, String> params = new HashMap<>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        // Read at send time, so the fetch that sets userId has to complete before this request is
        // queued, or the activity's earlier value is sent.
        params.put("user_id", activity.userId);

        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        params.put("status", status);
        params.put("business_id", businessId);

        params.toString();

        return params;
    }
}
