package app.questions;

import n1.q_2;
import n1.v_2;

/**
 * Error callback with an empty body, so request failures are dropped without any visible effect.
 */
public final class IgnoreErrorListener implements q_2.a_2 {
    @Override
    public void a(v_2 error) {

    }
}
