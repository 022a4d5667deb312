/*
 * Two static view helpers: b loads the OpenSans-Regular font from the app's assets on its first
 * call and returns that cached Typeface after that, and c enables or disables a view along with
 * every view nested inside it.
 */
package androidx.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

public final class k_2 {

    private static Typeface typeface;

    private k_2() {
    }

    public static Typeface b(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "OpenSans-Regular.ttf");
        }
        return typeface;
    }

    public static void c(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                c(group.getChildAt(i), enabled);
            }
        }
    }
}
