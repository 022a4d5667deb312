package measurement;

import android.util.Log;

/**
 * Logger of the storage helpers: a warning and an error channel, both written to logcat under one tag.
 */
public final class Monitor {
    public final Channel warnLog;
    public final Channel errorLog;

    public Monitor(String tag) {
        this.warnLog = new Channel(tag, Log.WARN);
        this.errorLog = new Channel(tag, Log.ERROR);
    }

    public static final class Channel {
        private final String tag;
        private final int priority;

        Channel(String tag, int priority) {
            this.tag = tag;
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, tag, message);
        }

        public void log(String message, Object arg) {
            log(message + ": " + arg);
        }

        public void log(String message, Object arg1, Object arg2) {
            log(message + ": " + arg1 + ", " + arg2);
        }
    }
}
