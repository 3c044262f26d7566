package app.inpaint;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/** Converts images between Java and OpenCV: BGR (or gray) bytes. */
public class Converter {

	/** The image as an 8-bit BGR matrix. */
	public static Mat toMat(BufferedImage image) {
		BufferedImage bgr = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		bgr.getGraphics().drawImage(image, 0, 0, null);
		Mat mat = new Mat(image.getHeight(), image.getWidth(), CvType.CV_8UC3);
		mat.put(0, 0, ((DataBufferByte) bgr.getRaster().getDataBuffer()).getData());
		return mat;
	}

	/** The 8-bit gray or BGR matrix as an image. */
	public static BufferedImage toBufferedImage(Mat mat) {
		BufferedImage image = new BufferedImage(mat.cols(), mat.rows(),
				mat.channels() == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR);
		mat.get(0, 0, ((DataBufferByte) image.getRaster().getDataBuffer()).getData());
		return image;
	}
}
