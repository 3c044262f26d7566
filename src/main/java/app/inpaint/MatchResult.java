package app.inpaint;

import java.util.Locale;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform;

/**
 * The result of matching an image: the id of what it matched, the pose found, the share of the matches that agree
 * with it (score), their number (inliers) and their mean error.
 */
public class MatchResult {

	private final Transform transform;

	private int id = -1;

	private double score;

	private int inliers;

	private double error;

	public MatchResult(Transform transform) {
		this.transform = transform;
	}

	MatchResult(Transform transform, int id, double score, int inliers, double error) {
		this(transform);
		this.id = id;
		this.score = score;
		this.inliers = inliers;
		this.error = error;
	}

	public Transform getTransform() {
		return transform;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	/** Whether the pose rests on at least {@code minInliers} matches with a mean error up to {@code maxError} (none when negative). */
	public boolean isViable(int minInliers, double maxError) {
		return inliers >= minInliers && (maxError < 0 || error <= maxError);
	}

	/** Whether at least {@code minInliers} matches agree, being at least the share {@code minScore} of all. */
	public boolean isGood(int minInliers, double minScore) {
		return inliers >= minInliers && score >= minScore;
	}

	public String summary() {
		return String.format(Locale.ROOT, "id %d score %.3f inliers %d error %.4f", id, score, inliers, error);
	}

	/** The position and the rotation (axis and angle in degrees) of the pose. */
	public String describe() {
		Vector3d position = new Vector3d();
		transform.get(position);
		Matrix3d rotation = new Matrix3d();
		transform.getRotationScale(rotation);
		org.jogamp.vecmath.AxisAngle4d turn = new org.jogamp.vecmath.AxisAngle4d();
		turn.set(rotation);
		return String.format(Locale.ROOT, "position %.4f %.4f %.4f rotation %.4f %.4f %.4f %.3f", position.x, position.y,
				position.z, turn.x, turn.y, turn.z, Math.toDegrees(turn.angle));
	}

	/** The pose half way between {@code a} and {@code b}: the mean of the positions, the rotation half way between. */
	public static Transform combine(Transform a, Transform b) {
		Quat4d qa = new Quat4d();
		Quat4d qb = new Quat4d();
		a.get(qa);
		b.get(qb);
		qa.interpolate(qb, 0.5);
		Vector3d ta = new Vector3d();
		Vector3d tb = new Vector3d();
		a.get(ta);
		b.get(tb);
		ta.interpolate(tb, 0.5);
		Transform mean = new Transform();
		mean.set(qa, ta, 1.0);
		return mean;
	}
}
