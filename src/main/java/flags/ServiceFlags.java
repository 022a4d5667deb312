package flags;

/**
 * A service flag: a numeric limit and a default value.
 */
public final class ServiceFlags {
    private final long limit;
    private final Object defaultValue;

    public ServiceFlags(long limit, Object defaultValue) {
        this.limit = limit;
        this.defaultValue = defaultValue;
    }

    public long getLimit() {
        return limit;
    }

    public Object getDefault() {
        return defaultValue;
    }
}
