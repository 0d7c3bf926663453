package jp.co.selnovex.satbox.scoreranklib;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the best scores of a ranking kind from the ranking server: at most setRank entries,
 * highest first, or lowest first with setReverse(true).
 */
public class GetScoreController extends HttpController {
	private final int kind;
	private int rank;
	private boolean reverse;
	private List<Score> highScoreList = new ArrayList<Score>();

	public GetScoreController(int kind) {
		this.kind = kind;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public void getHighScore() {
		request();
	}

	/** The entries of the last successful fetch, in the server's order. */
	public List<Score> getHighScoreList() {
		return highScoreList;
	}

	@Override
	String path() {
		return "scores?kind=" + kind + "&rank=" + rank + "&reverse=" + reverse;
	}

	/** Each line is "score name", the name form-encoded. */
	@Override
	void onReply(List<String> lines) throws Exception {
		List<Score> list = new ArrayList<Score>();
		for (String line : lines) {
			int space = line.indexOf(' ');
			list.add(new Score(Integer.parseInt(line.substring(0, space)), URLDecoder.decode(line.substring(space + 1), "UTF-8")));
		}
		highScoreList = list;
	}
}
