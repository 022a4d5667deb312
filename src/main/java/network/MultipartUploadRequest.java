/*
 * A Volley POST request whose body is built by hand as multipart/form-data: a user_id text part,
 * then one file part. getBodyContentType and getBody must use the same boundary. The response
 * bytes are decoded with the server's charset and passed to the listener on delivery.
 */
package network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs one file as a multipart/form-data part, with the user id as a text part and the token as
 * the Authorization header. Delivers the response body as a String.
 */
public class MultipartUploadRequest extends Request<String> {
    /**
     * The boundary is fixed per instance from the creation time, so the header and the body always
     * share it.
     */
    private final String boundary = "----upload" + System.currentTimeMillis();
    private final Response.Listener<String> listener;
    private final File file;
    private final String partName;
    private final String userId;
    private final String token;

    public MultipartUploadRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                                  File file, String partName, String userId, String token) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.file = file;
        this.partName = partName;
        this.userId = userId;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The header is omitted when the token is null. Otherwise the token is sent as-is, with no
        // scheme prefix.
        if (token != null) headers.put("Authorization", token);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The text part comes first. A null userId is sent as an empty value, not the word
            // "null".
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"user_id\"\r\n\r\n"
                    + (userId == null ? "" : userId) + "\r\n");
            // The type is guessed from the file-name extension, for example "notes.pdf" gives
            // application/pdf. When no type is known, the part falls back to
            // application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            // The whole file is copied into memory, so the body is the file size plus the part
            // headers and delimiters.
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            } finally {
                in.close();
            }
            // The leading CRLF ends the file bytes, and the trailing "--" marks the final
            // boundary.
            write(out, "\r\n--" + boundary + "--\r\n");
            return out.toByteArray();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a read failure is wrapped in it with the
            // cause attached.
            throw new AuthFailureError("Cannot read " + file, e);
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header, with utf-8 as the default. An
            // unsupported charset falls back to the platform default.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
