package app.crash;

/**
 * A StackTraceFilter which truncates results to a constant
 * depth, and throws away the middle of the depth range.
 */
public final class DepthStackTraceFilter implements StackTraceFilter {
    public final int maxDepth = 1024;

    @Override
    public StackTraceElement[] filter(final StackTraceElement[] stackTrace) {
        if (stackTrace.length <= this.maxDepth) {
            return stackTrace;
        }

        // keep the first and the last elements, dropping the middle of the trace.
        final int bottomLength = this.maxDepth / 2;
        // With maxDepth 1024, the top and bottom each keep 512 elements. For an odd depth the top
        // keeps the extra one.
        final int topLength = this.maxDepth - bottomLength;

        // A longer input always yields exactly maxDepth elements.
        final StackTraceElement[] filtered = new StackTraceElement[this.maxDepth];
        System.arraycopy(stackTrace, 0, filtered, 0, topLength);
        System.arraycopy(stackTrace, stackTrace.length - bottomLength, filtered, topLength, bottomLength);
        return filtered;
    }
}
