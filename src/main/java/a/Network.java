/*
 * Reports whether the device's mobile data link is up, from ConnectivityManager's info for the
 * mobile network type.
 */
package a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
    /**
     * True when the mobile network is available and connected. Wi-Fi does not count.
     */
    public static boolean hasMobileDataEnabled(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This is null on a device with no mobile network type, and the check below then gives
            // false.
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return mobile != null && mobile.isAvailable()
                    && mobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
        } catch (Exception e) {
            // A failure such as a null context is printed and reported as no mobile data.
            e.printStackTrace();
        }
        return false;
    }
}
