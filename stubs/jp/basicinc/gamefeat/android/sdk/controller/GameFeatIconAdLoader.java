/*
 * Stand-in for GameFeat's icon ad loader (an ad SDK, not rebuilt): it keeps the icon views bound to
 * it, shows a solid placeholder colour in each on loadAd and hides them on stopAd.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

public class GameFeatIconAdLoader {
    /** The placeholder shown in place of an ad icon. */
    public static final int PLACEHOLDER_COLOR = Color.rgb(255, 140, 0);

    private final List<GameFeatIconView> iconViews = new ArrayList<GameFeatIconView>();

    public void addIconView(GameFeatIconView iconView) {
        iconViews.add(iconView);
    }

    public void resetIconList() {
        iconViews.clear();
    }

    public void loadAd(Context context) {
        for (GameFeatIconView iconView : iconViews) {
            iconView.setBackgroundColor(PLACEHOLDER_COLOR);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void stopAd() {
        for (GameFeatIconView iconView : iconViews) {
            iconView.setVisibility(View.GONE);
        }
    }
}
