package answers;

import n1.l_2;
import n1.q_2;
import n1.v_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteErrorListener implements q_2.a_2 {
    @Override
    public final void a(v_2 apiError) {
        apiError.printStackTrace();
        l_2 networkResponse = apiError.d;
        try {
            String str = "ISO-8859-1";
            String str2 = new String(networkResponse.a, o1.d_2.c(networkResponse.b, str));
            try {
                str2 = new JSONObject(str2).getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
