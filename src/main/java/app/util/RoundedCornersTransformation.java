/*
 * Picasso transformation that redraws each loaded bitmap into a new bitmap of the same size with
 * rounded top corners, then recycles the source.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public final class RoundedCornersTransformation implements Transformation {

    private static final float RADIUS = 12f;

    @Override
    public Bitmap transform(Bitmap source) {
        // A source with no known config gets ARGB_8888, which keeps an alpha channel for the
        // cut-off corners.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // The rect reaches RADIUS below the bitmap, so its bottom corners fall outside the canvas
        // and only the top two are rounded; a 100x80 source is drawn through 0,0,100,92.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight() + RADIUS), RADIUS, RADIUS, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "rounded_corners";
    }
}
