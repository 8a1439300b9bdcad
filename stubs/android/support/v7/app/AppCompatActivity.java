/*
 * Stand-in for the support library's AppCompatActivity: it hands on to the framework's Activity
 * and fragment manager.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** the framework's fragment manager of this activity */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
