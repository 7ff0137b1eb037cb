/*
 * Shows one recorded route as a summary panel, a map and a list of its points. The summary values
 * come from the launching intent's extras and are placed in the views before the map loads. When
 * the map is ready, a POST for the route's points is posted 800 ms later. Its response fills data
 * and coordinatesData in the same order, and computes the elevation delta and a maximum-speed
 * estimate. update() then draws the points, fits the camera and builds the list 3 s later.
 * Deleting the route needs a confirmation and a second POST, then finishes with RESULT_OK. handler
 * and cancelObj let onDestroy drop all pending posts and requests.
 */
package ro.ixvoza.salvamontapp.ui.MyRoutes;

import a.DateUtils;
import a.Logger;
import a.N;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidmapsextensions.Circle;
import com.androidmapsextensions.CircleOptions;
import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.ixvoza.salvamontapp.R;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.CustomClusterOptionsProvider;
import ro.ixvoza.salvamontapp.utils.DialogHelper;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

public class MyRoutesDetailActivity extends FragmentActivity {

    private static final String TAG = MyRoutesDetailActivity.class.getSimpleName();

    /**
     * Alias of this, used as the Context inside lambdas and anonymous request classes.
     */
    private MyRoutesDetailActivity act;

    private GoogleMap map;
    private ImageView deleteBtn;
    private ImageView gpsActive;
    private ImageView satBtn;
    /**
     * Tracks which map type the satellite button last chose; each tap flips it and swaps the
     * button icon.
     */
    private boolean satelliteView = false;
    /**
     * Only changes what onResume logs; nothing else reads it.
     */
    private boolean isFirstResume = true;

    /**
     * Tag set on both the load and the delete request, so one cancelPendingRequests call in
     * onDestroy cancels whichever is still queued.
     */
    private final Object cancelObj = new Object();

    /**
     * Summary strings for the info panel; delta elevation and maximum speed start as "-" and are
     * replaced after the points load.
     */
    private String detailId;
    private String detailDate;
    private String detailDistance;
    private String detailDeltaElevation;
    private String detailElapsedTime;
    private String detailAverageSpeed;
    private String detailMaximumElevation;
    private String detailMaximumSpeed;
    /**
     * Route points in server order; an index into it equals the circle's data value and the row
     * position in coordinatesData.
     */
    private ArrayList<MyRoutesDetailRow> data = new ArrayList<>();
    /**
     * All delayed work goes through this handler (load, list build, list scroll, finish after
     * delete), so one removeCallbacksAndMessages call stops it all.
     */
    private final Handler handler = new Handler();
    /**
     * Also sets the window that calculateMaximumSpeed accepts, and the fallback in update().
     */
    private double averageSpeedInKmPerH = 0;
    private double maximumSpeedInKmPerH = 0;
    /**
     * State of the previous point for the segment speed; a null date means no point has been seen
     * yet.
     */
    private Date maximumSpeedLastDate = null;
    private double maximumSpeedLastLat = 0;
    private double maximumSpeedLastLng = 0;

    /**
     * Circle currently shown as selected, so the next tap can restore it to the default look.
     */
    private Circle lastCircle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        setContentView(R.layout.activity_my_routes_detail);
        act = this;

        // Order matters: initData fills the strings that initLayout writes into the views, and
        // initMap last starts the async chain that loads the points.
        initData();
        initLayout();
        initMap();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: {");

        Log.i(TAG, "onStart: }");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: {");

        if (isFirstResume) {
            Log.i(TAG, "onResume: isFirstResume == true");

            isFirstResume = false;
        } else {
            Log.i(TAG, "onResume: isFirstResume == false");
        }

        Log.i(TAG, "onResume: }");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pending posts are removed before the requests are cancelled, so no load, list build or
        // finish runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        VolleySingleton.getInstance(act).cancelPendingRequests(cancelObj);
        super.onDestroy();
    }

    private void initData() {
        try {
            data = new ArrayList<>();

            Bundle extras = getIntent().getExtras();

            // If the intent has no extras, getExtras returns null and the catch leaves every
            // detail field null.
            detailId = extras.getString("id");
            detailDate = extras.getString("date");
            detailDistance = extras.getString("distance");
            detailDeltaElevation = "-";
            detailElapsedTime = extras.getString("elapsedTime");
            // Average speed from metres per second times 3.6; for example 5000 m in 3600 s gives
            // 1.389 m/s, which is 5.0 km/h.
            averageSpeedInKmPerH = (((double) extras.getInt("distanceInMeters")) / ((double) extras.getInt("elapsedTimeInSeconds"))) * 3.6;
            detailAverageSpeed = N.format(averageSpeedInKmPerH, 2) + " km/h";
            detailMaximumElevation = extras.getString("elevation");
            detailMaximumSpeed = "-";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        try {
            deleteBtn = findViewById(R.id.deleteBtn);
            gpsActive = findViewById(R.id.gpsActive);
            satBtn = findViewById(R.id.satBtn);

            TextView date = findViewById(R.id.date);
            TextView distance = findViewById(R.id.distance);
            TextView deltaElevation = findViewById(R.id.deltaElevation);
            TextView elapsedTime = findViewById(R.id.elapsedTime);
            TextView averageSpeed = findViewById(R.id.averageSpeed);
            TextView maximumElevation = findViewById(R.id.maximumElevation);
            TextView maximumSpeed = findViewById(R.id.maximumSpeed);

            date.setText(detailDate);
            distance.setText(detailDistance);
            deltaElevation.setText(detailDeltaElevation);
            elapsedTime.setText(detailElapsedTime);
            averageSpeed.setText(detailAverageSpeed);
            maximumElevation.setText(detailMaximumElevation);
            maximumSpeed.setText(detailMaximumSpeed);

            // Back only closes the point list and shows the info panel again; it does not leave
            // the screen.
            findViewById(R.id.backBtn).setOnClickListener(view -> hideCoordinatesList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMap() {
        try {
            SupportMapFragment extendedSupportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // Without the map fragment the map callback never runs, so no points are loaded and no
            // button listeners are set.
            if (extendedSupportMapFragment == null) {
                return;
            }
            extendedSupportMapFragment.getExtendedMapAsync(googleMap -> {
                map = googleMap;

                initMapWhenReady();

                // The load starts only after the map exists, so update() can draw on it when the
                // response arrives.
                handler.postDelayed(this::load, 800);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMapWhenReady() {
        try {
            // Fixed starting view at zoom 6; drawPolylineAndSetBounds moves the camera to the
            // route once the points arrive.
            this.moveTo(new LatLng(45.882361, 25.092773));
            this.setSatellite(false);
            ClusteringSettings clusteringSettings = new ClusteringSettings()
                    .clusterOptionsProvider(new CustomClusterOptionsProvider(getResources()))
                    .addMarkersDynamically(true);
            map.setClustering(clusteringSettings);
            // Tapping a cluster's info window zooms to fit all of its markers, with the padding
            // dimension as the margin.
            map.setOnInfoWindowClickListener(marker -> {
                if (marker.isCluster()) {
                    List<Marker> markers = marker.getMarkers();
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (Marker m : markers) {
                        builder.include(m.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                    bounds,
                                    getResources().getDimensionPixelSize(R.dimen.padding)
                            )
                    );
                }
            });
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMapFirstTime() {
        try {
            Log.i(TAG, "updateMapFirstTime: {");

            // The satellite and delete listeners are attached only here, so those buttons do
            // nothing until the load succeeds or fails.
            this.addListeners();
            this.drawPolylineAndSetBounds();

            Log.i(TAG, "updateMapFirstTime: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawPolylineAndSetBounds() {
        try {
            Log.i(TAG, "drawPolylineAndSetBounds: {");

            // With no rows, no circles or line are added, and building the bounds fails inside the
            // try.
            int count = data.size();
            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                MyRoutesDetailRow row = data.get(i);

                latLngs.add(new LatLng(row.latitude, row.longitude));

                // each point is a clickable circle carrying its index in data
                map.addCircle(new CircleOptions()
                        .center(new LatLng(row.latitude, row.longitude))
                        .radius(4)
                        .strokeWidth(3)
                        .strokeColor(Color.rgb(0, 192, 238))
                        .fillColor(Color.rgb(0, 192, 238))
                        .clickable(true)
                        .zIndex(255)
                        .data(i)
                );
            }

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(5);
            polylineOptions.color(Color.rgb(3, 150, 0));
            // The line sits at z 250, below the circles at 255, so the point circles draw on top
            // of it.
            polylineOptions.zIndex(250);
            for (LatLng latLng : latLngs) {
                polylineOptions.add(latLng);
            }
            map.addPolyline(polylineOptions);

            // A tap resets the previous selection to a 4 m blue circle, enlarges the tapped one to
            // a 10 m red circle, and opens the list at that point's index.
            map.setOnCircleClickListener(circle -> {
                if (lastCircle != null) {
                    lastCircle.setRadius(4);
                    lastCircle.setStrokeColor(Color.rgb(0, 192, 238));
                    lastCircle.setFillColor(Color.rgb(0, 192, 238));
                }
                lastCircle = circle;

                circle.setRadius(10);
                circle.setStrokeColor(Color.rgb(252, 49, 52));
                circle.setFillColor(Color.rgb(252, 49, 52));

                showCoordinatesList((int) circle.getData());
            });

            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng latLng : latLngs) {
                builder.include(latLng);
            }
            // The route gets 1.5 times the standard padding around its bounds.
            int padding = (int) (1.5f * getResources().getDimensionPixelSize(R.dimen.padding));
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));

            Log.i(TAG, "drawPolylineAndSetBounds: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        gpsActive.setImageResource(R.drawable.gps);
        // Hybrid shows satellite imagery with map labels; the icon always shows the mode the next
        // tap switches to.
        satBtn.setOnClickListener(view -> {
            if (satelliteView) {
                setSatellite(false);
                satelliteView = false;
                satBtn.setImageResource(R.drawable.satellite);
            } else {
                setSatellite(true);
                satelliteView = true;
                satBtn.setImageResource(R.drawable.map);
            }
        });
        deleteBtn.setOnClickListener(view -> confirmDeleteDetail());
    }

    private void load() {
        Log.i(TAG, "load");

        try {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    Config.myRoutesDetailUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // On success the rows are built and then shown. On error only update()
                            // runs, with data empty, so the delta stays "-" and maximum speed
                            // falls back to 1.2 times the average.
                            build(response);
                            update();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            update();
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The access token and route id go as POST form parameters.
                    params.put("accessToken", UserModel.getUserAccessToken(act));
                    params.put("id", detailId);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };
            // Caching is off, so each opening fetches the points again.
            stringRequest.setShouldCache(false);
            // 50 s timeout, Volley's default retry count, and a 0.25 backoff multiplier applied to
            // the timeout on each retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.25f));
            stringRequest.setTag(cancelObj);
            VolleySingleton.getInstance(act).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void build(String serverResp) {
        Log.i(TAG, "build: {");

        try {
            // If parsing fails partway, the rows added before the failure stay in data and
            // coordinatesData.
            JSONObject jObj = new JSONObject(serverResp);

            int firstEventElevation = 0;
            int lastEventElevation = 0;
            JSONArray jArrItems = jObj.optJSONArray("items");
            // A missing "items" array yields zero rows rather than an error.
            int size = (jArrItems == null) ? 0 : jArrItems.length();

            for (int i = 0; i < size; i++) {
                JSONObject obj = jArrItems.getJSONObject(i);

                String dateInStr = obj.optString("on_date", "").trim();
                Date date = DateUtils.parseIso(dateInStr);

                MyRoutesDetailRow row = new MyRoutesDetailRow();

                row.date = DateUtils.formatAsRoDMY(date) + " - " + DateUtils.formatAsTime(date);
                row.latitude = obj.optDouble("latitude", 0);
                row.longitude = obj.optDouble("longitude", 0);
                row.altitude = obj.optInt("altitude", 0);
                row.eventType = obj.optString("event_type", "").trim();

                data.add(row);

                // Called once per row in server order, so each segment speed pairs two consecutive
                // points.
                this.calculateMaximumSpeed(date, row.latitude, row.longitude);

                // Only the first and last rows matter; with a single row the i == 0 branch wins,
                // so lastEventElevation stays 0.
                if (i == 0) {
                    firstEventElevation = row.altitude;
                } else if (i == (size - 1)) {
                    lastEventElevation = row.altitude;
                }

                MyRoutesCoordinatesAdapterRow coordinatesAdapterRow = new MyRoutesCoordinatesAdapterRow();
                // Display text for the list row, added in the same loop as data so both lists
                // share positions.
                coordinatesAdapterRow.text = N.format(row.latitude, 7) + ", " + N.format(row.longitude, 7) + ", alt " + N.format(row.altitude, "-");
                coordinatesData.add(coordinatesAdapterRow);
            }

            // For example, a first altitude of 1200 and a last of 1350 give "150 m"; a zero at
            // either end keeps "-".
            if (firstEventElevation != 0 && lastEventElevation != 0) {
                detailDeltaElevation = N.format(lastEventElevation - firstEventElevation) + " m";
            }

            Log.i(TAG, "data.size() = " + data.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "build: }");
    }

    private void update() {
        Log.i(TAG, "update: {");

        try {
            TextView deltaElevationTV = findViewById(R.id.deltaElevation);
            deltaElevationTV.setText(detailDeltaElevation);

            // no usable segment speed found: estimate from the average speed
            double maximumSpeedInKmPerHCorrected = maximumSpeedInKmPerH;
            // When no segment passed the filter, the estimate is 1.2 times the average; an average
            // of 5 km/h shows 6.00 km/h.
            if (maximumSpeedInKmPerHCorrected <= 0) {
                maximumSpeedInKmPerHCorrected = averageSpeedInKmPerH * 1.2;
            }

            TextView maximumSpeedTV = findViewById(R.id.maximumSpeed);
            String maxSpeed = N.format(maximumSpeedInKmPerHCorrected, 2) + " km/h";
            maximumSpeedTV.setText(maxSpeed);

            updateMapFirstTime();

            // The list adapter is built 3 s later; until then a circle tap only switches the
            // panels.
            handler.postDelayed(this::updateCoordinatesList, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "update: }");
    }

    private void confirmDeleteDetail() {
        Log.i(TAG, "confirmDeleteDetail: {");
        try {
            final AlertDialog dialog = new AlertDialog.Builder(act).create();
            dialog.setTitle(act.getString(R.string.my_routes_delete_msg));
            dialog.setIcon(R.drawable.warning);
            String no = act.getString(R.string.my_routes_delete_no);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, no, (d, which) -> dialog.dismiss());
            String yes = act.getString(R.string.my_routes_delete_yes);
            // Yes closes the dialog and sends the delete; No only closes the dialog.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, yes, (d, which) -> {
                dialog.dismiss();
                deleteDetail();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "confirmDeleteDetail: }");
    }

    /**
     * Zero retries, so the delete is sent only once. On error the screen stays as it is, with an
     * error message.
     */
    private void deleteDetail() {
        Log.i(TAG, "deleteDetail: {");

        try {
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    Config.myRoutesDeleteUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any success response is enough; the body is not read before
                            // finishing 100 ms later.
                            handler.postDelayed(MyRoutesDetailActivity.this::deleteFromList, 100);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogHelper.errorMessage(act, "Eroare");
                        }
                    }
            ) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("accessToken", UserModel.getUserAccessToken(act));
                    params.put("id", detailId);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 0.25f));
            stringRequest.setTag(cancelObj);
            VolleySingleton.getInstance(act).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "deleteDetail: }");
    }

    private void deleteFromList() {
        try {
            Intent intent = new Intent();
            // RESULT_OK lets the starting screen know the route was removed; finish then closes
            // this one.
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCoordinatesList(int pos) {
        Logger.t("showCoordinatesList pos = " + pos);

        findViewById(R.id.infoLay).setVisibility(View.GONE);
        findViewById(R.id.coordinatesListLay).setVisibility(View.VISIBLE);

        // Null until updateCoordinatesList runs, which is 3 s after update().
        if (coordinatesAdapter == null) {
            return;
        }

        coordinatesAdapter.setHighlightedPosition(pos);
        // Waits 200 ms for the list panel to show, then scrolls the row to 5 px from the top over
        // 400 ms.
        handler.postDelayed(() -> coordinatesList.smoothScrollToPositionFromTop(pos, 5, 400), 200);
    }

    private void hideCoordinatesList() {
        findViewById(R.id.infoLay).setVisibility(View.VISIBLE);
        findViewById(R.id.coordinatesListLay).setVisibility(View.GONE);
    }

    private MyRoutesCoordinatesAdapter coordinatesAdapter;
    private ListView coordinatesList;
    private final ArrayList<MyRoutesCoordinatesAdapterRow> coordinatesData = new ArrayList<>();
    /**
     * Builds a new adapter over coordinatesData each time it runs. The copy callback receives the
     * row position, which also indexes data because both lists were filled together.
     */
    private void updateCoordinatesList() {
        coordinatesAdapter = new MyRoutesCoordinatesAdapter(
                act,
                R.layout.f_my_routes_coordinates_adapter_row,
                coordinatesData,
                new OnCopyClickListener() {
                    @Override
                    public void onClick(int position) {
                        copyCoordinate(position);
                    }
                }
        );
        coordinatesList = findViewById(R.id.coordinatesList);
        coordinatesList.setAdapter(coordinatesAdapter);
    }

    private void copyCoordinate(int pos) {
        try {
            MyRoutesDetailRow detailRow = data.get(pos);
            // Copies the raw double values, not the shorter text shown in the list row.
            String coord = "lat " + detailRow.latitude + ", long " + detailRow.longitude + ", alt " + detailRow.altitude;
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.my_routes_klm_coordinates), coord);
            clipboard.setPrimaryClip(clip);

            String msg = getString(R.string.my_routes_copy_msg) + ":\n" + coord;
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveTo(LatLng latLng) {
        // Always zoom 6, whatever the current zoom is.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), 6));
    }

    private void setSatellite(boolean on) {
        if (on) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    // keeps the fastest segment speed that lies between the average and three times the average
    private void calculateMaximumSpeed(Date date, double latitude, double longitude) {
        try {
            if (maximumSpeedLastDate != null) {
                // A gap of zero or fewer seconds, such as two points with the same time, skips the
                // speed check so it never divides by zero.
                int s = DateUtils.getSecondsBetweenTwoDate(maximumSpeedLastDate, date);
                if (s > 0) {
                    float[] res = new float[1];
                    Location.distanceBetween(maximumSpeedLastLat, maximumSpeedLastLng, latitude, longitude, res);
                    // Distance is cut to whole metres before the speed is computed.
                    int meters = (int) res[0];
                    double currentMaximumSpeed = ((double) meters) / ((double) s) * 3.6;
                    // For example, 50 m in 10 s is 18 km/h. With an average of 5 km/h the limit is
                    // 15, so it is rejected; with an average of 8 the limit is 24, so it is kept
                    // if it beats the current best.
                    if (currentMaximumSpeed > averageSpeedInKmPerH && currentMaximumSpeed < (3.0 * averageSpeedInKmPerH) && currentMaximumSpeed > maximumSpeedInKmPerH) {
                        maximumSpeedInKmPerH = currentMaximumSpeed;
                    }
                }
            }
            // The previous point always moves forward, even when the segment was rejected, so
            // every segment is measured between neighbours.
            maximumSpeedLastDate = date;
            maximumSpeedLastLat = latitude;
            maximumSpeedLastLng = longitude;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
