package e8;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the context-menu library's menu item: a title and an icon given as a drawable, a
 * bitmap or a resource id; iconColor, when not 0, is the row's background colour.
 */
public class MenuItemModel implements Parcelable {
    public String title;
    public Drawable drawable;
    public int iconResource;
    public int iconColor;
    public Bitmap bitmap;

    public MenuItemModel() {
    }

    public MenuItemModel(String title) {
        this.title = title;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getIcon(Context context) {
        if (drawable != null) return drawable;
        if (bitmap != null) return new BitmapDrawable(context.getResources(), bitmap);
        if (iconResource != 0) return context.getResources().getDrawable(iconResource);
        return null;
    }

    protected MenuItemModel(Parcel in) {
        title = in.readString();
        iconResource = in.readInt();
        iconColor = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bitmap image = bitmap;
        if (image == null && drawable != null) {
            int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
            image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable;
            copy.setBounds(0, 0, w, h);
            copy.draw(new Canvas(image));
        }
        dest.writeString(title);
        dest.writeInt(iconResource);
        dest.writeInt(iconColor);
        dest.writeParcelable(image, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuItemModel> CREATOR = new Creator<MenuItemModel>() {
        @Override
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        @Override
        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };
}
