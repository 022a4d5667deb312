package androidx.fragment.app;

import com.android.volley.Response;

public final class m_2 {

    public static final Response.ErrorListener a = error -> {
    };

    private m_2() {
    }
}
