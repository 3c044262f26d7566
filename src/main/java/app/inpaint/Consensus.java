package app.inpaint;

import java.util.Set;

/** The results that agree: their ids, and how far they lie from their centre on average (smaller: closer agreement). */
public class Consensus {

	public final double score;

	public final Set<Integer> inliers;

	public Consensus(double score, Set<Integer> inliers) {
		this.score = score;
		this.inliers = inliers;
	}
}
