package app.crash;

/**
 * Interface implemented by classes which handle trimming
 * of stacktrace elements down to the maximum supported trace size.
 */
public interface StackTraceFilter {
    /**
     * Filter stacktrace elements down to the maximum supported length.
     *
     * @param stackTrace The raw StackTraceElements from a trace API.
     * @return The filtered StackTraceElements, or the originals if already below the size threshold.
     */
    StackTraceElement[] filter(StackTraceElement[] stackTrace);
}
