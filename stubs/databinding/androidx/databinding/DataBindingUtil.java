// Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime is not served): setContentView only.
// The layout's root view carries the binding class name as its tag; that class's static bind(View) builds the binding.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DataBindingUtil {
    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        try {
            return (T) Class.forName(String.valueOf(root.getTag())).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No binding for layout " + activity.getResources().getResourceEntryName(layoutId), e);
        }
    }
}
