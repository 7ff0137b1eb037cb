/*
 * Holds two helpers: one logs an Intent's extras for debugging, and the other hides the soft
 * keyboard for an activity.
 */
package ro.ixvoza.salvamontapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.util.Iterator;
import java.util.Set;

public class UtilsHelper {
	private static final String LOG_TAG = "DUMP INTENT";

	public static void dumpIntent(Intent i) {
		Bundle bundle = i.getExtras();
		// An Intent without extras logs nothing, not even the start and end markers; otherwise
		// each extra is logged at error level as [key=value].
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			Iterator<String> it = keys.iterator();

			Log.e(LOG_TAG, "Dumping Intent start");
			while (it.hasNext()) {
				String key = it.next();
				Log.e(LOG_TAG, "[" + key + "=" + bundle.get(key) + "]");
			}
			Log.e(LOG_TAG, "Dumping Intent end");
		}
	}

	public static void hideKeyboard(final Activity activity) {
		try {
			System.out.println("Try to hide keyboard");
			// The decor view's token belongs to the whole window, so the keyboard is hidden
			// whichever view has focus; any exception is printed and swallowed.
			if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
