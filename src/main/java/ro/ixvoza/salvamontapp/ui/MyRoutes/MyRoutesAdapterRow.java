/*
 * One route row: formatted text shown in the list, plus raw meters and seconds passed to details.
 */
package ro.ixvoza.salvamontapp.ui.MyRoutes;

class MyRoutesAdapterRow {
	public String date;
	public String id;
	public String distance;
	public String elevation;
	public String elapsedTime;
	public int distanceInMeters;
	public int elevationInMeters;
	public int elapsedTimeInSeconds;
}
