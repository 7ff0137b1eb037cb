package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.dbTrackDetailModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.SyncHelper;

public class UploadTest extends AppTest {

    static dbHandler db() {
        return dbHandler.getInstance(TrackingTest.app());
    }

    static void storePoint(String trackId, String type, double lat) {
        dbTrackDetailModel point = new dbTrackDetailModel();
        point.settrackid(trackId);
        point.settype(type);
        point.setdate("2026-07-01 10:00:00");
        point.setlat(String.valueOf(lat));
        point.setlon("25.5");
        point.setalt("1500");
        point.setconntype("gps");
        point.setbatlevel("80");
        point.setphoneno("");
        db().addTrack(point);
    }

    @Test
    public void unsyncedPointsArePostedAndMarkedSyncedAndFailedOnesStay() throws Exception {
        TrackingTest.loggedIn("ilie");
        storePoint("U1", "start", 45.1);
        storePoint("U1", "track", 45.2);
        SyncHelper sync = new SyncHelper(TrackingTest.app());
        sync.start();
        idleUntil(() -> db().getAllTracksNotSync().isEmpty());
        assertEquals(2, TrackingTest.events("U1"));

        String trackingUrl = Config.trackingUrl;
        Config.trackingUrl = backend.baseUrl() + "/phone_app/missing.php";
        try {
            storePoint("U1", "track", 45.3);
            sync.start();
            Thread.sleep(1000);
            List<dbTrackDetailModel> left = db().getAllTracksNotSync();
            assertEquals(1, left.size());
            assertEquals("45.3", left.get(0).getlat());
        } finally {
            Config.trackingUrl = trackingUrl;
        }
    }

    @Test
    public void serviceBroadcastsFixesRecordsOnlyWhileUnboundAndUploadsAfterMoreThanTwoPoints() throws Exception {
        TrackingTest.loggedIn("victor");
        // On Wi-Fi with mobile data off the service still uploads.
        ConnectivityManager cm = (ConnectivityManager) TrackingTest.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        db().saveLastTrackId("S1");
        TrackingActivityService service = Robolectric.buildService(TrackingActivityService.class).create().get();
        service.onBind(new Intent());
        service.startLocationUpdates();
        assertEquals(1, TrackingTest.notifications());

        List<Location> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(TrackingTest.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getParcelableExtra("ro.ixvoza.salvamontapp.location"));
            }
        }, new IntentFilter("ro.ixvoza.salvamontapp.broadcast"));
        TrackingTest.moveTo(45.0, 25.0);
        assertEquals(0, db().getAllTracks("S1").size());
        assertEquals(45.0, received.get(0).getLatitude(), 0);

        service.onUnbind(new Intent());
        TrackingTest.moveTo(45.01, 25.0);
        TrackingTest.moveTo(45.02, 25.0);
        assertEquals(2, db().getAllTracks("S1").size());
        Thread.sleep(300);
        assertEquals(0, TrackingTest.events("S1"));
        TrackingTest.moveTo(45.03, 25.0);
        assertEquals(3, db().getAllTracks("S1").size());
        idleUntil(() -> TrackingTest.events("S1") == 3 && db().getAllTracksNotSync().isEmpty());

        service.stopLocationUpdates();
        assertEquals(0, TrackingTest.notifications());
        TrackingTest.moveTo(45.04, 25.0);
        assertEquals(3, db().getAllTracks("S1").size());
    }
}
