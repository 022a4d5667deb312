/*
 * A callback that takes no arguments and returns nothing.
 */
package app.request2;

public interface VoidCallback {
    void call();
}
