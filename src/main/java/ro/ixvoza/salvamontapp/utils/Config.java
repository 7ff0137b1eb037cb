/*
 * Holds the app's settings as static fields with no methods: server endpoint URLs, on-screen
 * position labels, the SOS phone number, cache and distance limits, and key strings for
 * push-notification messages and stored registration data. Other code reads these fields directly.
 * Fields not marked final can be reassigned at runtime, and every later reader in the process then
 * sees the new value. Several endpoints are built by joining the private phoneAppUrl prefix with a
 * script name.
 */
package ro.ixvoza.salvamontapp.utils;

public class Config {
	public static String dataJSONUrl = "https://m.rescue-app.example/phone_app/data.json.php";
	public static String gpxBaseUrl = "https://m.rescue-app.example/gpx";
	public static String slopeDetailBaseUrl = "https://m.rescue-app.example/partie_new/";
	public static String facebookUrl = "https://m.rescue-app.example/phone_app/facebook.php";
	public static String statsUrl = "https://m.rescue-app.example/hits_app.php";
	public static String getUserUrl = "https://m.rescue-app.example/phone_app/get_user.php";
	public static String resetUrl = "https://m.rescue-app.example/phone_app/reset_password.php";
	public static String trackingUrl = "https://m.rescue-app.example/phone_app/tracking.php";
	public static String externalCachePath = "salvamontapp";
	public static String sosCallNumber = "+40700000000";
	public static final float POI_MINIMUM_DISTANCE_TO_DRAW_IN_KM = 100;
	public static String START_POSITION_LABEL = "Pozitia de start";
	public static String END_POSITION_LABEL = "Pozitia finala";
	public static String CURRENT_POSITION_LABEL = "Pozitia curenta";
	public static String myRoutesListUrl = "https://m.rescue-app.example/phone_app//get_tracking.php";
	public static String myRoutesDetailUrl = "https://m.rescue-app.example/phone_app//get_tracking_detail.php";
	public static String myRoutesDeleteUrl ="https://m.rescue-app.example/phone_app//delete_tracking.php";
	/**
	 * 24*7 evaluates to 168 hours, one week.
	 */
	public static long poiCacheTimeInHours = 24*7; // In hours
	public static String cabaneJSONUrl = "https://m.rescue-app.example/phone_app/cabane.json.php";
	public static String poiDetailsUrl = "https://m.rescue-app.example/phone_app/poi_details.php";
	public final static String baseUrl="https://m.rescue-app.example";
	/**
	 * Prefix for the endpoints built from it below; the other URLs spell the host out in full, so
	 * changing the host means editing both this field and those literals.
	 */
	private static final String phoneAppUrl="https://m.rescue-app.example/phone_app/";

	// Logs the receipt of push notifications
 	public static final String confirmPushMessageUrl = phoneAppUrl + "log_push.php";

 	public static String resendConfirmationUrl = phoneAppUrl + "send_email_confirmation_link.php";
	

	// give a message to the user describing what's happening now
	public static final String DISPLAY_MESSAGE_ACTION = "ro.ixvoza.salvamontapp.gmc.DISPLAY_MESSAGE";
    // set the message of the push notification
    public static final String EXTRA_MESSAGE = "message";
    // set the type of the push notification
    public static final String EXTRA_MESSAGE_TYPE = "message_type";

	// Use your Google Project ID here
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String SERVER_URL = "https://m.rescue-app.example/gmc/register.php";
	/**
	 * Plain key strings; code that saves and reads data under them must use the same spelling, so
	 * renaming one loses access to anything stored under the old key.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
    
    public static final String serverFavoritesRequestUrl = "https://m.rescue-app.example/phone_app/favorites.php";

    /**
     * Protected, so it can be reached only from this package and subclasses, unlike the public
     * endpoints around it.
     */
    protected static String poiWeatherJSONUrl = phoneAppUrl + "poi_weather.php";
    public static final String synchronizeUrl = phoneAppUrl + "synchronize.php";
    public static String loginUrl = phoneAppUrl + "login.php";
    public static String recoverUrl = phoneAppUrl + "recover_password.php";
    public static String registerUrl = phoneAppUrl + "register.php";
}
