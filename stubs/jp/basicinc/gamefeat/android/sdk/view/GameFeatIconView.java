/*
 * Stand-in for GameFeat's icon ad view (an ad SDK, not rebuilt): an empty view until its loader
 * loads, then a plain placeholder of one solid colour.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatIconAdLoader;

public class GameFeatIconView extends View {
    public GameFeatIconView(Context context) {
        super(context);
    }

    public void addLoader(GameFeatIconAdLoader loader) {
        loader.addIconView(this);
    }
}
