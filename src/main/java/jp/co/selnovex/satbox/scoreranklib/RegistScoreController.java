/*
 * Registers one score with the ranking server as a GET whose query carries it, and counts the
 * request as done only if the server answers exactly "OK".
 */
package jp.co.selnovex.satbox.scoreranklib;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/**
 * Registers one score of a ranking kind with the ranking server.
 */
public class RegistScoreController extends HttpController {
	private final int kind;
	private final int score;
	private final String name;

	public RegistScoreController(int kind, int score, String name) {
		this.kind = kind;
		this.score = score;
		this.name = name;
	}

	public void registScore() {
		request();
	}

	@Override
	String path() throws Exception {
		// The name is form-encoded, so a space becomes "+", and kind 1, score 95, name "B" gives
		// "regist?kind=1&score=95&name=B".
		return "regist?kind=" + kind + "&score=" + score + "&name=" + URLEncoder.encode(name, "UTF-8");
	}

	@Override
	void onReply(List<String> lines) throws Exception {
		// The reply must be exactly one line "OK".
		if (!lines.equals(Collections.singletonList("OK"))) {
			throw new IOException("not registered: " + lines);
		}
	}
}
