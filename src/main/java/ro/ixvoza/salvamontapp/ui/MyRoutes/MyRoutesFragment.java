/*
 * Hosts the routes screen. It inflates its layout and hands the activity, the root view and a
 * result launcher to MyRoutes, which manages the content. When an activity started through that
 * launcher returns RESULT_OK, MyRoutes.onResult() is called.
 */
package ro.ixvoza.salvamontapp.ui.MyRoutes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ro.ixvoza.salvamontapp.R;

public class MyRoutesFragment extends Fragment {

    private static final String TAG = MyRoutesFragment.class.getSimpleName();

    FragmentActivity fragAct;

    View rootView;
    MyRoutes myRoutes;

    /**
     * Registered as a field initializer so registration happens before the fragment is created,
     * which the Activity Result API requires.
     */
    final ActivityResultLauncher<Intent> actResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    myRoutes.onResult();
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Read in onCreate so it is set before onCreateView passes it to MyRoutes.
        fragAct = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View v = inflater.inflate(R.layout.f_my_routes, container, false);

        try {
            rootView = v;
            // A new MyRoutes is built for each created view; if its constructor throws, myRoutes
            // stays as it was.
            myRoutes = new MyRoutes(fragAct, v, actResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

}
