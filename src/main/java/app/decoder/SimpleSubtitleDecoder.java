/*
 * Base subtitle decoder that keeps fixed pools of ten input buffers and two output buffers. A
 * caller dequeues one input buffer at a time, fills it and queues it back. Queued buffers wait in
 * a priority queue ordered by timestamp until the position set by setPositionUs reaches them.
 * dequeueOutputBuffer then decodes them through the subclass hooks decode, isSubtitleAvailable and
 * createSubtitle. Output buffers return to their pool through their own release, and flush returns
 * queued and pending input buffers to theirs.
 */
package app.decoder;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

public abstract class SimpleSubtitleDecoder implements com.google.android.exoplayer2.text.SubtitleDecoder {

  /**
   * Playback position in microseconds. Only queued inputs with timeUs at or below it are decoded.
   */
  public long positionUs;
  /**
   * Stamps each queued buffer with its arrival order to break timestamp ties; flush resets it to
   * zero.
   */
  public long sequenceCounter;
  /**
   * The one input buffer that has been handed out but not yet queued; at most one can be out at a
   * time.
   */
  public SubtitleInputBuffer inputBuffer;
  public final ArrayDeque<SubtitleInputBuffer> availableInputBuffers = new ArrayDeque<>();
  public final ArrayDeque<com.google.android.exoplayer2.text.SubtitleOutputBuffer> availableOutputBuffers;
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
  public final void setPositionUs(long positionUs) {
    this.positionUs = positionUs;
  }

  @Override
  public final SubtitleInputBuffer dequeueInputBuffer() {
    // Throws IllegalStateException if the previous buffer was not queued first. Returns null when
    // all ten buffers are waiting in the queue.
    Assertions.checkState(inputBuffer == null);
    if (availableInputBuffers.isEmpty()) {
      return null;
    }
    SubtitleInputBuffer inputBuffer = availableInputBuffers.pollFirst();
    this.inputBuffer = inputBuffer;
    return inputBuffer;
  }

  @Override
  public final void queueInputBuffer(com.google.android.exoplayer2.text.SubtitleInputBuffer buffer) {
    // Only the buffer that was handed out may be queued back.
    Assertions.checkArgument(buffer == inputBuffer);
    // Decode-only buffers go straight back to the pool without being decoded.
    if (buffer.isDecodeOnly()) {
      releaseInputBuffer(inputBuffer);
    } else {
      SubtitleInputBuffer subtitleInputBuffer = inputBuffer;
      // Two buffers both at timeUs 1000, queued as sequence 4 and then 5, are decoded in that
      // order.
      subtitleInputBuffer.queueSequence = sequenceCounter++;
      queuedInputBuffers.add(subtitleInputBuffer);
    }
    inputBuffer = null;
  }

  @Override
  public final com.google.android.exoplayer2.text.SubtitleOutputBuffer dequeueOutputBuffer() {
    // With both output buffers held by the caller, this returns null and leaves the queued inputs
    // untouched.
    if (availableOutputBuffers.isEmpty()) {
      return null;
    }
    // Stops at the first queued buffer later than the position: with the position at 2000, a
    // buffer at 2500 and every buffer after it keep waiting.
    while (!queuedInputBuffers.isEmpty() && queuedInputBuffers.peek().timeUs <= positionUs) {
      SubtitleInputBuffer inputBuffer = queuedInputBuffers.poll();
      com.google.android.exoplayer2.text.SubtitleOutputBuffer outputBuffer;
      // An end-of-stream input produces an output that carries only the end-of-stream flag.
      if (inputBuffer.isEndOfStream()) {
        outputBuffer = availableOutputBuffers.pollFirst();
        outputBuffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
      } else {
        decode(inputBuffer);
        // When decoding yields no subtitle, the input is recycled and the loop tries the next one.
        // One call can therefore consume several inputs but returns at most one output.
        if (isSubtitleAvailable()) {
          Subtitle subtitle = createSubtitle();
          if (!inputBuffer.isDecodeOnly()) {
            outputBuffer = availableOutputBuffers.pollFirst();
            long timeUs = inputBuffer.timeUs;
            // The input's timeUs is used as both the output timestamp and the subsample offset.
            outputBuffer.setContent(timeUs, subtitle, timeUs);
          } else {
            inputBuffer.clear();
            availableInputBuffers.add(inputBuffer);
            continue;
          }
        } else {
          inputBuffer.clear();
          availableInputBuffers.add(inputBuffer);
          continue;
        }
      }
      // The input goes back to the pool before the output is returned.
      inputBuffer.clear();
      availableInputBuffers.add(inputBuffer);
      return outputBuffer;
    }
    return null;
  }

  @Override
  public void flush() {
    // Output buffers the caller still holds are not reclaimed here; they come back only through
    // their own release.
    sequenceCounter = 0;
    positionUs = 0;
    while (!queuedInputBuffers.isEmpty()) {
      releaseInputBuffer(queuedInputBuffers.poll());
    }
    SubtitleInputBuffer inputBuffer = this.inputBuffer;
    if (inputBuffer != null) {
      inputBuffer.clear();
      availableInputBuffers.add(inputBuffer);
      this.inputBuffer = null;
    }
  }

  @Override
  public void release() {}

  /**
   * Called first for each non-end-of-stream input; isSubtitleAvailable is checked next, and
   * createSubtitle runs only when it returns true.
   */
  public abstract void decode(com.google.android.exoplayer2.text.SubtitleInputBuffer inputBuffer);

  public abstract boolean isSubtitleAvailable();

  public abstract Subtitle createSubtitle();

  public final void releaseInputBuffer(SubtitleInputBuffer inputBuffer) {
    inputBuffer.clear();
    availableInputBuffers.add(inputBuffer);
  }

  /**
   * Declared as an inner class so that release can reach the owning decoder's output pool.
   */
  public final class SubtitleOutputBuffer extends com.google.android.exoplayer2.text.SubtitleOutputBuffer {

    // Resets this buffer and hands it back to the decoder's pool.
    @Override
    public final void release() {
      SimpleSubtitleDecoder decoder = SimpleSubtitleDecoder.this;
      clear();
      decoder.availableOutputBuffers.add(this);
    }
  }

  /**
   * Sorts end-of-stream buffers after all others, then by timeUs, then by queueSequence. A buffer
   * flagged end-of-stream at timeUs 0 therefore still sorts after one at 5000.
   */
  public static final class SubtitleInputBuffer extends com.google.android.exoplayer2.text.SubtitleInputBuffer implements Comparable<SubtitleInputBuffer> {
    public long queueSequence;
    @Override
    public final int compareTo(SubtitleInputBuffer other) {
      SubtitleInputBuffer subtitleInputBuffer = other;
      if (isEndOfStream() == subtitleInputBuffer.isEndOfStream()) {
        long delta = timeUs - subtitleInputBuffer.timeUs;
        if (delta == 0) {
          delta = queueSequence - subtitleInputBuffer.queueSequence;
          if (delta == 0) {
            return 0;
          }
        }
        return delta > 0 ? 1 : -1;
      } else {
        return isEndOfStream() ? 1 : -1;
      }
    }
  }
}
