/*
 * Hands out one shared CountFlags with a limit of 1000. It is typed as Object, so callers must
 * cast it.
 */
package flags;

import java.util.function.Supplier;

/**
 * Supplies the app's CountFlags (app.support.StorageProtocolHelper reads them).
 */
public final class CountFlagsSupplier implements Supplier<Object> {
    public static final CountFlagsSupplier INSTANCE = new CountFlagsSupplier();

    private final CountFlags flags = new CountFlags(1000L);

    @Override
    public Object get() {
        return flags;
    }
}
