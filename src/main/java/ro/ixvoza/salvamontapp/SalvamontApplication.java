/*
 * Sets up process-wide state when the app starts: it opens the shared database handle and, on
 * Android 8 and later, registers the high-importance tracking notification channel.
 */
package ro.ixvoza.salvamontapp;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import ro.ixvoza.salvamontapp.db.dbHandler;

public class SalvamontApplication extends Application{

	/**
	 * Singleton from dbHandler.getInstance, kept for the process lifetime so components can reach
	 * it through the Application object.
	 */
	public dbHandler db;
	private static final String TRACKING_CHANNEL_ID = "TRACKING";

	@Override
	public void onCreate() {
		super.onCreate();
		db=dbHandler.getInstance(getApplicationContext());
		createNotificationChannels();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void createNotificationChannels() {
		// Notification channels exist only from API 26, so older devices skip registration
		// entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel serviceChannel = new NotificationChannel(
					TRACKING_CHANNEL_ID,
					getString(R.string.tracking_channel_name),
					NotificationManager.IMPORTANCE_HIGH);
			serviceChannel.setDescription(getString(R.string.tracking_channel_description));
			NotificationManager manager = getSystemService(NotificationManager.class);
			manager.createNotificationChannel(serviceChannel);
		}
	}

}
