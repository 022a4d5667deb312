package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the icon font from the assets once and shares it.
 */
public final class IconFontLoader {
    private static Typeface typeface;

    private IconFontLoader() {
    }

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        return typeface;
    }
}
