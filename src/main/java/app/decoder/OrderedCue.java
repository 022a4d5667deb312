package app.decoder;

import android.text.Layout;

/**
 * Cue with an ordering index. compareTo sorts higher index values first, so a sorted list runs
 * from highest to lowest.
 */
public final class OrderedCue extends z2.b_2 implements Comparable<OrderedCue> {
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
    super(text, textAlignment, line, 0, lineAnchor, position, positionAnchor, Float.MIN_VALUE, size, textSize);
    // The ordering index is taken from the bitmapType argument.
    this.index = bitmapType;
  }

  // Cues with a higher index sort first.
  @Override
  public final int compareTo(OrderedCue another) {
    return another.index < this.index ? -1
        : another.index > this.index ? 1 : 0;
  }
}
