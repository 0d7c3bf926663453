/*
 * Stand-in for GameFeat's app controller (an ad SDK, not rebuilt): the popup ad is a plain
 * placeholder dialog, shown with the set probability in percent.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Random;

public class GameFeatAppController {
    private static final Random random = new Random();
    private static int popupProbability = 0;

    public static void setPopupProbability(int percent) {
        popupProbability = percent;
    }

    public static void showPopupAd(Activity activity) {
        if (random.nextInt(100) < popupProbability) {
            new AlertDialog.Builder(activity)
                    .setTitle("Ad")
                    .setMessage("Popup ad placeholder")
                    .setPositiveButton("Close", null)
                    .show();
        }
    }
}
