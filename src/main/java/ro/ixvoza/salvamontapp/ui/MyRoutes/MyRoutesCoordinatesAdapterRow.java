/*
 * One coordinates-list row, whose text MyRoutesCoordinatesAdapter shows and colors.
 */
package ro.ixvoza.salvamontapp.ui.MyRoutes;

class MyRoutesCoordinatesAdapterRow {
	public String text;
}
