package flags;

/**
 * A count flag: a numeric limit.
 */
public final class CountFlags {
    private final long limit;

    public CountFlags(long limit) {
        this.limit = limit;
    }

    public long getLimit() {
        return limit;
    }
}
