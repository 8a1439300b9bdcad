/*
 * Stand-in for the support library's notification builder under the shrunk names SaveTask calls;
 * it is NotificationCompat.Builder's stand-in, handing on to the framework's Notification.Builder.
 */
package android.support.v4.b;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class bx extends NotificationCompat.Builder {

    public bx(Context context) {
        super(context);
    }

    /** ticker text */
    public bx d(CharSequence ticker) {
        c(ticker);
        return this;
    }

    /** the framework builder, for the big-picture style */
    Notification.Builder framework() {
        return builder;
    }
}
