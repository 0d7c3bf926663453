/*
 * Holds one ranking entry that cannot be changed: a score and the name that goes with it.
 */
package jp.co.selnovex.satbox.scoreranklib;

/**
 * One entry of a ranking.
 */
public class Score {
	private final int score;
	private final String name;

	public Score(int score, String name) {
		this.score = score;
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public String getName() {
		return name;
	}
}
