/*
 * Volley POST request (method code 1) that asks the server to delete one uploaded file. The form
 * body pairs the current user id with the file id, and each attempt carries an Authorization
 * header built from the stored access token. Both values are read from preferences when Volley
 * asks for them, not when the request is constructed.
 */
package answers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

public final class DeleteFileRequest extends StringRequest {
    public final FileUploadAdapter adapter;
    public final String fileId;

    public DeleteFileRequest(FileUploadAdapter fileUploadAdapter, String str, Response.Listener<String> successListener, Response.ErrorListener errorListener, String str2) {
        super(1, str, successListener, errorListener);
        this.adapter = fileUploadAdapter;
        this.fileId = str2;
    }

    @Override
    public final Map getParams() {
        Map hashMap = new HashMap();
        // The user id comes from the adapter's prefs field, while the header below reads the
        // default preferences of the static FileUploadAdapter.context.
        hashMap.put("user_id", this.adapter.prefs.getString("user_id", ""));
        hashMap.put("file_id", this.fileId);
        return hashMap;
    }

    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> hashMap = new HashMap<>();
        // Depends on a FileUploadAdapter having been constructed first, because that constructor
        // is what sets the static context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FileUploadAdapter.context);
        // The header value is "Bearer" followed directly by the stored token. With no token
        // stored, it is just "Bearer".
        StringBuilder stringBuilder = new StringBuilder("Bearer");
        stringBuilder.append(prefs.getString("access_token", ""));
        hashMap.put("Authorization", stringBuilder.toString());
        return hashMap;
    }
}
