/*
 * One route point from the server: formatted time, coordinates, integer altitude, event type.
 */
package ro.ixvoza.salvamontapp.ui.MyRoutes;

class MyRoutesDetailRow {

    public String date;
    public double latitude;
    public double longitude;
    public int altitude;
    public String eventType;

}
