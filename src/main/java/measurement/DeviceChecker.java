package measurement;

/**
 * A source of one configuration value (app.support's flag readers implement it).
 */
public interface DeviceChecker {
    Object getConfigValue();
}
