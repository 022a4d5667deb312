/*
 * Touch listener that dismisses the soft keyboard for the profile screen's window, reaching the
 * activity through the owning click listener.
 */
package app.screens;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velmeto.guru.activity.ViewProfileActivity;

public final class HideKeyboardTouchListener implements View.OnTouchListener {

    public final ViewProfileActivity.ProfileClickListener owner;

    public HideKeyboardTouchListener(final ViewProfileActivity.ProfileClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        InputMethodManager in = (InputMethodManager) owner.activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        try {
            // Any exception here, such as from a null email field, is only logged so the touch
            // still goes through.
            in.hideSoftInputFromWindow(owner.activity.emailEdit.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
