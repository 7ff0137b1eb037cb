/*
 * Robolectric tests drive the account screens of Main against the backend that AppTest starts:
 * login, registration, password recovery and reset, Facebook login, logout and the options menu.
 * Each step finds its views on whichever fragment MainTest.shown returns. Server replies arrive on
 * other threads, so steps that wait for one use idleUntil, while checks made on the device alone
 * assert at once. Tests that point a Config URL at another endpoint restore it afterwards.
 */
package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.view.Menu;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.Prefs;

public class AccountTest extends AppTest {

    /**
     * The facebook.* properties feed the account that the login button returns. Clearing them
     * keeps one test's account from reaching later tests.
     */
    @After
    public void signOutOfFacebook() {
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
    }

    /**
     * Looked up again on every call, because clicks replace the shown fragment and a view kept
     * from before would belong to the old one.
     */
    static View screen(Main main) {
        return MainTest.shown(main).getView();
    }

    /**
     * With no user saved, tapping the SOS tab has to open Login. The assertion stops the test here
     * if it does not.
     */
    static Main loginScreen() {
        Main main = startMain(false);
        main.findViewById(R.id.tabSos).performClick();
        idle();
        assertTrue(MainTest.shown(main) instanceof Login);
        return main;
    }

    /**
     * Only fills the form and taps the button. Callers wait for the reply themselves.
     */
    static void logIn(Main main, String username, String password) {
        type(screen(main), R.id.loginUsername, username);
        type(screen(main), R.id.loginPassword, password);
        click(screen(main), R.id.btnLogin);
    }

    /**
     * The argument is one of the AlertDialog.BUTTON_* constants. idle() lets the button's handler
     * run before the next step.
     */
    static void pressDialogButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Checks three outcomes in order on one screen: a wrong password, a server that cannot answer,
     * and then a correct login with no focused view.
     */
    @Test
    public void loginOpensSosAndAWrongPasswordOrNoServerShowsAnError() throws Exception {
        registerUser("ion", "munte1", "ion@example.ro", true);
        Main main = loginScreen();

        logIn(main, "ion", "gresit");
        idleUntil(() -> dialogMessage().equals("Utilizator sau parola gresita"));
        assertFalse(UserModel.isLoggedIn(main));

        // A server that cannot answer gives the generic error.
        String loginUrl = Config.loginUrl;
        // A path the backend does not serve gives a failed request rather than an error reply. The
        // URL is put back once the dialog appears, so the last login reaches the real endpoint.
        Config.loginUrl = backend.baseUrl() + "/phone_app/missing.php";
        // Closes the previous error dialog so that the next one can be told apart by its message.
        pressDialogButton(AlertDialog.BUTTON_NEUTRAL);
        logIn(main, "ion", "munte1");
        idleUntil(() -> dialogMessage().equals("Eroare"));
        Config.loginUrl = loginUrl;

        // No view holds focus when the reply comes.
        type(screen(main), R.id.loginUsername, "ion");
        type(screen(main), R.id.loginPassword, "munte1");
        // type() made the password field the current focus. Clearing it means the reply is handled
        // while getCurrentFocus() returns null.
        shadowOf(main).setCurrentFocus(null);
        click(screen(main), R.id.btnLogin);
        idleUntil(() -> MainTest.shown(main) instanceof SOSFragment);
        // The saved email comes from the server's reply, because the login form holds only the
        // username.
        assertEquals("ion@example.ro", UserModel.getUserEmail(main));
        assertTrue(UserModel.isLoggedIn(main));
    }

    @Test
    public void unconfirmedEmailAsksAndResendsTheConfirmationMail() throws Exception {
        registerUser("maria", "brad22", "maria@example.ro", false);
        // Registering already mailed one confirmation, so the count is taken here and the resend
        // must add exactly one.
        int mails = backend.outbox.size();
        Main main = loginScreen();

        logIn(main, "maria", "brad22");
        idleUntil(() -> dialogMessage().equals(main.getString(R.string.login_unconfirmed_user_msg)));
        // The positive button asks the server to send the confirmation mail again.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> dialogMessage().equals("Emailul de confirmare a fost retrimis"));
        assertTrue(lastMail("maria@example.ro").contains("confirm_email.php"));
        assertEquals(mails + 1, backend.outbox.size());
        // Asking for a resend does not count as a login.
        assertFalse(UserModel.isLoggedIn(main));
    }

    @Test
    public void registerShowsItsMessageAndATakenNameTheServersMessage() {
        Main main = loginScreen();
        click(screen(main), R.id.btnReg);
        assertTrue(MainTest.shown(main) instanceof Register);

        type(screen(main), R.id.registerUsername, "vasile");
        type(screen(main), R.id.registerEmail, "vasile@example.ro");
        type(screen(main), R.id.registerPhoneNumber, "0733111222");
        type(screen(main), R.id.registerPassword, "piatra9");
        click(screen(main), R.id.btnRegister);
        idleUntil(() -> dialogMessage().equals(main.getString(R.string.register_success_msg)));
        assertTrue(lastMail("vasile@example.ro").contains("confirm_email.php"));

        // The form keeps its values, so the second submission repeats the same username and email.
        pressDialogButton(AlertDialog.BUTTON_NEUTRAL);
        click(screen(main), R.id.btnRegister);
        // The server refuses a duplicate, and its own message is shown.
        idleUntil(() -> dialogMessage().equals("Utilizatorul sau adresa de email exista deja"));
    }

    @Test
    public void recoverThenResetWithTheMailedCodeThenLogin() throws Exception {
        registerUser("elena", "vechi1", "elena@example.ro", true);
        Main main = loginScreen();
        click(screen(main), R.id.btnRecPass);
        type(screen(main), R.id.emailRecoverPassword, "elena@example.ro");
        click(screen(main), R.id.btnSend);
        idleUntil(() -> dialogMessage().equals("Codul a fost trimis pe email"));
        pressDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(MainTest.shown(main) instanceof ResetPassword);
        String mail = lastMail("elena@example.ro");
        // The backend's mail ends with the six-character reset code, so the last six characters
        // are the code.
        String code = mail.substring(mail.length() - 6);

        // The screen's own checks show their message and send nothing.
        click(screen(main), R.id.btnResetPass);
        assertEquals("Introduceti codul primit pe email", dialogMessage());
        type(screen(main), R.id.code, code);
        click(screen(main), R.id.btnResetPass);
        assertEquals("Introduceti parola", dialogMessage());
        type(screen(main), R.id.pass, "nou123");
        type(screen(main), R.id.pass1, "altceva");
        click(screen(main), R.id.btnResetPass);
        assertEquals("Va rugam confirmati parola", dialogMessage());

        type(screen(main), R.id.pass1, "nou123");
        click(screen(main), R.id.btnResetPass);
        // Only with both passwords equal does the reset reach the server.
        idleUntil(() -> dialogMessage().equals("Parola a fost schimbata"));
        pressDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(MainTest.shown(main) instanceof Login);

        // The new password works on the normal login, so the reset really changed it.
        logIn(main, "elena", "nou123");
        idleUntil(() -> MainTest.shown(main) instanceof SOSFragment);
    }

    @Test
    public void facebookLoginSavesTheUserAndOpensSos() {
        System.setProperty("facebook.id", "1001");
        System.setProperty("facebook.name", "Andrei Pop");
        System.setProperty("facebook.email", "andrei@example.ro");
        Main main = loginScreen();

        click(screen(main), R.id.login_button);
        idleUntil(() -> MainTest.shown(main) instanceof SOSFragment);
        assertEquals("Andrei Pop", UserModel.getUserName(main));
        // Main passes this flag to the SOS fragment after a Facebook login.
        assertTrue(MainTest.shown(main).getArguments().getBoolean("isFBLogin"));
        // Kept so a second login with the same Facebook id can be compared against it.
        String userId = UserModel.getUserId(main);

        // The same account finds the same backend user again.
        main.logout();
        idleUntil(() -> MainTest.shown(main) instanceof Login);
        click(screen(main), R.id.login_button);
        idleUntil(() -> MainTest.shown(main) instanceof SOSFragment);
        assertEquals(userId, UserModel.getUserId(main));

        // Offline, the Graph request gets no answer: the logout still happens.
        System.clearProperty("facebook.id");
        main.logout();
        idleUntil(() -> MainTest.shown(main) instanceof Login);
        assertFalse(UserModel.isLoggedIn(main));
    }

    @Test
    public void facebookTokenRefusedByTheBackendShowsItsMessageAndSavesNoSession() {
        System.setProperty("facebook.id", "1002");
        // An endpoint that answers with an error reply stands for a backend refusing the token.
        String facebookUrl = Config.facebookUrl;
        // The login endpoint returns an error reply for a request without a valid user, so the
        // Facebook flow receives a refusal. The finally block restores the URL even when an
        // assertion fails.
        Config.facebookUrl = Config.loginUrl;
        try {
            Main main = loginScreen();
            click(screen(main), R.id.login_button);
            idleUntil(() -> dialogMessage().equals("Utilizator sau parola gresita"));
            assertFalse(UserModel.isLoggedIn(main));
            // A refused token leaves Login on screen and saves no session.
            assertTrue(MainTest.shown(main) instanceof Login);
        } finally {
            Config.facebookUrl = facebookUrl;
        }
    }

    @Test
    public void logoutFromSosAndMenuIsRefusedWhileTracking() {
        Main main = startMain(false);
        UserModel.save(main, "3", "t", "dan", "dan@example.ro", "0744000000");
        main.findViewById(R.id.tabSos).performClick();
        idle();

        // A non-zero tracking_start_time counts as tracking in progress, so the logout button only
        // shows the warning and keeps the user.
        Prefs.setLong(main, "tracking_start_time", System.currentTimeMillis());
        click(screen(main), R.id.btnLogout);
        assertEquals(main.getString(R.string.sos_logout_disable_tracking_msg), dialogMessage());
        assertTrue(UserModel.isLoggedIn(main));

        // Zero means not tracking, and the same button now logs out.
        Prefs.setLong(main, "tracking_start_time", 0);
        click(screen(main), R.id.btnLogout);
        assertTrue(MainTest.shown(main) instanceof Login);
        assertFalse(UserModel.isLoggedIn(main));

        UserModel.save(main, "3", "t", "dan", "dan@example.ro", "0744000000");
        // Item 3 is the entry shown only while a user is logged in, and choosing it logs out.
        main.onOptionsItemSelected(new RoboMenuItem(3));
        idle();
        assertTrue(MainTest.shown(main) instanceof Login);
        assertFalse(UserModel.isLoggedIn(main));
    }

    @Test
    public void optionsMenuFollowsLoginStateAndOpensItsScreens() {
        Main main = startMain(false);
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        // Logged out, item 3 is hidden and item 2 is shown. Saving a user below swaps them.
        assertFalse(menu.findItem(3).isVisible());
        assertTrue(menu.findItem(2).isVisible());

        UserModel.save(main, "4", "t", "ana", "ana@example.ro", "");
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(3).isVisible());
        assertFalse(menu.findItem(2).isVisible());

        main.onOptionsItemSelected(menu.findItem(2));
        idle();
        assertTrue(MainTest.shown(main) instanceof Login);

        // Item 4 starts MessagesActivity instead of switching fragments.
        main.onOptionsItemSelected(menu.findItem(4));
        assertEquals(new ComponentName(main, MessagesActivity.class),
                shadowOf(main).getNextStartedActivity().getComponent());

        // Item 1 asks before closing, and its positive button finishes Main.
        main.onOptionsItemSelected(menu.findItem(1));
        assertEquals("Inchideti aplicatia?", dialogMessage());
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
