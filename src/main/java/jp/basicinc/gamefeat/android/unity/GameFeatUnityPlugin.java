/*
 * Places ad icon views at pixel positions inside one overlay RelativeLayout and ties them to a
 * single shared icon loader. initIconAd must run first: it creates a new container and list, then
 * setIconAd adds one slot per position, and loadIconAd attaches the container to the window and
 * starts loading every recorded view. removeIconAd stops the loader and empties both. All view
 * work is posted with runOnUiThread, so calls take effect in the order they were made. The popup
 * methods hand straight off to GameFeatAppController.
 */
package jp.basicinc.gamefeat.android.unity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatIconAdLoader;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GameFeatUnityPlugin {
    /**
     * Set by initIconAd from the default display's metrics; stays 0 until that runnable has run.
     */
    static float scaledDensity = 0;
    /**
     * Created by the first loadIconAd and reused by every later load.
     */
    static GameFeatIconAdLoader myIconAdLoader;
    /**
     * Replaced by each initIconAd, so slots added to an earlier container are no longer found by
     * the id lookup in setIconAd.
     */
    static RelativeLayout container;

    /**
     * Replaced with a new list, not cleared, in initIconAd and removeIconAd; loadIconAd binds
     * whatever it holds at that moment.
     */
    static List<GameFeatIconView> iconViewLists = new ArrayList<GameFeatIconView>();

    public GameFeatUnityPlugin() {
    }

    public static void initAd() {
    }

    public static void initIconAd(final Activity activity)
    {
        // Posted to the UI thread, so a setIconAd called right after is queued behind it and sees
        // the new container.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                scaledDensity = metrics.scaledDensity;

                iconViewLists = new ArrayList<GameFeatIconView>();
                container = new RelativeLayout(activity);
            }
        });
    }

    public static void setIconAd(final Activity activity, final int width, final int height, final int x, final int y)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Icon view id derived from the position so the same slot is not added twice
                int iconViewId = 1713033990 + x + y*10000;
                // The lookup covers the whole activity window and the container, which is not in
                // the window before loadIconAd, so a view anywhere in them with this id also counts
                // as an existing slot. For example, x=10, y=20 gives 1713033990 + 10 + 200000 =
                // 1713234000, and x=0, y=0 gives the same id as MainActivity.bannerViewId.
                GameFeatIconView iconView = activity.findViewById(iconViewId);
                if (iconView == null) iconView = container.findViewById(iconViewId);

                if (iconView == null) {
                    // Each icon gets its own wrapper, and the wrapper's margins place it; width
                    // 100, height 100, x 10, y 20 gives a 100x100 box 10 px from the left and 20
                    // px from the top of the container.
                    RelativeLayout layout = new RelativeLayout(activity);

                    RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(width, height);
                    icon_params.setMargins(x, y, 0, 0);

                    container.addView(layout, icon_params);

                    iconView = new GameFeatIconView(activity);
                    iconView.setId(iconViewId);

                    layout.addView(iconView);

                    // Only a new slot is recorded, so calling again with the same position does
                    // not bind the view twice.
                    iconViewLists.add(iconView);
                }
            }
        });
    }

    public static void loadIconAd(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A later call, which binds the icons added since, finds the container attached
                if (container.getParent() == null) {
                    RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // addContentView lays the container over the existing content rather than
                    // replacing it.
                    activity.addContentView(container, container_params);
                }

                if (myIconAdLoader == null) {
                    myIconAdLoader = new GameFeatIconAdLoader();
                }
                // The loader's list is reset first, then the view in every recorded slot is added
                // again before loadAd starts.
                myIconAdLoader.resetIconList();
                for(GameFeatIconView iconView :iconViewLists) {
                    iconView.addLoader(myIconAdLoader);
                }
                myIconAdLoader.loadAd(activity);
            }
        });
    }

    public static void setPopupProbability(int num)
    {
        // Unlike the other methods, this runs on the caller's thread.
        GameFeatAppController.setPopupProbability(num);
    }

    public static void loadPopupAd(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                GameFeatAppController.showPopupAd(activity);
            }
        });
    }

    public static void removeIconAd(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Needs loadIconAd to have run before, because only loadIconAd creates
                // myIconAdLoader.
                myIconAdLoader.stopAd();
                // The container stays attached to the window, so a later loadIconAd skips
                // addContentView.
                container.removeAllViews();

                iconViewLists = new ArrayList<GameFeatIconView>();
            }
        });
    }
}
