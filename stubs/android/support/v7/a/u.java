/*
 * Stand-in for the support library's activity base class, which the app calls under its shrunk
 * name and no registry serves. It hands on to the framework's Activity and fragment manager.
 */
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class u extends Activity {

    /** the framework's fragment manager of this activity */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
