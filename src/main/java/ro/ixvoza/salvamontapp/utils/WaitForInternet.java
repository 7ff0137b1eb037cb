package ro.ixvoza.salvamontapp.utils;

public class WaitForInternet {
	/**
	 * Checks the connection once and calls the matching outcome of the callback.
	 */
	public static void setCallback(WaitForInternetCallback callback) {
		if (NetStatus.getInstance(callback.mActivity).isOnline(callback.mActivity)) {
			callback.onConnectionSuccess();
		} else {
			callback.onConnectionFailure();
		}
	}
}
