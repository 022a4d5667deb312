package e8;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the context-menu library's settings: row height, the items, close on outside tap. */
public class MenuParams implements Parcelable {
    public int actionBarSize;
    public List<MenuItemModel> menuItems = new ArrayList<>();
    public boolean closableOutside;

    public MenuParams() {
    }

    protected MenuParams(Parcel in) {
        actionBarSize = in.readInt();
        in.readTypedList(menuItems, MenuItemModel.CREATOR);
        closableOutside = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionBarSize);
        dest.writeTypedList(menuItems);
        dest.writeByte((byte) (closableOutside ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuParams> CREATOR = new Creator<MenuParams>() {
        @Override
        public MenuParams createFromParcel(Parcel in) {
            return new MenuParams(in);
        }

        @Override
        public MenuParams[] newArray(int size) {
            return new MenuParams[size];
        }
    };
}
