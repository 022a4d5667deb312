/*
 * Callback told whether something should now be shown or hidden.
 */
package app.api;

public interface VisibilityListener {
    void applyVisibility(boolean visible);
}
