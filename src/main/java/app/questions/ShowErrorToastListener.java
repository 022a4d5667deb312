package app.questions;

import android.widget.Toast;

import com.velmeto.guru.Utils.App;

import n1.q_2;
import n1.v_2;

// Shows error message via Toast
public final class ShowErrorToastListener implements q_2.a_2 {
    @Override
    public final void a(v_2 apiError) {
        // Shows the error's own message; duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(App.getInstance().getApplicationContext(), apiError.getMessage(), 0).show();
    }
}
