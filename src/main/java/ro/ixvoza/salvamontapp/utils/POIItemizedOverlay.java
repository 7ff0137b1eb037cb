/*
 * Declares an empty public class with no fields or methods.
 */
package ro.ixvoza.salvamontapp.utils;

public class POIItemizedOverlay {
}
