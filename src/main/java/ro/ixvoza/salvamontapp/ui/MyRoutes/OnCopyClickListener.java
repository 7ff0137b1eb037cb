/*
 * Callback that passes the position of the row whose copy action was tapped.
 */
package ro.ixvoza.salvamontapp.ui.MyRoutes;

public abstract class OnCopyClickListener {

    abstract public void onClick(int position);

}
