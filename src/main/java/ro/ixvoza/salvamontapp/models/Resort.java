/*
 * Mutable resort entry with a name, a String id and a selection flag.
 */
package ro.ixvoza.salvamontapp.models;

public class Resort {
	public String name, id;
	public boolean selected;
}
