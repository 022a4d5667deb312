/*
 * Multipart upload of one question attachment built on MultipartRequest. Headers, form fields and
 * the file part are each produced on demand from the session and from the bytes given to the
 * constructor.
 */
package app.questions;

import app.network.MultipartRequest;

import com.velmeto.guru.Utils.App;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

// Sends multipart file upload for question attachments
public final class FileUploadRequest extends MultipartRequest {
    public final String fileName;
    public final byte[] fileBytes;
    public FileUploadRequest(String str, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener, String fileName, byte[] fileBytes) {
        super(str, listener, errorListener);
        this.fileName = fileName;
        this.fileBytes = fileBytes;
    }

    @Override
    public final Map<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // The session's auth token is sent as the Authorization value as-is, with no scheme prefix
        // added here.
        map.put("Authorization", App.getSession().getAuthToken());
        return map;
    }

    @Override
    public final Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", App.getSession().getUserId());
        return map;
    }

    @Override
    public final Map<String, DataPart> getByteData() {
        HashMap<String, DataPart> map = new HashMap<>();
        // The file always goes under the part name "qfiles" and is labelled application/pdf
        // whatever its content. fileName becomes the part's file name.
        map.put("qfiles", new DataPart(fileName, fileBytes, "application/pdf"));
        return map;
    }

}
