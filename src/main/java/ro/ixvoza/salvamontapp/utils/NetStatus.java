/*
 * Reports whether Wi-Fi or mobile data is connected, through one static instance. getInstance
 * stores the application context in a static field and returns that instance. isOnline queries
 * ConnectivityManager through the context passed to it instead.
 */
package ro.ixvoza.salvamontapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetStatus {

	ConnectivityManager connectivityManager;
	NetworkInfo wifiInfo, mobileInfo;
	boolean connected = false;
	/**
	 * The single shared instance. getInstance only overwrites the static context, with the application context, and returns it.
	 */
	private static NetStatus instance = new NetStatus();
	static Context context;

	public static NetStatus getInstance(Context ctx) {
		context = ctx.getApplicationContext();
		return instance;
	}

	public boolean isOnline(Context context) {
		connected = false;
		// getNetworkInfo returns null for a network type the device lacks; the resulting exception
		// is caught and isOnline returns false.
		try {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			NetworkInfo mobileInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// && binds tighter than ||, so the result is true when either network is both
			// available and CONNECTED.
			if (wifiInfo.isAvailable()
					&& wifiInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
					|| mobileInfo.isAvailable()
					&& mobileInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				connected = true;
			}
			return connected;

		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
			Log.v("connectivity", e.toString());
		}

		return connected;

	}

}
