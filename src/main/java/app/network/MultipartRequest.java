/*
 * Volley request that POSTs a multipart/form-data body built by hand and passes the raw, unparsed
 * NetworkResponse to the listener. Subclasses override getParams for text fields and getByteData
 * for files. getBody writes all text parts first, then all file parts, then the closing boundary.
 * The boundary is fixed for each instance from its creation time.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A multipart/form-data POST: the text parts come from getParams() and the file parts from
 * getByteData(). The raw NetworkResponse is delivered to the listener.
 */
public class MultipartRequest extends Request<NetworkResponse> {
    /**
     * This value must not appear inside any part's data, because the server splits the body on it.
     * getBodyContentType announces the same value.
     */
    private final String boundary = "----multipart" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    /** File parts by field name; none by default. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header with the
                    // field name, a blank line, the value and a CRLF. A null value is sent as an
                    // empty field.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> e : files.entrySet()) {
                    DataPart part = e.getValue();
                    // File part headers also carry a filename and a Content-Type. The bytes follow
                    // unchanged, and a CRLF ends the part before the next boundary.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    out.write(part.content);
                    write(out, "\r\n");
                }
            }
            // The boundary followed by two dashes is the closing delimiter that marks the end of
            // the last part.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so an encoding or write failure is wrapped
            // in one.
            throw new AuthFailureError("Cannot build the request body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** One file part: its file name, bytes and content type. */
    public static class DataPart {
        public final String fileName;
        public final byte[] content;
        public final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
