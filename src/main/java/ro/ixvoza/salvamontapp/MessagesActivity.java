/*
 * Lists stored push messages and lets the user delete them one at a time. onCreate reads every
 * message from dbHandler once and gives the list to MyAdapter. Each row's delete button asks for
 * confirmation, then removes the message from the database and from the adapter, so the list
 * updates without reloading from the database.
 */
package ro.ixvoza.salvamontapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.MSG;

public class MessagesActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        // Read only here; messages stored while this screen is open appear only when it is opened
        // again.
        ArrayList<MSG> messageItems = dbHandler.getInstance(this).getAllMessages();
        MyAdapter adapter = new MyAdapter(this, R.layout.message_row, messageItems);
        setListAdapter(adapter);
    }

    private class MyAdapter extends ArrayAdapter<MSG> {

        /**
         * The same list passed to ArrayAdapter, which keeps and edits that list, so remove() is
         * also seen by items.get().
         */
        private ArrayList<MSG> items;

        public MyAdapter(Context context, int textViewResourceId, ArrayList<MSG> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused; a new row is inflated only when none is offered.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.message_row, null);
            }

            final MSG msg = items.get(position);
            if (msg != null) {
                TextView on_date = v.findViewById(R.id.on_date);
                TextView message = v.findViewById(R.id.msg);
                ImageView btn = v.findViewById(R.id.btnDel);
                if (on_date != null) {
                    on_date.setText(msg.getOnDate());
                }
                if (message != null) {
                    message.setText(msg.getMessage());
                }
                // The listener is set again on every bind, so a recycled row deletes the message
                // it currently shows.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.btnDel) {
                            final AlertDialog.Builder b = new AlertDialog.Builder(MessagesActivity.this);
                            b.setMessage("Vreti sa stergeti acest mesaj ?").setCancelable(false).
                                    setPositiveButton("Da",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Deletes from the database first, then from the
                                                    // adapter list, and notifies the list to redraw.
                                                    dbHandler.getInstance(MessagesActivity.this).deleteMessage(msg);
                                                    MyAdapter.this.remove(msg);
                                                    MyAdapter.this.notifyDataSetChanged();
                                                }
                                            })
                                    .setNegativeButton("Nu",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });
                            b.create().show();
                        }
                    }
                });

            }
            // Applied to every row, including rows whose message is null.
            v.setBackgroundResource(R.drawable.list_item);
            return v;
        }
    }
}
