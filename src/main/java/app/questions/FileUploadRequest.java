package app.questions;

import app.network.MultipartRequest;

import com.velmeto.guru.Utils.App;

import java.util.HashMap;
import java.util.Map;

import n1.q_2;

// Sends multipart file upload for question attachments
public final class FileUploadRequest extends MultipartRequest {
    /**
     * The file's name and bytes are kept with the request; the user id goes as a plain field.
     */
    public final String fileName;
    public final byte[] fileBytes;
    public FileUploadRequest(String str, q_2.b_2 listener, q_2.a_2 errorListener, String fileName, byte[] fileBytes) {
        super(str, listener, errorListener);
        this.fileName = fileName;
        this.fileBytes = fileBytes;
    }

    @Override
    public final Map<String, String> n() {
        // The session token is read on each send, matching the question submit.
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", App.getSession().getAuthToken());
        return map;
    }

    @Override
    public final Map<String, String> o() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", App.getSession().getUserId());
        return map;
    }

}
