package app.questions;

import n1.q_2;
import n1.v_2;

/**
 * Error callback that does nothing, so a failed request changes nothing on screen.
 */
public final class SilentErrorListener implements q_2.a_2 {
    @Override
    public void a(v_2 error) {
    }
}
