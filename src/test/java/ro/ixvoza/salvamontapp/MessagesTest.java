/*
 * Checks that a pushed message joins one already stored in the app database, that MessagesActivity
 * lists them newest first, and that deleting a row asks for confirmation before it removes the
 * message from both the list and the database.
 */
package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ro.ixvoza.salvamontapp.db.dbHandler;

public class MessagesTest extends AppTest {

    @Test
    public void pushedMessageIsStoredAndShownNewestFirstAndDeletedAfterConfirmation() {
        dbHandler db = dbHandler.getInstance(TrackingTest.app());
        db.addMessage("Drum inchis spre cabana");
        Main main = WebTest.launch("messageReceived", "Risc de avalansa 4");
        // Robolectric records started activities instead of running them, so MessagesActivity is
        // built by hand from the intent Main started for the push.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = messages.getListView();
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Risc de avalansa 4", RoutesTest.text(first, R.id.msg));

        first.findViewById(R.id.btnDel).performClick();
        idle();
        assertEquals("Vreti sa stergeti acest mesaj ?", dialogMessage());
        AccountTest.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // The adapter drops the row in place, and the database keeps only the older message.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Drum inchis spre cabana", db.getAllMessages().get(0).getMessage());
        assertEquals(1, db.getAllMessages().size());
    }
}
