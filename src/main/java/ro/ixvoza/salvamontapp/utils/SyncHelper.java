/*
 * Uploads locally stored tracking points that are not yet synchronized, one HTTPS POST per point,
 * on a background thread. start() launches at most one worker at a time, guarded by isJobStarted.
 * stop() only sets a flag that the worker checks between points, so a request already in flight
 * still finishes. When the loop ends, normally or through an exception, both flags are cleared so
 * a later start() can run again.
 */
package ro.ixvoza.salvamontapp.utils;

import a.HttpsPostRequest;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.models.dbTrackDetailModel;

public class SyncHelper {
	private final static String TAG = "SyncHelper";

	private final Context ctx;
	
	private volatile boolean isJobStarted = false;
	private volatile boolean isStopRequested = false;
	private dbHandler db;

	public SyncHelper(Context context) {
		ctx = context;
	}

	public synchronized void start() {
		try {
			if (isJobStarted == false) {
				// Set here, not on the new thread, so a second start() or a stop() right after
				// this one sees them.
				isJobStarted = true;
				isStopRequested = false;
				Thread rsyncThread = new Thread(this::rsync);
				rsyncThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		isStopRequested = true;
	}

	/**
	 * Uploads the tracking points not yet synchronized, until a stop is requested
	 */
	private void rsync() {
		try {
			db = dbHandler.getInstance(ctx);

			for (dbTrackDetailModel tm : db.getAllTracksNotSync()) {
				// Checked before each point, never in the middle of a request.
				if (isStopRequested)
					break;

				req(tm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isJobStarted = false;
		isStopRequested = false;
	}
	
	private void req(dbTrackDetailModel tm) {
		try {
			Log.d(TAG, "----------------------------");
			Log.d(TAG, "req start");

			String date = tm.getdate();
			Log.d(TAG, "req event_type = "+tm.gettype());
			// The same date fills start_date, end_date and date, so each point is sent with
			// identical start and end values.
			HttpsPostRequest post = new HttpsPostRequest(Config.trackingUrl,
					StandardCharsets.UTF_8, 50000, 50000);
			post.addParam("user_id", UserModel.getUserId(ctx));
			post.addParam("thread_id", "0");
			post.addParam("title", "Tracking");
			post.addParam("start_date", date);
			post.addParam("end_date", date);
			post.addParam("track_id", tm.gettrackid());
			post.addParam("date", date);
			post.addParam("finished", "");
			post.addParam("event_type", tm.gettype());
			post.addParam("latitude", tm.getlat());
			post.addParam("longitude", tm.getlon());
			post.addParam("altitude", tm.getalt());
			post.addParam("connection_type", tm.getconntype());
			post.addParam("battery_level", tm.getbatlevel());
			post.addParam("phone_number", UserModel.getUserPhone(ctx));

			// The response is only logged; its content is never checked.
			Log.d(TAG, "req response = "+post.sendAndWaitResponse());

			// Reached only if sending did not throw; a failure skips syncTrack for this point, and
			// the loop moves on to the next one.
			db.syncTrack(tm);
			Log.d(TAG, "req syncTrack done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
