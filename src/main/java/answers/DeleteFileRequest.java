package answers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import n1.q_2;

import o1.i_2;

public final class DeleteFileRequest extends i_2 {
    public final FileUploadAdapter adapter;
    public final String fileId;

    public DeleteFileRequest(FileUploadAdapter fileUploadAdapter, String str, q_2.b_2 successListener, q_2.a_2 errorListener, String str2) {
        // Request method 1. The success and error listeners handle the response.
        super(1, str, successListener, errorListener);
        this.adapter = fileUploadAdapter;
        this.fileId = str2;
    }

    @Override
    public final Map o() {
        Map hashMap = new HashMap();
        hashMap.put("user_id", this.adapter.prefs.getString("user_id", ""));
        hashMap.put("file_id", this.fileId);
        return hashMap;
    }

    @Override
    public final Map<String, String> n() {
        Map<String, String> hashMap = new HashMap<>();
        // Reads the static FileUploadAdapter.context, so an adapter must have been constructed
        // before this runs.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FileUploadAdapter.context);
        // The header value is "Bearer" followed directly by the stored access_token.
        StringBuilder stringBuilder = new StringBuilder("Bearer");
        stringBuilder.append(prefs.getString("access_token", ""));
        hashMap.put("Authorization", stringBuilder.toString());
        return hashMap;
    }
}
