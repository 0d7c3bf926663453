/*
 * Drives MainActivity's methods under Robolectric the way the game's scripts call them. The
 * ranking tests run a RankingServer on a free local port and point the manifest's SERVER_URL at
 * it. The score and ranking calls return before their replies arrive. await therefore polls the
 * access flag from a second thread while the test thread runs the main looper. The static helpers
 * start, await and sendScore are also used by UnityExample.
 */
package jp.co.selnovex.family_game.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import jp.co.selnovex.satbox.scoreranklib.GetScoreController;
import jp.co.selnovex.satbox.scoreranklib.HttpController;
import jp.co.selnovex.satbox.scoreranklib.Score;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Null in tests that need no server. stopServer closes it after each test so that its port is
     * freed.
     */
    private RankingServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Points the ranking setting at url, then starts the activity as Android does. */
    static MainActivity start(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // HttpController.request reads this meta-data key from the application info every time it
        // sends, so from now on each request goes to url.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(HttpController.SERVER_URL, url);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Polls GetAccessFlg on a thread of its own, as the game's scripts do, while this thread runs
     * what the UI thread was handed; returns what the poller read once the flag turned false.
     */
    static <T> T await(MainActivity activity, Supplier<T> read) throws InterruptedException {
        List<T> seen = new ArrayList<>();
        // The poller needs its own thread. This thread has to keep idling the main looper, or the
        // reply's UI callback would never run and the flag would never turn false.
        Thread game = new Thread(() -> {
            while (activity.GetAccessFlg()) {
                Thread.onSpinWait();
            }
            seen.add(read.get());
        });
        // As a daemon, a poller that is still spinning after the 10-second limit does not keep the
        // JVM alive. seen is then empty, and the assertion below fails.
        game.setDaemon(true);
        game.start();
        idleWhile(game::isAlive);
        assertEquals(1, seen.size());
        return seen.get(0);
    }

    /** Runs what the UI thread was handed while busy holds, for at most 10 seconds. */
    private static void idleWhile(BooleanSupplier busy) throws InterruptedException {
        // Each pass sleeps 10 ms and then runs the pending main-looper tasks. It stops quietly at
        // the deadline, so the callers do the asserting.
        for (long end = System.currentTimeMillis() + 10000; busy.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static boolean sendScore(MainActivity activity, int kind, String name, int score) throws Exception {
        // getDeclaredMethod with setAccessible finds and calls CallSendScore whatever its access.
        Method send = MainActivity.class.getDeclaredMethod("CallSendScore", int.class, String.class, int.class);
        send.setAccessible(true);
        send.invoke(activity, kind, name, score);
        // The flag must already be set when the call returns. Otherwise await would read the send
        // flag before any reply arrived.
        assertTrue(activity.GetAccessFlg());
        return await(activity, activity::GetSendScoreFlg);
    }

    private String sharedText(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        return intent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharesFollowTheLocale() {
        Locale locale = Locale.getDefault();
        try {
            // The default locale is restored in finally so that later tests are not affected, and
            // a fresh activity is started for each locale.
            Locale.setDefault(Locale.JAPAN);
            MainActivity activity = start("http://localhost:1/");
            activity.CallSocialIntent();
            assertTrue(sharedText(activity).startsWith("「Shot by Tank」ボタンひとつ"));
            activity.CallSocialIntentScore(321);
            assertTrue(sharedText(activity).startsWith("「Shot by Tank」321点記録！！"));

            Locale.setDefault(Locale.US);
            activity = start("http://localhost:1/");
            activity.CallSocialIntent();
            assertTrue(sharedText(activity).startsWith("[Shot by Tank] Simple operations"));
            activity.CallSocialIntentScore(321);
            assertTrue(sharedText(activity).startsWith("[Shot by Tank] 321points record!!"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void exchangerShowsOneSpinnerUntilItCannotShow() {
        MainActivity activity = start("http://localhost:1/");
        activity.CallExchanger();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second onStartWaiting must not open another spinner: only one dialog may have been
        // shown.
        activity.onStartWaiting(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Idling runs the onShowNotPossible callback that Exchanger posted, and after it the
        // spinner must be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sentScoresComeBackRankedByKind() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reads it back.
        server = new RankingServer(0);
        MainActivity activity = start("http://localhost:" + server.getPort() + "/");
        assertTrue(sendScore(activity, 1, "B", 95));
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        // A non-ASCII name with a space checks that form encoding survives the trip in both
        // directions.
        sendScore(activity, 1, "タンク 日本語", 120);
        sendScore(activity, 2, "C", 500);
        sendScore(activity, 1, "A", 30);

        activity.CallStartRanking(1);
        // The data stays empty until the reply comes in. Then only kind 1 is listed, highest
        // first, as "score name," entries, and kind 2's 500 is left out.
        assertEquals("", activity.GetRankingData());
        assertEquals("120 タンク 日本語,95 B,30 A,", await(activity, activity::GetRankingData));

        GetScoreController controller = new GetScoreController(1);
        controller.setActivity(activity);
        // Rank 2 with reverse gives the two lowest scores of kind 1, 30 A and then 95 B.
        controller.setRank(2);
        controller.setReverse(true);
        // A one-element array holds the listener's result, since the lambda cannot assign a local.
        // It stays null until the listener runs.
        Boolean[] finished = {null};
        controller.setOnFinishListener(result -> finished[0] = result);
        controller.getHighScore();
        idleWhile(() -> finished[0] == null);
        assertTrue(finished[0]);
        List<Score> top = controller.getHighScoreList();
        assertEquals(2, top.size());
        assertEquals(30, top.get(0).getScore());
        assertEquals("B", top.get(1).getName());
    }

    @Test
    public void withNoServerBothRequestsFail() throws Exception {
        // Stopping right after start leaves a port that was valid but on which nothing listens
        // now.
        server = new RankingServer(0);
        server.stop();
        MainActivity activity = start("http://localhost:" + server.getPort() + "/");
        assertFalse(sendScore(activity, 1, "A", 10));
        assertEquals("Failure…", ShadowToast.getTextOfLatestToast());

        activity.CallStartRanking(1);
        assertEquals("Failure", await(activity, activity::GetRankingData));
    }

    @Test
    public void webViewIsBuiltOnceAndHidden() {
        MainActivity activity = start("http://localhost:1/");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // Hiding before any web view exists is done first. The child-count check below then shows
        // that it added no view.
        activity.webViewVisible(activity, false);
        shadowOf(Looper.getMainLooper()).idle();

        activity.showWebView(activity, "http://localhost/page.html", 0.1f, 0.1f, 0.1f, 0.1f);
        // A second showWebView reuses the same view: only one child is added, and the first URL is
        // still the last one loaded.
        activity.showWebView(activity, "http://localhost/other.html", 0.1f, 0.1f, 0.1f, 0.1f);
        assertEquals(before + 1, content.getChildCount());
        LinearLayout root = (LinearLayout) content.getChildAt(before);
        // The WebView is the second child of the root's second child.
        WebView webView = (WebView) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
        assertEquals("http://localhost/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, root.getVisibility());

        activity.webViewVisible(activity, false);
        assertEquals(View.INVISIBLE, root.getVisibility());
        activity.webViewVisible(activity, true);
        assertEquals(View.VISIBLE, root.getVisibility());
    }
}
