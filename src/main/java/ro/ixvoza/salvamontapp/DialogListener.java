/*
 * Declares a callback through which a dialog returns a message and its source.
 */
package ro.ixvoza.salvamontapp;

public interface DialogListener {
    public void returnToMain(String message, String from);
}
