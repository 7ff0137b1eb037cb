/*
 * Route as arrays of doubles plus marker points, drawn with a color and width.
 */
package ro.ixvoza.salvamontapp.models;

public class Road {

	public double[][] mRoute = new double[0][];
	public Point[] mPoints = new Point[0];
	public int mColor;
	public int mWidth;
	public String mName;
	public String mDescription;
}
