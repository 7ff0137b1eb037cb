/*
 * Abstract callback holding an Activity, with success and failure hooks that subclasses implement.
 */
package ro.ixvoza.salvamontapp.utils;

import android.app.Activity;

public abstract class WaitForInternetCallback {
	protected Activity mActivity;
	public abstract void onConnectionSuccess();
	public abstract void onConnectionFailure();

	public WaitForInternetCallback(Activity activity) {
		mActivity = activity;
	}
}
