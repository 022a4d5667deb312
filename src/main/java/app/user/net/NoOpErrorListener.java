package app.user.net;

import n1.q_2;
import n1.v_2;

/**
 * Error listener that ignores failures.
 */
public final class NoOpErrorListener implements q_2.a_2 {
    @Override
    public final void a(v_2 error) {

    }
}
