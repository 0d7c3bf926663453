package jp.co.selnovex.satbox.scoreranklib;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The request and callback code of the controllers: one GET request to the ranking server, whose
 * base URL is the manifest's meta-data SERVER_URL, made off the main thread. The listener is
 * called on the UI thread through the activity, with false on any failure.
 */
public abstract class HttpController {
	public static final String SERVER_URL = "jp.co.selnovex.satbox.scoreranklib.SERVER_URL";

	private Activity activity;
	private HttpCommunicationListener listener;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setOnFinishListener(HttpCommunicationListener listener) {
		this.listener = listener;
	}

	/** The request's path and query, relative to the server's base URL. */
	abstract String path() throws Exception;

	/** Reads the reply's lines; throws when they are not a valid reply. */
	abstract void onReply(List<String> lines) throws Exception;

	void request() {
		String base = null;
		try {
			base = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString(SERVER_URL);
		} catch (Exception e) {
			// no setting: the request below fails
		}
		final String server = base;

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result;
				try {
					onReply(get(new URL(new URL(server), path())));
					result = true;
				} catch (Exception e) {
					result = false;
				}

				final boolean finished = result;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onFinish(finished);
					}
				});
			}
		}).start();
	}

	private static List<String> get(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			List<String> lines = new ArrayList<String>();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
			return lines;
		} finally {
			connection.disconnect();
		}
	}
}
