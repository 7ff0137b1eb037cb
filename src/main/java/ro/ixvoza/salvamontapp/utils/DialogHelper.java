/*
 * Static helpers that show modal alert dialogs for errors, successes, information and exit
 * confirmation. Every helper except showExitDialog posts its work through runOnUiThread, so it can
 * be called from a background thread. showExitDialog builds and shows its dialog directly and must
 * be called on the UI thread. Each dialog has one or two buttons whose listeners close it, and the
 * success dialog then passes a fragment to the Main activity.
 */
package ro.ixvoza.salvamontapp.utils;

import a.N;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ro.ixvoza.salvamontapp.Main;
import ro.ixvoza.salvamontapp.R;

public class DialogHelper {
    /**
     * Shows a one-button error dialog titled Eroare with the warning icon, displaying the message
     * as given.
     */
    public static void errorMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is created before its button listener, which holds a reference to the
                // dialog so it can dismiss itself.
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle("Eroare");
                alertDialog.setMessage(message);
                alertDialog.setIcon(R.drawable.warning);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * activity must be a Main instance; the cast runs only when OK is tapped, so a wrong type
     * fails with ClassCastException at that moment and not when the method is called.
     */
    public static void successMessage(final Activity activity, final String message, final Fragment fragment) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle("Succes");
                alertDialog.setMessage(message);
                alertDialog.setIcon(R.drawable.warning);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        alertDialog.dismiss();
                        ((Main) activity).navigateTo(fragment);
                    }
                });
                alertDialog.show();
            }
        });
    }


    /**
     * Shows latitude, longitude, altitude and battery level in the infodialog layout; the battery
     * value is formatted by N.format.
     */
    public static void infoMessage(final Activity activity, final Location locationToShowData, final int batteryLevel) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setTitle("Informatii");
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout = inflater.inflate(R.layout.infodialog, null);

                TextView textLat = layout.findViewById(R.id.textLat);
                TextView textLon = layout.findViewById(R.id.textLon);
                TextView textAlt = layout.findViewById(R.id.textAlt);
                TextView textBat = layout.findViewById(R.id.textBat);

                // These placeholders remain visible in every field the try block below does not
                // reach.
                textLat.setText("...");
                textLon.setText("...");
                textAlt.setText("...");
                textBat.setText("...");

                // The fields are filled in order, and one exception stops the rest; for example, a
                // null location throws on the latitude line, so all four fields, battery included,
                // keep "...".
                try {
                    textLat.setText(String.valueOf(locationToShowData.getLatitude()));
                    textLon.setText(String.valueOf(locationToShowData.getLongitude()));
                    textAlt.setText(String.valueOf(locationToShowData.getAltitude()));
                    textBat.setText(N.format(batteryLevel));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                alert.setIcon(R.drawable.info);


                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialogInterface,
                                    int which) {
                                alert.dismiss();
                            }
                        });
                alert.setView(layout);
                alert.show();
            }
        });
    }

    /**
     * Works like errorMessage but uses the title Info and the info icon.
     */
    public static void infoMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle("Info");
                alertDialog.setMessage(message);
                alertDialog.setIcon(R.drawable.info);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }


    public static void showExitDialog(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, so Back and taps outside it do nothing; only Da finishes
        // the activity, and Nu cancels the dialog.
        builder.setMessage("Inchideti aplicatia?")
                .setCancelable(false)
                .setPositiveButton("Da", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Nu", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
