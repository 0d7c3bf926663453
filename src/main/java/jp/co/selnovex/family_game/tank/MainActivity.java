/*
 * Unity activity that starts the metaps exchanger and gives the game methods for sharing text,
 * registering a score, fetching a ranking and showing a web page overlay. The score and ranking
 * calls set AccessFlg, post the request to a handler made in onCreate, and their listeners store
 * SendScoreFlg or RankingData before clearing AccessFlg. The game polls GetAccessFlg and reads the
 * results once it turns false. The exchanger callbacks open a spinner while the exchanger waits
 * and close it when the screen shows or cannot show. showWebView builds its overlay only once, and
 * webViewVisible then shows or hides it.
 */
package jp.co.selnovex.family_game.tank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.metaps.Exchanger;
import com.metaps.ExchangerListener;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.Locale;

import jp.co.selnovex.satbox.scoreranklib.GetScoreController;
import jp.co.selnovex.satbox.scoreranklib.HttpCommunicationListener;
import jp.co.selnovex.satbox.scoreranklib.RegistScoreController;
import jp.co.selnovex.satbox.scoreranklib.Score;

public class MainActivity  extends UnityPlayerActivity implements ExchangerListener
{
	//ここにメタップスゲームエクスチェンジャーのアプリケーションコードを記述
	private static final String EXCHANGER_APPLICATION_CODE = "YOUR_EXCHANGER_APPLICATION_CODE";
	
	//テストモードにするかどうか
	private final static boolean TEST_MODE = false;

	//日本語表記かどうか(English:false 日本語:true)
	private boolean JapaneseFlg = true;

	/**
	 * Both hold this activity, for use inside the runnables and listeners below.
	 */
	private Activity activity;
	private Context  context;
	/**
	 * Handed to showFinishScreen so the exchanger calls back into onStartWaiting, onShow and
	 * onShowNotPossible.
	 */
	private ExchangerListener exchager_listerner;	//戻り値取得
	/**
	 * Made in onCreate with no looper argument, so it binds to the thread onCreate runs on, and
	 * posted requests run there whatever thread the game calls from.
	 */
	private Handler mUIHandler;
	/**
	 * Held so the onShow and onShowNotPossible callbacks can close the spinner opened by
	 * onStartWaiting.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * True while a request is in flight. Each listener clears it whether the request succeeded or
	 * failed, after the results it leaves. Volatile, as the game's thread polls it.
	 */
	private volatile boolean AccessFlg;
	/**
	 * True only after a registration succeeds; each CallSendScore sets it back to false before it
	 * starts.
	 */
	private boolean SendScoreFlg;
	/**
	 * A field so the listener reads getHighScoreList from the same controller that made the
	 * request.
	 */
	private GetScoreController controller;
	static final int bannerViewId = 1713033990;

	/**
	 * Non-null once the showWebView runnable has run; it blocks a second build and gates
	 * webViewVisible.
	 */
	private LinearLayout rootLayout = null;
	private LinearLayout verticlLayout = null;
	/**
	 * Holds "score name," per entry, "Failure" after a failed fetch, and "" while a fetch is
	 * pending.
	 */
	private String RankingData;

    /**
     * onCreate
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		context = this;
		exchager_listerner = this;
		mUIHandler = new Handler();
		
		//エクスチェンジャーを起動
		SendScoreFlg = false;
		// No request is in flight at start, so the game's first poll sees false.
		AccessFlg = false;
		
		// The exchanger starts here, but its listener is supplied only when CallExchanger runs.
		Exchanger.start(this, EXCHANGER_APPLICATION_CODE, 3, TEST_MODE);
		
		//日本語を使用しているかどうか判定
		if(Locale.JAPAN.equals(Locale.getDefault())){
			//日本
			JapaneseFlg = true;
		} else {
			//日本以外の国
			JapaneseFlg = false;
		}
	}

	//*****************************************************************************
	// ゲームエクスチェンジャーの起動
	public void CallExchanger(){
		
		// The third argument is false, and this activity is the listener.
		Exchanger.showFinishScreen(activity, exchager_listerner, false);
	}
	//*****************************************************************************
	//ソーシャルメソッドの起動（つぶやき共有）
	public void CallSocialIntent()
	{
		String t_string;

		// JapaneseFlg is fixed in onCreate, and only a ja_JP default locale sets it, so a plain ja
		// locale gets the English text.
		if(JapaneseFlg == true)
		{
			t_string = "「Shot by Tank」ボタンひとつでできる簡単操作！ https://play.google.com/store/apps/details?id=jp.co.selnovex.family_game.tank";
		}
		else
		{
			t_string = "[Shot by Tank] Simple operations that can be at the touch of a button! https://play.google.com/store/apps/details?id=jp.co.selnovex.family_game.tank";			
		} 

		// ACTION_SEND with text/plain lets the user pick any app that accepts shared text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, t_string);
		// アクティビティの起動
		startActivity(intent);
	}

	//ソーシャルメソッドの起動（つぶやき共有）
	public void CallSocialIntentScore(int score)
	{
		String t_string;
		
		// This checks the locale at call time rather than JapaneseFlg, so a locale change after
		// onCreate alters this text but not the others.
		if(Locale.JAPAN.equals(Locale.getDefault()) == true)
		{
			// The score is joined as a decimal number; in the English text, 1500 becomes
			// "1500points record!!" with no space.
			t_string = "「Shot by Tank」"+score+"点記録！！ https://play.google.com/store/apps/details?id=jp.co.selnovex.family_game.tank";
		}
		else
		{
			t_string = "[Shot by Tank] "+score+"points record!! https://play.google.com/store/apps/details?id=jp.co.selnovex.family_game.tank";
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, t_string);
		startActivity(intent);
	}

	/**
	 * スコアの送信
	 */
	private void CallSendScore(final int ranking_kind,final String Name,final int Score)
	{
		// Set before posting, so a poll made right after this call already sees a request in
		// flight.
		AccessFlg = true;
		// Clears the previous result so that an old success cannot be read for this send.
		SendScoreFlg = false;
		
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				// The constructor takes kind, score and name, which is not the order of this
				// method's parameters.
				RegistScoreController cont = new RegistScoreController(ranking_kind, Score, Name); // 登録するユーザー：name(ランキングの種類：TYPE)
				cont.setActivity(activity);
				cont.setOnFinishListener(new HttpCommunicationListener() {
					@Override
					public void onFinish(boolean result) {
						Toast toast;
						
						if (result) {
							if(JapaneseFlg == true){
								toast = Toast.makeText(activity, "通信成功！", Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(activity, "Success!", Toast.LENGTH_LONG);
							};
							toast.show();

							// Written before AccessFlg is cleared, so a poller that sees the
							// volatile flag go false also sees this result.
							SendScoreFlg = true;
						} else {
							if(JapaneseFlg == true){
								toast = Toast.makeText(activity, "通信失敗…", Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(activity, "Failure…", Toast.LENGTH_LONG);
							};
							toast.show();

							SendScoreFlg = false;
						}
						
						toast.show();
						// Cleared last, after the result is stored, for the same reason.
						AccessFlg = false;
					}
				});

				cont.registScore();
			}
		});
	}
	
	/**
	 * ランクングの取得
	 */
	public void CallStartRanking(final int ranking_kind)
	{
		// Emptied so that nothing from an earlier fetch is read while this one runs.
		RankingData = "";
		AccessFlg = true;

		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				controller = new GetScoreController(ranking_kind);
				controller.setActivity(activity);
				// Requests the top 210 entries.
				controller.setRank(210);//上位210位までを取得
				controller.setReverse(false);
				controller.setOnFinishListener(new HttpCommunicationListener() {
					@Override
					public void onFinish(boolean result) {
						Toast toast;
						
						if (result) {
							if(JapaneseFlg == true){
								toast = Toast.makeText(activity, "通信成功！", Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(activity, "Success!", Toast.LENGTH_LONG);
							};

							toast.show();

							List<Score> _score = controller.getHighScoreList();
							//繰り返しでランキングのデータを取得する
							if(_score == null){
								// A null list leaves RankingData as "", so the game sees an empty
								// string after a successful fetch.
								AccessFlg = false;
								return;
							}
							// Scores 120 for A and 90 for B give "120 A,90 B,", and the last entry
							// also ends with a comma.
							for(Score data : _score){
								//スコアデータを格納
								RankingData += (data.getScore() + " " + data.getName() + ",");
							}
						} else {
							if(JapaneseFlg == true){
								toast = Toast.makeText(activity, "通信失敗…", Toast.LENGTH_LONG);
							}else{
								toast = Toast.makeText(activity, "Failure…", Toast.LENGTH_LONG);
							};
							toast.show();

							// The "Failure" marker lets the game tell a failed fetch from an empty
							// ranking.
							RankingData = "Failure";
						}
						// Cleared only after RankingData is complete.
						AccessFlg = false;
					}
				});

				controller.getHighScore();
			}
		});
	}

	public void InitAccess()
	{
		// Marks a request as in flight without starting one; the flag stays true until a later
		// request's listener clears it.
		AccessFlg = true;
	}
	
	/**
	 * Polled by the game; because the field is volatile, the read sees writes from the listener's
	 * thread.
	 */
	public boolean GetAccessFlg()
	{
		return AccessFlg;
	}
	
	/**
	 * Meaningful only once GetAccessFlg has gone false after CallStartRanking.
	 */
	public String GetRankingData()
	{
		return RankingData;
	}
	
	public boolean GetSendScoreFlg()
	{
		return SendScoreFlg;
	}
	
	
	//*****************************************************************************
	// エクスチェンジャーコールバックの追加
	@Override
	public void onStartWaiting(Activity activity) {
		
		// A new spinner opens only when none is showing, so repeated waits do not stack dialogs.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			// The user cannot cancel it; only onShow or onShowNotPossible closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void onDismiss(Activity activity, int cause) {

		// Every cause falls to default, which does nothing.
		switch (cause) {

		default:
			break;
		}
	}

	@Override
	public void onShow(Activity activity) {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onShowNotPossible(Activity activity, int errorCode) {
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		return false;
	}
	
	//*****************************************************************************
	// onStart〜onDestroyまでのoverride
	@Override
	protected void onStart() {
		// These lifecycle overrides only call through to UnityPlayerActivity.
		super.onStart();
		//スタート
	}

	@Override
	protected void onStop() {
		super.onStop();
		//ストップ
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//デストロイ
	}

	@Override
	protected void onResume() {
		super.onResume();
		//リジューム
	}

	@Override
	protected void onPause() {
		super.onPause();
		//ポース
	}

    public void showWebView(final Activity activity, final String url, final float topSpace, final float underSpace, final float leftSpace, final float rightSpace)
    {
        activity.runOnUiThread(new Runnable() {
            public void run(){
				// After the first build, later calls do nothing, even with a different url or
				// different spaces.
				if(rootLayout == null) {
					rootLayout = new LinearLayout(activity);
					verticlLayout = new LinearLayout(activity);
					View topeSpaceView = new View(activity);
					View underSpaceView = new View(activity);
					View leftSpaceView = new View(activity);
					View rightSpaceView = new View(activity);

					WebView webView = new WebView(activity);

					LinearLayout.LayoutParams topSpaceLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

					LinearLayout.LayoutParams underSpaceLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.FILL_PARENT
                    );

					LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.FILL_PARENT
                    );

					LinearLayout.LayoutParams leftSpaceLayoutParams  = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.FILL_PARENT
                    );

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.FILL_PARENT
                    );

					LinearLayout.LayoutParams rightSpaceLayoutParams  = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT
                    );

					verticlLayout.setOrientation(LinearLayout.VERTICAL);
					rootLayout.setOrientation(LinearLayout.HORIZONTAL);

					// The left spacer's weight is 1 minus leftSpace; with leftSpace 0.2 it gets
					// 0.8.
					leftSpaceLayoutParams.weight  = 1.0f - leftSpace;
					leftSpaceView.setLayoutParams(leftSpaceLayoutParams);
					rootLayout.addView(leftSpaceView);

					topSpaceLayoutParams.weight = 1.0f - topSpace;
					topeSpaceView.setLayoutParams(topSpaceLayoutParams);
					verticlLayout.addView(topeSpaceView);

					webView.loadUrl(url);

					float tmp = (1.0f - topSpace - underSpace);
					// The web view's weight works out to topSpace plus underSpace; with topSpace
					// 0.1 and underSpace 0.2, the top, web and under weights are 0.9, 0.3 and 0.8.
					webViewLayoutParams.weight = 1.0f - tmp;
					webView.setLayoutParams(webViewLayoutParams);

					webView.getSettings().setUseWideViewPort(true);
					webView.getSettings().setLoadWithOverviewMode(true);

					webView.getSettings().setBuiltInZoomControls(false);
					webView.getSettings().setSupportZoom(false);
					webView.setVerticalScrollbarOverlay(true);
					webView.setVerticalScrollBarEnabled(false);
					webView.setHorizontalScrollbarOverlay(true);
					webView.setHorizontalScrollBarEnabled(false);
					webView.getSettings().setJavaScriptEnabled(true);
					verticlLayout.addView(webView);

					underSpaceLayoutParams.weight = 1.0f - underSpace;
					underSpaceView.setLayoutParams(underSpaceLayoutParams);
					verticlLayout.addView(underSpaceView);

					tmp = (1.0f - leftSpace - rightSpace);
					// In the same way, the column gets leftSpace plus rightSpace; with 0.2 and
					// 0.1, the left, column and right weights are 0.8, 0.3 and 0.9.
					layoutParams.weight = 1.0f - tmp;
					verticlLayout.setLayoutParams(layoutParams);
					rootLayout.addView(verticlLayout);

					rightSpaceLayoutParams.weight  = 1.0f - rightSpace;
					rightSpaceView.setLayoutParams(rightSpaceLayoutParams);
					rootLayout.addView(rightSpaceView);

					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					// The whole layout is laid full-size over the existing content.
					activity.addContentView(rootLayout, param);
				}
            }
        });
    }

	/**
	 * rootLayout is checked on the caller's thread, so a call made before the showWebView runnable
	 * has run does nothing.
	 */
	public void webViewVisible(final Activity activity, boolean flg)
	{
		if(rootLayout != null)
		{
			int visibleFlg;

			if (true == flg) {
				visibleFlg = View.VISIBLE;
			} else {
				// INVISIBLE rather than GONE, so the overlay keeps its layout while it is hidden.
				visibleFlg = View.INVISIBLE;
			}

			activity.runOnUiThread(new Runnable() {
				public void run(){
					rootLayout.setVisibility(visibleFlg);
				}
			});
		}
	}


}
