/*
 * Stand-in for the Metaps game exchanger (an ad exchange service, not rebuilt). It has no screen to
 * show: showFinishScreen starts waiting, then reports on the UI thread that nothing can be shown.
 */
package com.metaps;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Exchanger {
    /** The error code given to onShowNotPossible: there is no screen to show. */
    public static final int NO_SCREEN = 1;

    public static void start(Activity activity, String applicationCode, int mode, boolean testMode) {
    }

    public static void showFinishScreen(final Activity activity, final ExchangerListener listener, boolean force) {
        listener.onStartWaiting(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onShowNotPossible(activity, NO_SCREEN);
            }
        });
    }
}
