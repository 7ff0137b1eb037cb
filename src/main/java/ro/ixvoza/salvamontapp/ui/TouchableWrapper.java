package ro.ixvoza.salvamontapp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that MySupportMapFragment puts around the map view.
 */
public class TouchableWrapper extends FrameLayout {
    public TouchableWrapper(Context context) {
        super(context);
    }
}
