/*
 * Checks stack-trace trimming at a limit of 1024 frames. The depth filter keeps the first 512 and
 * last 512 frames of a longer trace. The chained filter tries its filters in order and stops at
 * the first short-enough result. ThrowableInfo applies a filter to each throwable in a cause
 * chain.
 */
package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class StackTraceTest {

    /**
     * Builds frames whose method name and line number carry their index, so array comparisons show
     * exactly which frames survived.
     */
    static StackTraceElement[] trace(int length) {
        StackTraceElement[] trace = new StackTraceElement[length];
        for (int i = 0; i < length; i++) {
            trace[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        }
        return trace;
    }

    @Test
    public void depthFilterKeepsBothEndsAndDropsTheMiddle() {
        StackTraceElement[] full = trace(3000);
        StackTraceElement[] trimmed = new DepthStackTraceFilter().filter(full);
        assertEquals(1024, trimmed.length);
        assertArrayEquals(Arrays.copyOfRange(full, 0, 512), Arrays.copyOfRange(trimmed, 0, 512));
        // For 3000 frames the kept tail is indexes 2488 to 2999, placed at 512 to 1023 of the
        // result.
        assertArrayEquals(Arrays.copyOfRange(full, 3000 - 512, 3000), Arrays.copyOfRange(trimmed, 512, 1024));

        StackTraceElement[] shortTrace = trace(1024);
        // A trace of exactly 1024 frames is not over the limit and comes back as the same array.
        assertSame(shortTrace, new DepthStackTraceFilter().filter(shortTrace));
    }

    @Test
    public void chainStopsAtTheFirstFilterThatIsShortEnough() {
        StackTraceElement[] full = trace(2000);
        StackTraceFilter noop = t -> t;
        StackTraceFilter firstHundred = t -> Arrays.copyOf(t, 100);
        int[] laterCalls = {0};
        StackTraceFilter later = t -> { laterCalls[0]++; return t; };

        StackTraceElement[] result = new ChainedStackTraceFilter(noop, firstHundred, later).filter(full);
        assertArrayEquals(Arrays.copyOf(full, 100), result);
        // noop leaves 2000 frames, still too long, so firstHundred runs; its 100 frames end the
        // chain before later is ever called.
        assertEquals(0, laterCalls[0]);

        // none short enough: the depth fallback trims the result
        assertEquals(1024, new ChainedStackTraceFilter(noop).filter(full).length);
        StackTraceElement[] shortTrace = trace(10);
        // An input already within the limit is returned as is, before any filter runs;
        // firstHundred would otherwise have made a new 100-slot copy.
        assertSame(shortTrace, new ChainedStackTraceFilter(firstHundred).filter(shortTrace));
    }

    @Test
    public void throwableInfoFiltersEveryLevelOfTheCauseChain() {
        IllegalStateException root = new IllegalStateException("root cause");
        root.setStackTrace(trace(1500));
        RuntimeException top = new RuntimeException("top", root);
        top.setStackTrace(trace(5));

        ThrowableInfo info = new ThrowableInfo(top, new ChainedStackTraceFilter());
        assertEquals("top", info.message);
        assertEquals("java.lang.RuntimeException", info.className);
        assertEquals(5, info.stackTrace.length);
        assertEquals("root cause", info.cause.message);
        assertEquals("java.lang.IllegalStateException", info.cause.className);
        // With no filters the 5-frame top trace is kept whole, and the 1500-frame cause is cut to
        // 1024 by the depth fallback.
        assertEquals(1024, info.cause.stackTrace.length);
        assertNull(info.cause.cause);
    }
}
