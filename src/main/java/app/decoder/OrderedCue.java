/*
 * Wraps an ExoPlayer Cue built from layout values together with an integer index that decides its
 * sort order.
 */
package app.decoder;

import android.text.Layout;

import com.google.android.exoplayer2.text.Cue;

public final class OrderedCue implements Comparable<OrderedCue> {
  public final Cue cue;
  public final int index;

  public OrderedCue(
      CharSequence text,
      Layout.Alignment textAlignment,
      float line,
      int lineAnchor,
      float position,
      int positionAnchor,
      boolean size,
      int textSize,
      int bitmapType) {
    // Line type 0 (LINE_TYPE_FRACTION) makes line a fraction of the viewport height. The cue size
    // stays DIMEN_UNSET whatever is passed. When size is true, textSize becomes the window colour,
    // and index takes the bitmapType argument.
    Cue.Builder builder = new Cue.Builder().setText(text).setTextAlignment(textAlignment).setLine(line, 0)
        .setLineAnchor(lineAnchor).setPosition(position).setPositionAnchor(positionAnchor).setSize(Cue.DIMEN_UNSET);
    if (size) {
      builder.setWindowColor(textSize);
    }
    this.cue = builder.build();
    this.index = bitmapType;
  }

  // Cues with a higher index sort first.
  @Override
  public final int compareTo(OrderedCue another) {
    return another.index < this.index ? -1
        : another.index > this.index ? 1 : 0;
  }
}
