/*
 * Holds a fixed Android context together with a mutable enabled flag and label.
 */
package app.common;

import android.content.Context;

public final class ContextHolder {

    public final Context context;
    public boolean enabled = false;

    public String label;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
