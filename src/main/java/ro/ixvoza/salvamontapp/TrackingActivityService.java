/*
 * Foreground location service that records the user's position as track points and pushes them to
 * the server. Bound screens receive every fix through a local broadcast. Recording and syncing
 * happen only while no client is bound and the persisted "requesting updates" flag is true.
 * Binding turns sync off, and the last unbind re-evaluates it from that flag. startLocationUpdates
 * and stopLocationUpdates also move the service into and out of the started, foreground state,
 * tracked by isServiceRunning.
 */
package ro.ixvoza.salvamontapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.models.dbTrackDetailModel;
import ro.ixvoza.salvamontapp.utils.Prefs;
import ro.ixvoza.salvamontapp.utils.SyncHelper;

public class TrackingActivityService extends Service {

    private static final String TAG = TrackingActivityService.class.getSimpleName();

    private static final String PACKAGE_NAME = "ro.ixvoza.salvamontapp";
    private static final String EXTRA_STARTED_FROM_NOTIFICATION = PACKAGE_NAME + ".started_from_notification";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Updates are requested every 30 s but accepted as often as every 10 s, and only after the
     * device moves at least 50 m.
     */
    private static final long UPDATE_INTERVAL_IN_MS = 30000L;
    private static final long UPDATE_FASTEST_INTERVAL_IN_MS = 10000L;
    private static final float UPDATE_SMALLEST_DISPLACEMENT_IN_METERS = 50.0F;
    /**
     * Fixed ID, so repeated startForeground calls reuse the same notification.
     */
    private static final int NOTIFICATION_ID = 12345678;
    private static final String CHANNEL_ID = "channel_01";
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Handler mServiceHandler;
    private LocationRequest mLocationRequest;
    private Location mLocation;
    private SyncHelper syncHelper;
    /**
     * Action and extra used for the per-fix local broadcast that bound screens listen for.
     */
    static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    /**
     * True only between the last unbind and the next bind, and only if updates were requested. It
     * gates both addTrack and sync.
     */
    private boolean isSyncAllowed = false;
    /**
     * Counts stored points since the last sync start. sync compares it against 2 and resets it to
     * 0 after starting SyncHelper.
     */
    private int tracksAddedFromLastSync = 0;
    /**
     * Guards start and stop of foreground mode so each is done once per transition.
     */
    private boolean isServiceRunning = false;

    @Override
    public void onCreate() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                onNewLocation(locationResult.getLastLocation());
            }
        };
        // The request must exist before startLocationUpdates uses mLocationRequest.
        // getLastLocation seeds mLocation asynchronously so a position can be known before the
        // first update.
        createLocationRequest();
        getLastLocation();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creates the "channel_01" channel that getNotification posts to; this is separate from
        // the TRACKING channel created in the Application.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        syncHelper = new SyncHelper(this);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // Relaunches from the notification pass this extra; otherwise it defaults to false.
        boolean startedFromNotification = intent.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false);
        startForegroundServiceIfNecessary(startedFromNotification);
        // The system does not recreate the service after a kill; tracking resumes only when a
        // client starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        // While a screen is bound, the screen shows positions itself, so points are not stored and
        // any running sync is stopped.
        disableSync();
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind()");
        disableSync();
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind = last client unbound from service");
        // The last client left, so storing and syncing resume only if the persisted flag says
        // updates are still requested.
        allowOrDisallowSync();
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops pending work and ends the HandlerThread's looper after queued messages finish.
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quitSafely();
    }

    public void startLocationUpdates() {
        Log.i(TAG, "startLocationUpdates");
        try {
            // Callbacks run on the looper of the calling thread, normally the bound screen's main
            // thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
            // The persisted flag is what allowOrDisallowSync later reads on unbind.
            TrackingActivityUtils.setRequestingLocationUpdates(this, true);
            // Switches to started, foreground mode so updates continue after clients unbind.
            startForegroundServiceIfNecessary(false);
        } catch (SecurityException unlikely) {
            unlikely.printStackTrace();
        }
    }

    public void stopLocationUpdates() {
        Log.i(TAG, "stopLocationUpdates");
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            TrackingActivityUtils.setRequestingLocationUpdates(this, false);
            // Leaves foreground mode and stops itself. Once no client is bound, the service can be
            // destroyed.
            stopForegroundServiceIfNecessary();
        } catch (SecurityException unlikely) {
            unlikely.printStackTrace();
        }
    }

    private void startForegroundServiceIfNecessary(boolean startedFromNotification) {
        Log.i(TAG, "startForegroundServiceIfNecessary(" + startedFromNotification + ")");
        try {
            if (isServiceRunning) {
                Log.i(TAG, "startForegroundServiceIfNecessary(): service is running");
            } else {
                Log.i(TAG, "startForegroundServiceIfNecessary(): service will be started as foreground");
                // Starting the service on top of binding keeps it alive when every client unbinds.
                startService(new Intent(getApplicationContext(), TrackingActivityService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10 the foreground type must declare location use for background
                    // location access to continue.
                    startForeground(NOTIFICATION_ID, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                } else {
                    startForeground(NOTIFICATION_ID, getNotification());
                }
                // Set only after startForeground succeeds; if it throws, the flag stays false and
                // a later call retries.
                isServiceRunning = true;
                Log.i(TAG, "startForegroundServiceIfNecessary(): service started as foreground successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopForegroundServiceIfNecessary() {
        Log.i(TAG, "stopForegroundServiceIfNecessary");
        try {
            if (!isServiceRunning) {
                Log.i(TAG, "stopForegroundServiceIfNecessary(): service is not running");
            } else {
                Log.i(TAG, "stopForegroundServiceIfNecessary(): service will be stopped");
                stopForeground(true);
                stopSelf();
                isServiceRunning = false;
                Log.i(TAG, "stopForegroundServiceIfNecessary(): service stopped successfully");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Notification getNotification() {
        // Uses the current time as the request code, so each call creates a distinct PendingIntent
        // instead of updating a previous one.
        int rCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(this, TrackingActivity.class);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23; earlier versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, rCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, rCode, intent, 0);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.tracking_notification_title))
                .setContentText(getString(R.string.tracking_notification_foreground_message))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_tracking_notif)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_tracking_big_notif))
                .setTicker(getString(R.string.tracking_notification_title))
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        return builder.build();
    }

    private void getLastLocation() {
        try {
            mFusedLocationClient.getLastLocation()
                    .addOnCompleteListener(task -> {
                                // A successful task can still return null when the device has no
                                // cached fix. In that case mLocation stays unset until the first
                                // update.
                                if (task.isSuccessful() && task.getResult() != null) {
                                    mLocation = task.getResult();
                                } else {
                                    Log.w(TAG, "Failed to get location.");
                                }});
        } catch (SecurityException unlikely) {
            unlikely.printStackTrace();
        }
    }

    private void onNewLocation(Location location) {
        try {
            Log.i(TAG, "onNewLocation: " + location);
            // Stored before use so addTrack reads this same fix through mLocation.
            mLocation = location;
            // Bound screens registered for ACTION_BROADCAST receive each fix.
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent(ACTION_BROADCAST).putExtra(EXTRA_LOCATION, location));
            // Order matters: the time is saved first, then the point is stored and counted, and
            // only then can sync see the new count.
            if (isSyncAllowed) {
                Log.i(TAG, "isSyncAllowed == true");
                saveLocationTime();
                addTrack();
                sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createLocationRequest() {
        mLocationRequest =
                LocationRequest.create()
                        .setInterval(UPDATE_INTERVAL_IN_MS)
                        .setFastestInterval(UPDATE_FASTEST_INTERVAL_IN_MS)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setWaitForAccurateLocation(true)
                        .setMaxWaitTime(UPDATE_FASTEST_INTERVAL_IN_MS)
                        .setSmallestDisplacement(UPDATE_SMALLEST_DISPLACEMENT_IN_METERS);
    }

    private void saveLocationTime() {
        try {
            // Wall-clock time of the last stored fix, kept in app preferences.
            Prefs.setLong(this, "tracking_location_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getBatteryLevel() {
        int batLevel = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
            // registering anything.
            Intent batteryStatus = registerReceiver(null, ifilter);
            // This is the raw level, not scaled by EXTRA_SCALE. It returns 0 when the extra is
            // missing or any step throws.
            batLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batLevel;
    }

    private String getNowDate() {
        // Local time zone and default locale, for example "2024-03-05 14:07:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return  simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    private void addTrack(){
        try {
            Log.i(TAG, "addTrack: {");
            dbHandler db = dbHandler.getInstance(this);
            // The new point is attached to the most recent track in the database.
            String lastID = db.getLastTrackId();
            // Altitude is truncated toward zero, so 1234.9 m is stored as "1234".
            int alt = (int) mLocation.getAltitude();
            dbTrackDetailModel mTrackDetail = new dbTrackDetailModel();
            mTrackDetail.setdate(this.getNowDate());
            mTrackDetail.settype("track");
            mTrackDetail.settrackid(lastID);
            mTrackDetail.setlat(""+mLocation.getLatitude());
            mTrackDetail.setlon(""+mLocation.getLongitude());
            mTrackDetail.setalt(""+alt);
            // Records the location provider name in the conntype field.
            mTrackDetail.setconntype(""+mLocation.getProvider());
            mTrackDetail.setbatlevel(""+getBatteryLevel());
            mTrackDetail.setphoneno(UserModel.getUserPhone(this));
            db.addTrack(mTrackDetail);
            // Also stores the position as the last known point, separately from the track row.
            db.saveLastPoint("" + mLocation.getLatitude(), "" + mLocation.getLongitude());
            // Counted only after both database writes succeed; an exception skips the increment.
            tracksAddedFromLastSync++;
            Log.i(TAG, "addTrack: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sync() {
        try {
            Log.i(TAG, "sync: {");
            // Checked again because sync can be reached independently of onNewLocation's guard.
            if (isSyncAllowed) {
                Log.i(TAG, "sync: isSyncAllowed == true");
                // Only sync once more than two tracks have been stored since the last sync
                if (tracksAddedFromLastSync > 2) {
                    Log.i(TAG, "syncTracksCount > 2");
                    // Without connectivity the counter is not reset, so every following fix
                    // retries until a connection is available.
                    if (hasInternetConnectivity()) {
                        Log.i(TAG, "hasInternetConnectivity() == true");
                        // Recreated here because a null helper would otherwise stop syncing.
                        if (syncHelper == null) {
                            syncHelper = new SyncHelper(this);
                        }
                        syncHelper.start();
                        tracksAddedFromLastSync = 0;
                    }
                }
            }
            Log.i(TAG, "sync: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasInternetConnectivity() {
        try {
            final ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Requires an available network in the CONNECTED state. Any exception, including no
            // active network, results in false.
            if (activeNetwork.isAvailable() &&
                    NetworkInfo.DetailedState.CONNECTED == activeNetwork.getDetailedState()){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void allowOrDisallowSync() {
        try {
            Log.i(TAG, "allowOrDisallowSync: {");
            // Reads the flag written by startLocationUpdates and stopLocationUpdates, so the
            // decision holds even after the service is recreated.
            if (TrackingActivityUtils.getRequestingLocationUpdates(this)) {
                Log.i(TAG, "allowOrDisallowSync: getRequestingLocationUpdates == true, so isSyncAllowed = true");
                isSyncAllowed = true;
            } else {
                Log.i(TAG, "allowOrDisallowSync: getRequestingLocationUpdates == false, so isSyncAllowed = false;");
                isSyncAllowed = false;
            }
            Log.i(TAG, "allowOrDisallowSync: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableSync() {
        try {
            Log.i(TAG, "disableSync: {");
            isSyncAllowed = false;
            if (syncHelper != null) {
                syncHelper.stop();
            }
            Log.i(TAG, "disableSync: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound clients call getService to reach startLocationUpdates and stopLocationUpdates directly
     * in the same process.
     */
    public class LocalBinder extends Binder {
        TrackingActivityService getService() {
            return TrackingActivityService.this;
        }
    }

}
