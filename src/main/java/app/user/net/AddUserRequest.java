/*
 * Builds a Volley POST request that sends a new user's details, including the password pair,
 * status and business id, as form parameters. The constructor captures every value up front, and
 * getParams copies them into the body map when Volley asks for it. The success and error listeners
 * passed in receive the outcome.
 */
package app.user.net;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

/**
 * POST request for adding a new user under a business.
 */
public final class AddUserRequest extends StringRequest {
    public final String firstName;
    public final String lastName;
    public final String username;
    public final String email;
    public final String password;
    public final String passwordConfirmation;
    public final String status;
    public final String businessId;

    public AddUserRequest(String url, Response.Listener<String> success, Response.ErrorListener error,
                   String firstName, String lastName, String username, String email,
                   String password, String passwordConfirmation, String status, String businessId) {
        // Method code 1 is Volley's POST, which is what makes Volley use getParams as the request
        // body.
        super(1, url, success, error);
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.email = email;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.status = status;
        this.businessId = businessId;
    }

    @Override
    public final Map<String, String> getParams() {
        // A fresh map on each call holds the eight keys the server expects, with each field value
        // passed through exactly as given.
        Map<String, String> params = new HashMap<>();
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("username", username);
        params.put("email", email);
        params.put("password", password);
        params.put("password_confirmation", passwordConfirmation);
        params.put("status", status);
        params.put("business_id", businessId);
        params.toString();
        return params;
    }
}
