/*
 * Stand-in for the support library's NotificationCompat.Builder under the shrunk method names the
 * app calls; it hands on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {

        /** the framework builder everything is handed on to */
        protected final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        /** small icon */
        public Builder a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** content title */
        public Builder a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** content text */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** ticker text */
        public Builder c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** the intent sent on a click */
        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** ongoing: the user can't dismiss it */
        public Builder a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** cancelled by a click */
        public Builder b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** builds the notification */
        public Notification a() {
            return builder.build();
        }
    }
}
