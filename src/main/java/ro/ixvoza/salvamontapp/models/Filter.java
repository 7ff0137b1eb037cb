/*
 * Mutable filter entry: display name, slug and a selection flag.
 */
package ro.ixvoza.salvamontapp.models;

public class Filter {
	public String name, slug;
	public boolean selected;
}
