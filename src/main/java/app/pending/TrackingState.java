/*
 * A process-wide static holder for three raw ArrayList queues and an int counter; it has no
 * methods, and the lists are not synchronized.
 */
package app.pending;

import java.util.ArrayList;

public final class TrackingState {
    public static final ArrayList widgetQueue = new ArrayList();
    public static final ArrayList cardQueue = new ArrayList();
    public static final ArrayList bannerQueue = new ArrayList();
    public static int count = 0;
}
