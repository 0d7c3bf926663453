/*
 * Stand-in for the Metaps game exchanger's listener (an ad exchange service, not rebuilt): the four
 * callbacks MainActivity implements.
 */
package com.metaps;

import android.app.Activity;

public interface ExchangerListener {
    void onStartWaiting(Activity activity);

    void onDismiss(Activity activity, int cause);

    void onShow(Activity activity);

    boolean onShowNotPossible(Activity activity, int errorCode);
}
