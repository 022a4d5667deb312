package flags;

import java.util.function.Supplier;

/**
 * Supplies the app's ServiceFlags (app.support.ConfigSource and TransportLogger read them).
 */
public final class ServiceFlagsSupplier implements Supplier<Object> {
    public static final ServiceFlagsSupplier INSTANCE = new ServiceFlagsSupplier();

    private final ServiceFlags flags = new ServiceFlags(100L, Boolean.FALSE);

    @Override
    public Object get() {
        return flags;
    }
}
