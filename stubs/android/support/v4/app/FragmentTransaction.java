/*
 * Stand-in for the support library's FragmentTransaction under the shrunk method names the app
 * calls; it hands on to the framework's FragmentTransaction.
 */
package android.support.v4.app;

public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
    public static final int TRANSIT_FRAGMENT_CLOSE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** adds the fragment to the container view */
    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** removes the fragment */
    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** commits the transaction */
    public int a() {
        return transaction.commit();
    }

    /** sets the transition animation */
    public FragmentTransaction a(int transit) {
        transaction.setTransition(transit);
        return this;
    }
}
