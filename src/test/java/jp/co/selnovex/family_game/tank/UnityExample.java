/*
 * Plays through the game's calls on MainActivity and GameFeatUnityPlugin in script order:
 * exchanger, sharing, score sending and ranking, web view, icon ads and popup ad. It prints each
 * result instead of asserting it. It reuses MainActivityTest's sendScore and await to wait for
 * server replies, and it reads back the views the calls add as the content view's last child.
 */
package jp.co.selnovex.family_game.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jp.basicinc.gamefeat.android.unity.GameFeatUnityPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Unity's part: starts MainActivity as Android does and makes the calls the game's C# scripts make,
 * printing what each led to. Run it with the ranking stand-in started, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void play() throws Exception {
        // Unlike MainActivityTest.start, this leaves the meta-data alone, so score requests go to
        // the SERVER_URL that the manifest gives.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        activity.CallExchanger();
        System.out.println("CallExchanger: spinner showing " + ShadowDialog.getLatestDialog().isShowing());
        // Idling runs the callback that the exchanger posted, so the next line shows the spinner's
        // state after it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  the exchanger had nothing to show: spinner showing " + ShadowDialog.getLatestDialog().isShowing());

        activity.CallSocialIntent();
        // getNextStartedActivity takes each started intent off the queue, so each print reads the
        // intent of the call just before it.
        System.out.println("CallSocialIntent: " + shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        activity.CallSocialIntentScore(120);
        System.out.println("CallSocialIntentScore(120): " + shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        String[] names = { "Tank", "Rival", "タンク" };
        int[] scores = { 95, 120, 30 };
        for (int i = 0; i < names.length; i++) {
            // sendScore waits until the access flag clears and then returns GetSendScoreFlg. The
            // toast printed next to it is the one for that send.
            boolean sent = MainActivityTest.sendScore(activity, 1, names[i], scores[i]);
            System.out.println("CallSendScore(1, " + names[i] + ", " + scores[i] + "): GetSendScoreFlg " + sent + ", toast " + ShadowToast.getTextOfLatestToast());
        }
        activity.InitAccess();
        activity.CallStartRanking(1);
        // With a server that started empty, kind 1 would read "120 Rival,95 Tank,30 タンク,": highest
        // first, each entry ending in a comma.
        System.out.println("CallStartRanking(1): GetRankingData \"" + MainActivityTest.await(activity, activity::GetRankingData) + "\"");

        activity.showWebView(activity, "http://localhost/news.html", 0.1f, 0.1f, 0.1f, 0.1f);
        // The overlay has to be read right after showWebView, while it is still the content view's
        // last child.
        ViewGroup webOverlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        WebView webView = (WebView) ((ViewGroup) webOverlay.getChildAt(1)).getChildAt(1);
        activity.webViewVisible(activity, false);
        System.out.println("showWebView: loaded " + shadowOf(webView).getLastLoadedUrl() + "; webViewVisible(false): visibility " + (webOverlay.getVisibility() == View.INVISIBLE ? "INVISIBLE" : "VISIBLE"));

        GameFeatUnityPlugin.initIconAd(activity);
        GameFeatUnityPlugin.setIconAd(activity, 60, 60, 10, 10);
        GameFeatUnityPlugin.setIconAd(activity, 60, 60, 80, 10);
        GameFeatUnityPlugin.loadIconAd(activity);
        // After loadIconAd the slot container is the last child. Each slot holds its icon as child
        // 0.
        ViewGroup slots = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        for (int i = 0; i < slots.getChildCount(); i++) {
            ViewGroup slot = (ViewGroup) slots.getChildAt(i);
            System.out.println("loadIconAd: slot " + i + " at " + slot.getLayoutParams().width + "x" + slot.getLayoutParams().height
                    + ", icon visibility " + slot.getChildAt(0).getVisibility() + ", colour #" + Integer.toHexString(((ColorDrawable) slot.getChildAt(0).getBackground()).getColor()));
        }
        GameFeatUnityPlugin.removeIconAd(activity);
        // Removal empties the container, so this prints 0.
        System.out.println("removeIconAd: slots left " + slots.getChildCount());

        // At 100, nextInt(100) is always below the probability, so the dialog always opens.
        GameFeatUnityPlugin.setPopupProbability(100);
        GameFeatUnityPlugin.loadPopupAd(activity);
        System.out.println("loadPopupAd at 100%: dialog showing " + ShadowDialog.getLatestDialog().isShowing());
    }
}
