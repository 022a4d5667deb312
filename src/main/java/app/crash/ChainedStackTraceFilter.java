package app.crash;

/**
 * A StackTraceFilter which delegates to other filters and
 * keeps filtering traces until they are no longer than 1024 elements.
 */
public final class ChainedStackTraceFilter implements StackTraceFilter {
    /**
     * Filters run in the given order, and the chain stops at the first one whose output is 1024
     * elements or fewer.
     */
    public final StackTraceFilter[] filters;

    // Used as a fallback if the filters can't reduce the trace size.
    public final DepthStackTraceFilter fallback;

    /**
     * With no filters, any trace longer than 1024 goes straight to the depth fallback.
     */
    public ChainedStackTraceFilter(final StackTraceFilter... filters) {
        this.filters = filters;
        this.fallback = new DepthStackTraceFilter();
    }

    @Override
    public StackTraceElement[] filter(final StackTraceElement[] stackTrace) {
        // A trace already within the limit comes back as the same array.
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }

        StackTraceElement[] result = stackTrace;
        for (final StackTraceFilter filter : this.filters) {
            // if we've filtered enough, stop.
            if (result.length <= 1024) {
                break;
            }

            result = filter.filter(stackTrace);
        }

        // if we couldn't filter enough, fall back to a generic filter which
        // just prunes to a constant length (dropping elements from the middle).
        return result.length > 1024 ? this.fallback.filter(result) : result;
    }
}
