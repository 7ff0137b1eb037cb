/*
 * Map marker with double coordinates plus name, description and icon URL.
 */
package ro.ixvoza.salvamontapp.models;

public class Point {

	public double mLatitude;
	public double mLongitude;
	public String mName;
	public String mDescription;
	public String mIconUrl;
}
