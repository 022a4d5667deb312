package listeners;

/**
 * Told when a state or attachment flag changes (app.support.StorageProtocolHelper implements it).
 */
public interface AttrCallback {
    void onStateChanged(boolean newState);

    void onAttachedChanged(boolean visible);
}
