/*
 * Stand-in for the support library's big-picture notification style under the shrunk names
 * SaveTask calls; it hands on to the framework's Notification.BigPictureStyle.
 */
package android.support.v4.b;

import android.app.Notification;
import android.graphics.Bitmap;

public class bv {

    private final Notification.BigPictureStyle style;

    public bv(bx builder) {
        style = new Notification.BigPictureStyle(builder.framework());
    }

    /** the big picture */
    public bv a(Bitmap picture) {
        style.bigPicture(picture);
        return this;
    }

    /** the large icon while expanded */
    public bv b(Bitmap icon) {
        style.bigLargeIcon(icon);
        return this;
    }

    /** the title while expanded */
    public bv a(CharSequence title) {
        style.setBigContentTitle(title);
        return this;
    }

    /** the summary text while expanded */
    public bv b(CharSequence summary) {
        style.setSummaryText(summary);
        return this;
    }

    /** builds the notification */
    public Notification a() {
        return style.build();
    }
}
