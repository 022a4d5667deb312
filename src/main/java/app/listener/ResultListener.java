/*
 * Single-method callback through which a result value is handed to a listener.
 */
package app.listener;

import a2.n;

public interface ResultListener {
    void onResult(n result);
}
