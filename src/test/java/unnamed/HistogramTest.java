package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bins from values and images, trimmed range, smoothing and peaks, thresholds, the chart image and the text form. */
class HistogramTest {

	@Test
	void binsValuesFindsPeaksAndRendersTheChart(@TempDir Path dir) throws Exception {
		double[] values = { 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 9, 9, 9, 10 };
		Histogram h = new Histogram(values, null, 11);
		assertEquals(1.0, h.getBinWidth(), 0.0);
		assertArrayEquals(new int[] { 1, 5, 10, 5, 0, 0, 0, 3, 6, 3, 1 }, h.getBins());
		assertEquals(10, h.getMaxCount());

		assertArrayEquals(new int[] { 1, 9 }, Histogram.findTrimRange(h.getBins(), 0.2, 3));
		assertArrayEquals(new int[] { 0, 9 }, Histogram.findTrimRange(h.getBins(), 0.2, 9));
		// peaks of the bins smoothed over 3: the two humps, with their smoothed heights
		int[] peaks = h.findPeaks(3, true, 0.1).getBins();
		assertEquals(2, Arrays.stream(peaks).filter(b -> b > 0).count());
		assertEquals(20, peaks[2]);
		assertEquals(12, peaks[8]);
		assertEquals(8, Histogram.findBinAbove(h.getBins(), 6, 2, 11, 4));

		h.renderWithHeight(64, dir.resolve("chart.jpg").toString());
		assertEquals(64, ImageIO.read(dir.resolve("chart.jpg").toFile()).getWidth());

		Histogram read = Histogram.fromString(String.join("\n", h.describe()));
		assertArrayEquals(h.getBins(), read.getBins());
		assertEquals(h.describe(), read.describe());

		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 0, 0xFFFFFF);
		int[] gray = Histogram.histogramOf(image);
		assertEquals(1, gray[0]);
		assertEquals(1, gray[255]);

		// a value just below the start rounds into bin 0 and leaves the bins where they were
		Histogram added = new Histogram(10, 0.0, 1.0);
		assertEquals(0, added.addValue(-0.4));
		assertEquals(5, added.addValue(5.1));
	}
}
