/*
 * Keeps one StaticLayout built from text, textPaint and alignment, which getIntrinsicWidth,
 * getIntrinsicHeight and draw all read, so public fields changed directly take effect only after
 * updateLayout. The paint colour follows the drawable state through onStateChange.
 */
package b8;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A Drawable that draws a short text (e.g. an icon-font glyph) centred in its bounds, in the colour
 * of textColors for the current state.
 */
public class TextDrawable extends Drawable {
    public final Resources resources;
    public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public CharSequence text = "";
    public ColorStateList textColors = ColorStateList.valueOf(0xFF000000);
    /**
     * Never null after construction, because the constructor builds it from the empty text.
     */
    private StaticLayout layout;

    public TextDrawable(Context context) {
        resources = context.getResources();
        textPaint.density = resources.getDisplayMetrics().density;
        // The size is 15 scaled pixels, so it follows the user's font-size setting.
        textPaint.setTextSize(15 * resources.getDisplayMetrics().scaledDensity);
        updateLayout();
    }

    public void setTypeface(Typeface typeface) {
        // Reference comparison, so passing the current typeface skips the rebuild.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            updateLayout();
        }
    }

    /** Rebuilds the text layout after the text, size, typeface or alignment changed. */
    public void updateLayout() {
        // The layout is as wide as the unwrapped text, so a single line never wraps; explicit line
        // breaks still add lines.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        // Line spacing of 1 with no extra and no font padding keeps the height to the glyph lines.
        layout = new StaticLayout(text, textPaint, width, alignment, 1.0f, 0.0f, false);
        invalidateSelf();
    }

    /** Picks the colour for the given drawable state; returns whether it changed. */
    public boolean updateTextColor(int[] state) {
        // States without a match fall back to the default colour, and returning false when nothing
        // changed avoids a redraw.
        int color = textColors.getColorForState(state, textColors.getDefaultColor());
        if (textPaint.getColor() == color) return false;
        textPaint.setColor(color);
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        // Only a colour list with states makes the drawable stateful, so onStateChange is called
        // only then.
        return textColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return updateTextColor(state);
    }

    @Override
    public int getIntrinsicWidth() {
        return layout.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        // Centres the layout: in 48x48 bounds at 0,0, a 20x18 layout is drawn from 14,15.
        canvas.translate(bounds.left + (bounds.width() - layout.getWidth()) / 2f,
                bounds.top + (bounds.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyph pixels are painted, so the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
