package app.inpaint;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** A camera: its intrinsic matrix, its distortion coefficients and its lens model. */
public class CameraModel {

	private final Mat matrix;

	private final MatOfFloat distortion;

	private final ModelType type;

	public CameraModel(Mat matrix, MatOfFloat distortion, ModelType type) {
		this.matrix = matrix;
		this.distortion = distortion;
		this.type = type;
	}

	/** The image points {@code pixels} as points of the undistorted image plane at distance 1 (normalised coordinates). */
	public MatOfPoint2f normalise(MatOfPoint2f pixels) {
		MatOfPoint2f normalised = new MatOfPoint2f();
		switch (type) {
			case FISHEYE -> Calib3d.fisheye_undistortPoints(pixels, normalised, matrix, distortion);
		}
		return normalised;
	}
}
