package jp.co.selnovex.satbox.scoreranklib;

/**
 * Told on the UI thread how a request to the ranking server ended: false on any failure.
 */
public interface HttpCommunicationListener {
	void onFinish(boolean result);
}
