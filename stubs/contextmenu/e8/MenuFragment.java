package e8;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import f8.MenuItemClickListener;
import f8.MenuItemLongClickListener;

/**
 * Stand-in for the context-menu library's dialog fragment: shows the items of the MenuParams
 * argument "BUNDLE_MENU_PARAMS" as rows (title, then icon) at the top right, closes on a tap and
 * reports the row's position to the listeners.
 */
public class MenuFragment extends DialogFragment {
    public static final String TAG = "MenuFragment";
    public MenuItemClickListener clickListener;
    public MenuItemLongClickListener longClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MenuParams params = requireArguments().getParcelable("BUNDLE_MENU_PARAMS");
        Context context = requireContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        if (params.closableOutside) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < params.menuItems.size(); i++) {
            list.addView(createRow(context, params.menuItems.get(i), i, params.actionBarSize));
        }
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private View createRow(Context context, MenuItemModel item, final int position, int size) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        row.setBackgroundColor(item.iconColor != 0 ? item.iconColor : Color.WHITE);
        if (item.title != null) {
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTextColor(Color.DKGRAY);
            title.setPadding(size / 3, 0, size / 3, 0);
            row.addView(title);
        }
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getIcon(context));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setPadding(size / 4, size / 4, size / 4, size / 4);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) clickListener.onMenuItemClick(v, position);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dismiss();
                if (longClickListener != null) longClickListener.onMenuItemLongClick(v, position);
                return true;
            }
        });
        return row;
    }
}
