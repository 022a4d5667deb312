package app.decoder;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import z2.i_2;
import z2.j_2;

/**
 * Pooled decoder. Ten input buffers and two output buffers are made once. Buffers then move
 * between the free pools and the time-ordered queue instead of being recreated.
 */
public abstract class SimpleSubtitleDecoder implements z2.f_2 {

  public long positionUs;
  public long sequenceCounter;
  public SubtitleInputBuffer inputBuffer;
  public final ArrayDeque<SubtitleInputBuffer> availableInputBuffers = new ArrayDeque<>();
  public final ArrayDeque<j_2> availableOutputBuffers;
  public final PriorityQueue<SubtitleInputBuffer> queuedInputBuffers;

  public SimpleSubtitleDecoder() {
    int i;
    for (i = 0; i < 10; i++) {
      availableInputBuffers.add(new SubtitleInputBuffer());
    }
    availableOutputBuffers = new ArrayDeque<>();
    for (i = 0; i < 2; i++) {
      availableOutputBuffers.add(new SubtitleOutputBuffer());
    }
    queuedInputBuffers = new PriorityQueue<>();
  }

  @Override
  public final void b(long positionUs) {
    this.positionUs = positionUs;
  }

  @Override
  public final Object e() {
    // Only one input buffer may be handed out at a time. It goes back through c or flush before
    // the next one.
    a1.e_2.g(inputBuffer == null);
    // When all ten input buffers are queued or handed out, this returns null and the caller must
    // retry later.
    if (availableInputBuffers.isEmpty()) {
      return null;
    }
    SubtitleInputBuffer inputBuffer = availableInputBuffers.pollFirst();
    this.inputBuffer = inputBuffer;
    return inputBuffer;
  }

  @Override
  public final void c(Object o) {
    i_2 buffer = (i_2) o;
    a1.e_2.d(buffer == inputBuffer);
    // Buffers with m() true return to the pool undecoded. Others get a rising sequence number, so
    // equal timestamps keep their arrival order.
    if (buffer.m()) {
      releaseInputBuffer(inputBuffer);
    } else {
      SubtitleInputBuffer subtitleInputBuffer = inputBuffer;
      subtitleInputBuffer.queueSequence = sequenceCounter++;
      queuedInputBuffers.add(subtitleInputBuffer);
    }
    inputBuffer = null;
  }

  @Override
  public final Object d() {
    // With no free output buffer, nothing is dequeued, so queued input waits until an output
    // buffer comes back through n().
    if (availableOutputBuffers.isEmpty()) {
      return null;
    }
    // Only buffers whose time g is at or before positionUs are processed. At most one output
    // buffer is returned per call.
    while (!queuedInputBuffers.isEmpty() && queuedInputBuffers.peek().g <= positionUs) {
      SubtitleInputBuffer inputBuffer = queuedInputBuffers.poll();
      j_2 outputBuffer;
      // A flag-4 input yields an output buffer with flag 4 set and no subtitle attached.
      if (inputBuffer.l(4)) {
        outputBuffer = availableOutputBuffers.pollFirst();
        outputBuffer.j(4);
      } else {
        decode(inputBuffer);
        // If decoding gives no subtitle, or the input has m() true, the input is recycled and the
        // loop moves on to the next due buffer.
        if (isSubtitleAvailable()) {
          z2.e_2 subtitle = createSubtitle();
          if (!inputBuffer.m()) {
            outputBuffer = availableOutputBuffers.pollFirst();
            long timeUs = inputBuffer.g;
            outputBuffer.e = timeUs;
            outputBuffer.f = subtitle;
            outputBuffer.g = timeUs;
          } else {
            inputBuffer.k();
            availableInputBuffers.add(inputBuffer);
            continue;
          }
        } else {
          inputBuffer.k();
          availableInputBuffers.add(inputBuffer);
          continue;
        }
      }
      inputBuffer.k();
      availableInputBuffers.add(inputBuffer);
      return outputBuffer;
    }
    return null;
  }

  @Override
  public void flush() {
    // Returns every queued buffer and any handed-out input buffer to the pool. Output buffers held
    // by callers return only through n().
    sequenceCounter = 0;
    positionUs = 0;
    while (!queuedInputBuffers.isEmpty()) {
      releaseInputBuffer(queuedInputBuffers.poll());
    }
    SubtitleInputBuffer inputBuffer = this.inputBuffer;
    if (inputBuffer != null) {
      inputBuffer.k();
      availableInputBuffers.add(inputBuffer);
      this.inputBuffer = null;
    }
  }

  @Override
  public void a() {}

  public abstract void decode(i_2 inputBuffer);

  public abstract boolean isSubtitleAvailable();

  public abstract z2.e_2 createSubtitle();

  public final void releaseInputBuffer(SubtitleInputBuffer inputBuffer) {
    inputBuffer.k();
    availableInputBuffers.add(inputBuffer);
  }

  public final class SubtitleOutputBuffer extends j_2 {

    // Resets this buffer and hands it back to the decoder's pool.
    @Override
    public final void n() {
      SimpleSubtitleDecoder decoder = SimpleSubtitleDecoder.this;
      d = 0;
      f = null;
      decoder.availableOutputBuffers.add(this);
    }
  }

  /**
   * Order: buffers without flag 4 come before flagged ones, then by g ascending, then by
   * queueSequence. For example, g=50 comes before g=100/seq 3, which comes before g=100/seq 5.
   */
  public static final class SubtitleInputBuffer extends i_2 implements Comparable<SubtitleInputBuffer> {
    public long queueSequence;
    @Override
    public final int compareTo(SubtitleInputBuffer other) {
      SubtitleInputBuffer subtitleInputBuffer = other;
      if (l(4) == subtitleInputBuffer.l(4)) {
        long delta = g - subtitleInputBuffer.g;
        if (delta == 0) {
          delta = queueSequence - subtitleInputBuffer.queueSequence;
          if (delta == 0) {
            return 0;
          }
        }
        return delta > 0 ? 1 : -1;
      } else {
        return l(4) ? 1 : -1;
      }
    }
  }
}
