/*
 * Captures a throwable's localized message, class name and stack trace, with the trace passed
 * through the given filter, and turns the whole cause chain into nested ThrowableInfo objects.
 */
package app.crash;

/**
 * Class holding information about a throwable and its causes.
 */
public final class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(final Throwable throwable, final StackTraceFilter stackTraceFilter) {
        this.message = throwable.getLocalizedMessage();
        this.className = throwable.getClass().getName();
        this.stackTrace = stackTraceFilter.filter(throwable.getStackTrace());

        final Throwable cause = throwable.getCause();
        // Recursion stops at the first throwable whose getCause returns null, and every level uses
        // the same filter.
        this.cause = (cause != null) ? new ThrowableInfo(cause, stackTraceFilter) : null;
    }
}
