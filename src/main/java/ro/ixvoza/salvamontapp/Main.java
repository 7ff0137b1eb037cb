/*
 * Hosts the main screen: a row of four tab views above one fragment container, plus the options
 * menu, splash and intro dialogs, and logout. Tab clicks and incoming intents go through
 * setCurrentTab(i, byUser), which highlights a tab and then calls activateTab. activateTab builds
 * the fragment for that index and swaps it in with navigateTo. Index 2 opens the routes list, 5
 * opens SOS or the login screen, and every other index opens a web view on a URL. Login state is
 * re-read from the Facebook token and UserModel on each switch, and the sosOnReceived flag, once
 * set, is passed to every fragment built afterwards.
 */
package ro.ixvoza.salvamontapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.ui.MyRoutes.MyRoutesFragment;
import ro.ixvoza.salvamontapp.ui.smoothprogressbar.SmoothProgressBar;
import ro.ixvoza.salvamontapp.utils.DialogHelper;
import ro.ixvoza.salvamontapp.utils.Prefs;
import ro.ixvoza.salvamontapp.utils.UUID;
import ro.ixvoza.salvamontapp.utils.UrlHelper;
import ro.ixvoza.salvamontapp.utils.UtilsHelper;

public class Main extends FragmentActivity implements MyWebViewFragment.WebViewListener {

    private static final String TAG = Main.class.getCanonicalName();

    /**
     * Bound in setTabs; their tab indices are 0 for tabInfo, 1 for tabAsk, 2 for tabMyRoutes and 5
     * for tabSos.
     */
    LinearLayout tabInfo, tabAsk, tabMyRoutes, tabSos;
    SmoothProgressBar pbView;
    /**
     * Holds the last fragment handed to navigateTo.
     */
    Fragment newFragment;
    /**
     * Set to true when an intent carries "sosOn" and never set back to false here, so SOS mode
     * lasts for this activity instance. While it is set, activateTab adds "sosOn" to each new
     * fragment's arguments.
     */
    boolean sosOnReceived = false;

    //MENU
    private final int ID_MENU_EXIT = 1;
    /**
     * Matched by id in onOptionsItemSelected. onPrepareOptionsMenu instead picks items by the
     * position they were added in.
     */
    private final int ID_MENU_LOGIN = 2;
    private final int ID_MENU_LOGOUT = 3;
    private final int ID_MENU_MESSAGES = 4;
    private final int ID_MENU_HELP = 5;

    private final boolean canSelectTab = true;
    /**
     * Cached by checkFacebookLoginStatus, so call that before reading this field; if the check
     * throws, the previous value stays.
     */
    private boolean isLoggedInWithFacebook;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkOnNewIntent(intent);
    }

    /**
     * Runs for the launch intent from onCreate and for later intents from onNewIntent. The intent
     * is read in this order: an optional return URL, the SOS flag, a pushed message, then either
     * SOS mode or the splash plus routing by message_type.
     */
    public void checkOnNewIntent(Intent intent) {
        String messageFromGcm = null, message_type = null, sosOn = null, returnUrlStr = null, returnTabStr = null;
        messageFromGcm = intent.getStringExtra("messageReceived");
        message_type = intent.getStringExtra("message_type");
        sosOn = intent.getStringExtra("sosOn");
        returnUrlStr = intent.getStringExtra("returnUrl");
        returnTabStr = intent.getStringExtra("returnTab");
        blockSplash = intent.getBooleanExtra("blockSplash", false);

        // Only a return to tab "3" is accepted, and only for a URL on the site's own host. For
        // example, returnTab "3" with an http URL on that host opens tab 3 on that URL; returnTab
        // "1" is ignored.
        boolean returnUrlOpened = returnUrlStr != null && returnTabStr != null && returnTabStr.equals("3") && isSiteUrl(returnUrlStr);
        if (returnUrlOpened) {
            setCurrentTab(Integer.parseInt(returnTabStr), true, returnUrlStr);
        }
        // Any non-null value turns on SOS mode; the value itself is not read.
        if (sosOn != null) sosOnReceived = true;

        // A message with no type, or with type "message", is stored before anything is shown. It
        // then leads to the SOS tab in SOS mode, otherwise to the message list.
        if (messageFromGcm != null && (message_type == null || message_type.equals("message"))) {
            dbHandler.getInstance(this).addMessage(messageFromGcm);
            if (sosOnReceived) setCurrentTab(5, true);
            else startActivity(new Intent(this, MessagesActivity.class));
        }

        if (sosOnReceived) {
            setCurrentTab(5, true);
        } else {
            // The splash shows only on a plain launch: no pushed message and no "blockSplash"
            // extra.
            if (messageFromGcm == null && !blockSplash) showSplash();
            if (message_type != null) {
                // Unknown types fall back to tab 0. For example, "challet" calls setCurrentTab(4,
                // true): no tab has case 4, so all tabs are left unhighlighted, and activateTab
                // loads UrlHelper.getUrl(4) in a web view.
                switch (message_type) {
                    case "slope":
                        setCurrentTab(3, true, UrlHelper.slopeUrl("all", "favorites"));
                        break;
                    case "tracks":
                        setCurrentTab(2, true);
                        break;
                    case "challet":
                        setCurrentTab(4, true);
                        break;
                    default:
                        setCurrentTab(0, true);
                }
            } else if (!returnUrlOpened) setCurrentTab(0, true);
        }
    }

    /**
     * Accepts only http or https URLs whose host matches, ignoring case, the host of
     * UrlHelper.getUrl(3). A string without a scheme parses with a null host and is rejected.
     */
    private static boolean isSiteUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(UrlHelper.getUrl(3));
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        pbView = findViewById(R.id.wvpb);

        // A missing or stored id shorter than 10 characters is replaced with a newly generated
        // one.
        String deviceId = Prefs.getString(this, "pn_device_id", "");
        if (deviceId.length() < 10)
            Prefs.setString(this, "pn_device_id", UUID.Id(this));

        // Must run before checkOnNewIntent, because setCurrentTab uses the tab views this binds.
        setTabs();
        pbView.setVisibility(View.GONE);
        checkOnNewIntent(getIntent());
    }

    /**
     * With byUser false, only highlighting is skipped; the fragment for index i is still built.
     */
    public void setCurrentTab(int i, boolean byUser, String url) {
        Log.i(TAG, "setCurrentTab i = " + i + " navigate = " + byUser + " url = " + url);
        if (byUser) setCurrentTab(i);
        activateTab(i, url);
    }

    public void setCurrentTab(int i, boolean byUser) {
        Log.i(TAG, "setCurrentTab i = " + i + " navigate = " + byUser);
        if (byUser) setCurrentTab(i);
        activateTab(i);
    }

    private void unsetTabs() {
        tabInfo.setBackgroundResource(R.drawable.gradient);
        tabAsk.setBackgroundResource(R.drawable.gradient);
        tabMyRoutes.setBackgroundResource(R.drawable.gradient);
        tabSos.setBackgroundResource(R.drawable.gradient);
    }

    /**
     * Only updates the tab bar and builds no fragment. The routes tab is shown only when the user
     * is logged in, through Facebook or UserModel.
     */
    public void setCurrentTab(int i) {
        Log.i(TAG, "setCurrentTab i = " + i);
        unsetTabs();
        checkFacebookLoginStatus();
        if (isLoggedInWithFacebook || UserModel.isLoggedIn(this)) {
            tabMyRoutes.setVisibility(View.VISIBLE);
        } else {
            tabMyRoutes.setVisibility(View.GONE);
            // The remap changes only which tab this method highlights; callers pass their own
            // index to activateTab.
            if (i == 2) i = 5;
        }
        // Indices 3 and 4 have no case, so after unsetTabs no tab is highlighted.
        switch (i) {
            case 0:
                tabInfo.setBackgroundResource(R.drawable.gradient_inv);
                break;
            case 1:
                tabAsk.setBackgroundResource(R.drawable.gradient_inv);
                break;
            case 2:
                tabMyRoutes.setBackgroundResource(R.drawable.gradient_inv);
                break;
            case 5:
                tabSos.setBackgroundResource(R.drawable.gradient_inv);
                break;
        }
    }

    public void activateTab(int i) {
        activateTab(i, UrlHelper.getUrl(i));
    }

    /**
     * The url is used only by the web-view branch; tabs 2 and 5 ignore it.
     */
    public void activateTab(int i, String url) {
        UtilsHelper.hideKeyboard(this);
        Bundle bundle = new Bundle();
        if (sosOnReceived) bundle.putString("sosOn", "1");
        // Tab 5 shows SOSFragment for a valid Facebook token, with "isFBLogin" added, or for a
        // UserModel login. Otherwise it shows Login with the same arguments.
        if (i == 5) {
            checkFacebookLoginStatus();
            if (isLoggedInWithFacebook) {
                bundle.putBoolean("isFBLogin", true);
                SOSFragment fragment = new SOSFragment();
                fragment.setArguments(bundle);
                navigateTo(fragment);
            } else if (UserModel.isLoggedIn(this)) {
                SOSFragment fragment = new SOSFragment();
                fragment.setArguments(bundle);
                navigateTo(fragment);
            } else {
                Login fragment = new Login();
                fragment.setArguments(bundle);
                navigateTo(fragment);
            }
        } else if (i == 2) {
            MyRoutesFragment fragment = new MyRoutesFragment();
            fragment.setArguments(bundle);
            navigateTo(fragment);
        } else {
            bundle.putString("url", url);
            MyWebViewFragment fragment = new MyWebViewFragment();
            fragment.setArguments(bundle);
            navigateTo(fragment);
        }
    }


    private void setTabs() {
        tabInfo = findViewById(R.id.tabInfo);
        tabAsk = findViewById(R.id.tabAsk);
        tabMyRoutes = findViewById(R.id.tabMyRoutes);
        tabSos = findViewById(R.id.tabSos);

        tabInfo.setOnClickListener(v -> setCurrentTab(0, true));

        tabAsk.setOnClickListener(v -> setCurrentTab(1, true));

        tabMyRoutes.setOnClickListener(v -> setCurrentTab(2, true));

        tabSos.setOnClickListener(v -> setCurrentTab(5, true));
    }

    /**
     * Read from the "blockSplash" intent extra on each intent; false when the extra is absent.
     */
    boolean blockSplash = false;


    /**
     * Show the splash screen at startup
     */
    public void showSplash() {
        final Dialog dialog = new Dialog(Main.this, R.style.full_screen_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.splash);

                try {
                    Calendar c = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so 3 is April and 9 is October.
                    int month = c.get(Calendar.MONTH);
                    // winter image outside May-September
                    if (month <= 3 || month >= 9)
                        ((ImageView) findViewById(R.id.splashImage)).setImageResource(R.drawable.splash_winter);

                    TextView tv = findViewById(R.id.splashVersionName);
                    tv.setText(String.format("V %s", getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Stretches the dialog window to fill the screen.
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        // Back cannot close the splash; only the timer below dismisses it.
        dialog.setCancelable(false);

        // Show the dialog
        dialog.show();

        // The Timer runs its task once on its own thread after 4000 ms, and t.cancel ends that
        // thread. Work on views is posted back with runOnUiThread. The intro takes precedence over
        // opening tracking.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss(); // when the task active then close the dialog
                t.cancel(); // also stop the timer thread

                if (UserModel.showIntro(Main.this)) {
                    runOnUiThread(() -> {
                        showIntro();
                        Prefs.setInt(Main.this, "show_intro1", 1);
                    });
                } else if (isTrackingEnabled())
                    runOnUiThread(() -> showTrackingActivity());

            }
        }, 4 * 1000); // after 4 seconds, the task will be active.
    }

    /**
     * A short help about the tabs, SOS and route tracking, closed by its button.
     */
    public void showIntro() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_msg)
                .setPositiveButton(R.string.sos_neutral_btn_text, null)
                .show();
    }

    /**
     * Replaces whatever is in R.id.detailFragment under the tag "fragmentTag", which onBackPressed
     * looks up, without adding to the back stack. Exceptions, such as a commit after the state has
     * been saved, are printed and the fragment is not shown.
     */
    public void navigateTo(Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            fragmentTransaction.replace(R.id.detailFragment, fragment, "fragmentTag");
            fragmentTransaction.commit();
            newFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or expired Facebook token counts as logged out.
     */
    private void checkFacebookLoginStatus() {
        try {
            AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
            isLoggedInWithFacebook = facebookAccessToken != null && !facebookAccessToken.isExpired();
            Log.i(TAG, "isLoggedInWithFacebook = " + isLoggedInWithFacebook);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops any fragment back-stack entry, then steps back in the web view's
        // history, and only then asks to exit.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("fragmentTag");
        if (fragmentManager.getBackStackEntryCount() > 0) super.onBackPressed();
        else {
            if (f instanceof MyWebViewFragment) {
                if (!((MyWebViewFragment) f).goBack()) showExitDialog();
            } else showExitDialog();
        }
    }

    public void showExitDialog() {
        DialogHelper.showExitDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Logout must stay at position 0 and login at position 1, because onPrepareOptionsMenu
        // toggles getItem(0) and getItem(1).
        menu.add(0, ID_MENU_LOGOUT, 0, "LOGOUT").setIcon(R.drawable.logout);
        menu.add(0, ID_MENU_LOGIN, 0, "LOGIN").setIcon(R.drawable.login);
        menu.add(0, ID_MENU_MESSAGES, 0, "MESAJE").setIcon(R.drawable.mess);
        menu.add(0, ID_MENU_HELP, 0, "HELP").setIcon(R.drawable.help);
        menu.add(0, ID_MENU_EXIT, 0, "EXIT").setIcon(R.drawable.exit);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the UserModel login decides which of the two items shows; Facebook login is not
        // checked here.
        if (!UserModel.isLoggedIn(this)) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case ID_MENU_LOGOUT:
                logout();
                return true;
            case ID_MENU_LOGIN:
                // Highlights the SOS tab and shows Login directly, whatever the current login
                // state.
                setCurrentTab(5);
                navigateTo(new Login());
                return true;
            case ID_MENU_EXIT:
                showExitDialog();
                return true;
            case ID_MENU_MESSAGES:
                startActivity(new Intent(Main.this, MessagesActivity.class));
                return true;
            case ID_MENU_HELP:
                showIntro();
                return true;
        }

        return false;
    }

    @Override
    public void toggleProgressBar(int status) {
        // 1 shows the bar; any other value hides it.
        if (status == 1) pbView.setVisibility(View.VISIBLE);
        else pbView.setVisibility(View.GONE);
    }

    private void showTrackingActivity() {
        try {
            Intent tracking = new Intent(this, TrackingActivity.class);
            Bundle extras = new Bundle();
            extras.putBoolean("hasParentActivity", true);
            tracking.putExtras(extras);
            startActivity(tracking);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracking counts as running while a start time above 0 is stored.
     */
    private boolean isTrackingEnabled() {
        long startTime = Prefs.getLong(this, "tracking_start_time", 0L);
        return startTime > 0;
    }

    /**
     * Logout is refused while tracking runs. Otherwise a Facebook session is closed first, and the
     * local logout follows in either path.
     */
    public void logout() {
        if (isTrackingEnabled()) {
            DialogHelper.infoMessage(this, getString(R.string.sos_logout_disable_tracking_msg));
        } else {
            checkFacebookLoginStatus();
            if (isLoggedInWithFacebook) disconnectFromFacebook();
            else updateUIAfterLogout();
        }
    }

    /**
     * A null token goes straight to the local logout. Otherwise the Facebook logout waits for the
     * asynchronous Graph request.
     */
    private void disconnectFromFacebook() {
        Log.i(TAG, "disconnectFromFacebook");
        final AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
        if (facebookAccessToken == null) {
            updateUIAfterLogout();
            return;
        }
        // The logout and UI update run once the Graph "me" request returns, with an object or
        // without one (offline, or a failed request).
        GraphRequest request = GraphRequest.newMeRequest(facebookAccessToken, (object, response) -> {
            if (object == null) Log.i(TAG, "object is null");
            LoginManager.getInstance().logOut();
            updateUIAfterLogout();
        });
        request.executeAsync();
    }

    /**
     * Clears the UserModel session and rebuilds tab 5, which now shows Login unless a valid
     * Facebook token remains.
     */
    private void updateUIAfterLogout() {
        try {
            UserModel.Logout(this);
            setCurrentTab(5, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity, so it posts to the looper of the thread that built it.
     */
    private final Handler hdl = new Handler();

    /**
     * Rebuilds tab 5 after 400 ms, so setCurrentTab re-reads the login state then.
     */
    public void updateUIAfterLogin() {
        try {
            hdl.postDelayed(() -> setCurrentTab(5, true), 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
