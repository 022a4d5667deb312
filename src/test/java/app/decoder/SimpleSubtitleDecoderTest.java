/*
 * Tests the decoder's ordering and buffer handling through a subclass that records the time of
 * every input it decodes. Inputs queued out of order are decoded by time, up to the playback
 * position. Output waits for a free output buffer, and the end-of-stream input is delivered last.
 */
package app.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleSubtitleDecoderTest {

    /**
     * decode only appends the input time to decoded, and a subtitle is always reported and empty,
     * so the test sees exactly which inputs were decoded and in what order.
     */
    static final class RecordingDecoder extends SimpleSubtitleDecoder {
        final List<Long> decoded = new ArrayList<>();

        @Override
        public String getName() {
            return "recording";
        }

        @Override
        public void decode(com.google.android.exoplayer2.text.SubtitleInputBuffer inputBuffer) {
            decoded.add(inputBuffer.timeUs);
        }

        @Override
        public boolean isSubtitleAvailable() {
            return true;
        }

        @Override
        public Subtitle createSubtitle() {
            return new Subtitle() {
                public int getNextEventTimeIndex(long timeUs) { return C.INDEX_UNSET; }
                public int getEventTimeCount() { return 0; }
                public long getEventTime(int index) { return 0; }
                public List<Cue> getCues(long timeUs) { return Collections.emptyList(); }
            };
        }
    }

    /**
     * Takes a fresh input buffer from the decoder, stamps its time and optional end-of-stream
     * flag, and queues it back.
     */
    private static void queue(RecordingDecoder decoder, long timeUs, boolean endOfStream) {
        SubtitleInputBuffer buffer = decoder.dequeueInputBuffer();
        buffer.timeUs = timeUs;
        if (endOfStream) {
            buffer.addFlag(C.BUFFER_FLAG_END_OF_STREAM);
        }
        decoder.queueInputBuffer(buffer);
    }

    @Test
    public void decodesQueuedInputInTimeOrderUpToThePosition() {
        RecordingDecoder decoder = new RecordingDecoder();
        queue(decoder, 0, true);
        queue(decoder, 300, false);
        queue(decoder, 100, false);
        queue(decoder, 50, false);

        // At position 200 the inputs at 50 and 100 are due and 300 is not, so two outputs come out
        // in time order although they were queued as 300, 100, 50.
        decoder.setPositionUs(200);
        SubtitleOutputBuffer first = decoder.dequeueOutputBuffer();
        assertEquals(50, first.timeUs);
        SubtitleOutputBuffer second = decoder.dequeueOutputBuffer();
        assertEquals(100, second.timeUs);
        // both output buffers are out: nothing more until one is released
        decoder.setPositionUs(1000);
        assertNull(decoder.dequeueOutputBuffer());
        // Even at position 1000 the input at 300 stays undecoded while no output buffer is free.
        assertEquals(List.of(50L, 100L), decoder.decoded);

        first.release();
        // Releasing one output buffer makes room for the input at 300 to be decoded.
        assertEquals(300, decoder.dequeueOutputBuffer().timeUs);
        second.release();
        // the end-of-stream buffer comes last, whatever its time
        assertTrue(decoder.dequeueOutputBuffer().isEndOfStream());
        assertEquals(List.of(50L, 100L, 300L), decoder.decoded);
    }
}
