/*
 * Answers whether the device is online by passing the App-wide context to
 * AppColors.isNetworkAvailable.
 */
package app.util;

import com.velmeto.guru.Utils.App;

public final class NetworkReceiver {

    private NetworkReceiver() {
    }

    public static boolean isOnline() {
        return AppColors.isNetworkAvailable(App.getAppContext());
    }
}
