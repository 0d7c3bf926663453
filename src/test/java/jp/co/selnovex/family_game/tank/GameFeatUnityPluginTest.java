/*
 * Runs GameFeatUnityPlugin's icon and popup ad calls against a started MainActivity under
 * Robolectric and checks the views and dialogs they leave behind. The icon test follows a single
 * container through init, two slots, a repeated slot, a late slot and removal. The popup test uses
 * probabilities 0 and 100 so that the random draw cannot change the result.
 */
package jp.co.selnovex.family_game.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.basicinc.gamefeat.android.unity.GameFeatUnityPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameFeatUnityPluginTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private View icon(int x, int y) {
        // The id is 1713033990 + x + y * 10000, so icon(10, 20) looks up 1713234000; ids stay
        // distinct while x stays below 10000.
        return activity.findViewById(1713033990 + x + y * 10000);
    }

    private static boolean shown(View icon) {
        // A plain View has no background until setBackgroundColor gives it a ColorDrawable, so
        // this holds only for an icon that has been loaded.
        return icon.getVisibility() == View.VISIBLE && icon.getBackground() instanceof ColorDrawable;
    }

    @Test
    public void iconAdsFromInitToRemove() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        GameFeatUnityPlugin.initIconAd(activity);
        GameFeatUnityPlugin.setIconAd(activity, 50, 50, 10, 20);
        GameFeatUnityPlugin.setIconAd(activity, 50, 50, 100, 20);
        GameFeatUnityPlugin.loadIconAd(activity);
        // The container is whatever view was added last to the content view, so it must be read
        // before anything else is added.
        RelativeLayout container = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, container.getChildCount());
        assertTrue(shown(icon(10, 20)) && shown(icon(100, 20)));

        GameFeatUnityPlugin.setIconAd(activity, 50, 50, 10, 20);
        // Setting a position that is already there again must not add a third slot.
        assertEquals(2, container.getChildCount());
        GameFeatUnityPlugin.setIconAd(activity, 50, 50, 40, 0);
        // A slot added after the last load stays without a background until loadAd runs again.
        assertNull(icon(40, 0).getBackground());
        GameFeatUnityPlugin.loadIconAd(activity);
        assertTrue(shown(icon(40, 0)));

        // The view is kept here because after removal it is out of the hierarchy and findViewById
        // can no longer reach it.
        View first = icon(10, 20);
        GameFeatUnityPlugin.removeIconAd(activity);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void popupShowsWithItsProbability() {
        GameFeatUnityPlugin.setPopupProbability(0);
        GameFeatUnityPlugin.loadPopupAd(activity);
        // Nothing has been shown yet in this test, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());

        GameFeatUnityPlugin.setPopupProbability(100);
        GameFeatUnityPlugin.loadPopupAd(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
