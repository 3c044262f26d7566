package app.inpaint;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.DMatch;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDMatch;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint3f;
import org.opencv.core.Point;
import org.opencv.core.Point3;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;
import org.opencv.features2d.SIFT;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.image.Bounds;
import geometry.Transform;

/**
 * The steps of the image matching experiments, on OpenCV (loaded with this class): reading images, detecting and
 * matching features, finding the pose of a tag seen in a frame, and comparing poses.
 */
public class Pipeline {

	static {
		nu.pattern.OpenCV.loadLocally();
	}

	/** The share of the distance to the best match that the second best must exceed for a match to count. */
	private static final double RATIO = 0.75;

	/** A frame of a camera slot: its number and its gray image. */
	public static class Frame {
		final int slot;
		final Mat image;

		Frame(int slot, Mat image) {
			this.slot = slot;
			this.image = image;
		}
	}

	/** The folder the pipeline's data paths are taken from: the working folder. */
	public static String dataDir() {
		return System.getProperty("user.dir");
	}

	public static Feature2D detector(ClassNames type) {
		return switch (type) {
			case SIFT -> SIFT.create();
		};
	}

	public static DescriptorMatcher matcher(ClassNames type) {
		return switch (type) {
			case SIFT -> DescriptorMatcher.create(DescriptorMatcher.BRUTEFORCE);
		};
	}

	/** The frame of slot {@code slot}: the image {@code name} in {@code dir}, in gray (empty when missing). */
	public static Frame frame(Path dir, String name, int slot) {
		return new Frame(slot, Imgcodecs.imread(dir.resolve(name).toString(), Imgcodecs.IMREAD_GRAYSCALE));
	}

	/**
	 * The tag of {@code tagIds} best seen in {@code frame}, with its pose in the camera's frame. Tag {@code id} is the
	 * square image {@code prefix + id + ".jpg"} in {@code sourcePath}, of side {@code tagSizes[k]} (in metres) for the
	 * k-th equal group of the ids; its centre is the origin, x to the right and y down its image. The frame's matches
	 * are undistorted by the camera and the pose fitted to them; the best tag has the most matches that agree with
	 * its pose (none: id -1).
	 */
	public static MatchResult match(Path sourcePath, String prefix, int[] tagIds, Feature2D det, DescriptorMatcher dm,
			Frame frame, CameraModel camera, float[] tagSizes) {
		Transform identity = new Transform();
		identity.setIdentity();
		MatchResult best = new MatchResult(identity);
		if (frame.image.empty())
			return best;
		MatOfKeyPoint frameKeys = new MatOfKeyPoint();
		Mat frameFeatures = new Mat();
		det.detectAndCompute(frame.image, new Mat(), frameKeys, frameFeatures);
		KeyPoint[] framePoints = frameKeys.toArray();
		int bestInliers = 0;
		for (int k = 0; k < tagIds.length; k++) {
			Path file = sourcePath.resolve(prefix + tagIds[k] + ".jpg");
			if (!Files.isRegularFile(file))
				continue;
			Mat tag = Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_GRAYSCALE);
			if (tag.empty() || frameFeatures.empty())
				continue;
			MatOfKeyPoint tagKeys = new MatOfKeyPoint();
			Mat tagFeatures = new Mat();
			det.detectAndCompute(tag, new Mat(), tagKeys, tagFeatures);
			List<DMatch> good = goodMatches(dm, tagFeatures, frameFeatures);
			if (good.size() < 4)
				continue;
			KeyPoint[] tagPoints = tagKeys.toArray();
			double size = tagSizes[k * tagSizes.length / tagIds.length];
			Point3[] object = new Point3[good.size()];
			Point[] image = new Point[good.size()];
			for (int i = 0; i < good.size(); i++) {
				Point p = tagPoints[good.get(i).queryIdx].pt;
				object[i] = new Point3((p.x - tag.cols() / 2.0) / tag.cols() * size, (p.y - tag.rows() / 2.0) / tag.cols() * size, 0);
				image[i] = framePoints[good.get(i).trainIdx].pt;
			}
			MatOfPoint3f objectPoints = new MatOfPoint3f(object);
			MatOfPoint2f normalised = camera.normalise(new MatOfPoint2f(image));
			Mat rvec = new Mat();
			Mat tvec = new Mat();
			Mat inliers = new Mat();
			if (!Calib3d.solvePnPRansac(objectPoints, normalised, Mat.eye(3, 3, CvType.CV_64F), new MatOfDouble(), rvec, tvec,
					false, 200, 0.01f, 0.99, inliers) || inliers.rows() <= bestInliers)
				continue;
			bestInliers = inliers.rows();
			MatOfPoint2f projected = new MatOfPoint2f();
			Calib3d.projectPoints(objectPoints, rvec, tvec, Mat.eye(3, 3, CvType.CV_64F), new MatOfDouble(), projected);
			Point[] expected = projected.toArray();
			Point[] found = normalised.toArray();
			double error = 0;
			for (int i = 0; i < inliers.rows(); i++) {
				int at = (int) inliers.get(i, 0)[0];
				error += Math.hypot(expected[at].x - found[at].x, expected[at].y - found[at].y);
			}
			best = new MatchResult(pose(rvec, tvec), tagIds[k], (double) bestInliers / good.size(), bestInliers, error / bestInliers);
		}
		return best;
	}

	/** The matches of {@code query} in {@code train} whose best match is clearly better than the second best. */
	private static List<DMatch> goodMatches(DescriptorMatcher dm, Mat query, Mat train) {
		List<MatOfDMatch> pairs = new ArrayList<>();
		List<DMatch> good = new ArrayList<>();
		if (query.empty() || train.rows() < 2)
			return good;
		dm.knnMatch(query, train, pairs, 2);
		for (MatOfDMatch pair : pairs) {
			DMatch[] m = pair.toArray();
			if (m.length == 2 && m[0].distance < RATIO * m[1].distance)
				good.add(m[0]);
		}
		return good;
	}

	/** The transform of a rotation vector and a translation. */
	private static Transform pose(Mat rvec, Mat tvec) {
		Mat r = new Mat();
		Calib3d.Rodrigues(rvec, r);
		double[] m = new double[16];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++)
				m[row * 4 + col] = r.get(row, col)[0];
			m[row * 4 + 3] = tvec.get(row, 0)[0];
		}
		m[15] = 1;
		return new Transform(m);
	}

	/**
	 * The results that agree best: of every result with its {@code size - 1} nearest (by position), the group lying
	 * closest about its centre; scored by the mean distance of its members from their centre.
	 */
	public static Consensus consensus(List<MatchResult> results, int size) {
		double bestScore = Double.MAX_VALUE;
		Set<Integer> bestIds = new HashSet<>();
		for (MatchResult centre : results) {
			List<MatchResult> group = new ArrayList<>(results);
			group.sort(Comparator.comparingDouble(r -> distance(r, centre, -1)));
			group = group.subList(0, Math.min(size, group.size()));
			Vector3d mean = new Vector3d();
			for (MatchResult r : group)
				mean.add(position(r.getTransform()));
			mean.scale(1.0 / group.size());
			double spread = 0;
			for (MatchResult r : group) {
				Vector3d d = position(r.getTransform());
				d.sub(mean);
				spread += d.length();
			}
			spread /= group.size();
			if (spread < bestScore) {
				bestScore = spread;
				bestIds = new HashSet<>();
				for (MatchResult r : group)
					bestIds.add(r.getId());
			}
		}
		return new Consensus(bestScore, bestIds);
	}

	/** The indices of the two results lying farthest apart: the longest base to scale by. */
	public static int[] pickTwo(List<MatchResult> results) {
		int[] pair = { 0, Math.min(1, results.size() - 1) };
		double longest = -1;
		for (int i = 0; i < results.size(); i++)
			for (int j = i + 1; j < results.size(); j++) {
				double d = distance(results.get(i), results.get(j), -1);
				if (d > longest) {
					longest = d;
					pair = new int[] { i, j };
				}
			}
		return pair;
	}

	/** The distance between the positions of two results: along axis {@code axis} (0 to 2), or in space for -1. */
	public static double distance(MatchResult a, MatchResult b, int axis) {
		Vector3d d = position(a.getTransform());
		d.sub(position(b.getTransform()));
		return switch (axis) {
			case 0 -> Math.abs(d.x);
			case 1 -> Math.abs(d.y);
			case 2 -> Math.abs(d.z);
			default -> d.length();
		};
	}

	/** The distance between the positions of two poses. */
	public static double error(Transform a, Transform b) {
		Vector3d d = position(a);
		d.sub(position(b));
		return d.length();
	}

	/** The angle in degrees of the rotation from one pose to the other (their scales left out). */
	public static double angle(Transform a, Transform b) {
		Quat4d qa = new Quat4d();
		Quat4d qb = new Quat4d();
		a.get(qa);
		b.get(qb);
		double cos = Math.abs(qa.x * qb.x + qa.y * qb.y + qa.z * qb.z + qa.w * qb.w);
		return Math.toDegrees(2 * Math.acos(Math.min(1, cos)));
	}

	private static Vector3d position(Transform t) {
		Vector3d p = new Vector3d();
		t.get(p);
		return p;
	}

	/**
	 * The image {@code name + suffix + extension} in {@code dir}, as {@code channels} channels (1, 3 or 4) of
	 * {@code depth} bits (8 or 16); empty when there is no such image.
	 */
	public static Mat loadSimilar(Path dir, String name, int depth, String suffix, int channels, String extension) {
		Path file = dir.resolve(name + suffix + extension);
		Mat image = Files.isRegularFile(file) ? Imgcodecs.imread(file.toString(), Imgcodecs.IMREAD_UNCHANGED) : new Mat();
		if (image.empty())
			return image;
		int code = switch (image.channels() * 10 + channels) {
			case 13 -> Imgproc.COLOR_GRAY2BGR;
			case 14 -> Imgproc.COLOR_GRAY2BGRA;
			case 31 -> Imgproc.COLOR_BGR2GRAY;
			case 34 -> Imgproc.COLOR_BGR2BGRA;
			case 41 -> Imgproc.COLOR_BGRA2GRAY;
			case 43 -> Imgproc.COLOR_BGRA2BGR;
			default -> -1;
		};
		if (code >= 0)
			Imgproc.cvtColor(image, image, code);
		int type = depth == 16 ? CvType.CV_16U : CvType.CV_8U;
		if (image.depth() != type) {
			double scale = image.depth() == CvType.CV_16U && type == CvType.CV_8U ? 1 / 256.0 : type == CvType.CV_16U && image.depth() == CvType.CV_8U ? 256 : 1;
			image.convertTo(image, CvType.makeType(type, channels), scale);
		}
		return image;
	}

	/**
	 * Matches {@code image} against {@code reference} where {@code bounds} has values (all of the image when their
	 * sizes differ): the image's features in the reference, and the homography most of them agree with.
	 */
	public static MatchResult match(Mat image, Mat reference, Bounds bounds) {
		Transform identity = new Transform();
		identity.setIdentity();
		Mat a = gray(image);
		Mat b = gray(reference);
		Mat mask = new Mat();
		if (bounds.getWidth() == a.cols() && bounds.getHeight() == a.rows()) {
			mask = Mat.zeros(a.rows(), a.cols(), CvType.CV_8U);
			for (int y = 0; y < a.rows(); y++)
				for (int x = 0; x < a.cols(); x++)
					if (bounds.getValue(x, y) != 0)
						mask.put(y, x, 255);
		}
		Feature2D det = detector(ClassNames.SIFT);
		MatOfKeyPoint keysA = new MatOfKeyPoint();
		MatOfKeyPoint keysB = new MatOfKeyPoint();
		Mat featuresA = new Mat();
		Mat featuresB = new Mat();
		det.detectAndCompute(a, mask, keysA, featuresA);
		det.detectAndCompute(b, new Mat(), keysB, featuresB);
		List<DMatch> good = goodMatches(matcher(ClassNames.SIFT), featuresA, featuresB);
		if (good.size() < 4)
			return new MatchResult(identity, -1, 0, 0, 0);
		KeyPoint[] pa = keysA.toArray();
		KeyPoint[] pb = keysB.toArray();
		Point[] from = new Point[good.size()];
		Point[] to = new Point[good.size()];
		for (int i = 0; i < good.size(); i++) {
			from[i] = pa[good.get(i).queryIdx].pt;
			to[i] = pb[good.get(i).trainIdx].pt;
		}
		Mat inliers = new Mat();
		Mat h = Calib3d.findHomography(new MatOfPoint2f(from), new MatOfPoint2f(to), Calib3d.RANSAC, 3, inliers);
		if (h.empty())
			return new MatchResult(identity, -1, 0, 0, 0);
		int count = Core.countNonZero(inliers);
		double[] m = new double[16];
		m[0] = h.get(0, 0)[0]; m[1] = h.get(0, 1)[0]; m[3] = h.get(0, 2)[0];
		m[4] = h.get(1, 0)[0]; m[5] = h.get(1, 1)[0]; m[7] = h.get(1, 2)[0];
		m[10] = 1;
		m[12] = h.get(2, 0)[0]; m[13] = h.get(2, 1)[0]; m[15] = h.get(2, 2)[0];
		return new MatchResult(new Transform(m), 0, (double) count / good.size(), count, 0);
	}

	private static Mat gray(Mat image) {
		Mat gray = new Mat();
		if (image.channels() == 1)
			image.copyTo(gray);
		else
			Imgproc.cvtColor(image, gray, image.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGR2GRAY);
		if (gray.depth() != CvType.CV_8U)
			gray.convertTo(gray, CvType.CV_8U, gray.depth() == CvType.CV_16U ? 1 / 256.0 : 1);
		return gray;
	}
}
