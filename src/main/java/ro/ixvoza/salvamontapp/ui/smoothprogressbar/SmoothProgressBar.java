package ro.ixvoza.salvamontapp.ui.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading bar above the tabs, declared in layouts.
 */
public class SmoothProgressBar extends ProgressBar {
    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
