package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** A chart of the distribution of point weights: bars or a line of the counts per value bin. */
public class Chart {
	private final Color color;
	private final Color background;
	private final long maxValue;
	private List<Fragment> points = new ArrayList<>();

	/** A chart drawn in {@code rgb} on {@code background} (null: transparent) of values up to {@code maxValue}. */
	public Chart(int rgb, Color background, long maxValue) {
		this.color = new Color(rgb);
		this.background = background;
		this.maxValue = maxValue;
	}

	public void setPoints(List<Fragment> points) {
		this.points = points;
	}

	/**
	 * Draws the chart {@code width} wide and half as high: the weights between {@code min} and {@code max} (and at
	 * most the chart's maximum value), on a log scale if {@code log}, counted in bins {@code barWidth} pixels wide;
	 * as bars if {@code histogram}, else as a line; counts are scaled by {@code scale}.
	 */
	public BufferedImage render(int width, Color background, boolean histogram, int barWidth, double scale, long min, long max, boolean log) {
		int height = Math.max(1, width / 2);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		Color fill = background != null ? background : this.background;
		if (fill != null) {
			g.setColor(fill);
			g.fillRect(0, 0, width, height);
		}
		int[] counts = new int[Math.max(1, width / barWidth)];
		double low = log ? Math.log10(1 + min) : min;
		double high = log ? Math.log10(1 + Math.min(max, maxValue)) : Math.min(max, maxValue);
		int top = 1;
		for (Fragment p : points) {
			double v = log ? Math.log10(1 + p.weight) : p.weight;
			if (v < low || v > high)
				continue;
			int bin = high > low ? (int) ((v - low) / (high - low) * (counts.length - 1)) : 0;
			top = Math.max(top, ++counts[bin]);
		}
		g.setColor(color);
		g.setStroke(new BasicStroke(1f));
		int lastX = 0, lastY = height - 1;
		for (int i = 0; i < counts.length; i++) {
			int h = (int) Math.min(height, Math.round(scale * counts[i] * (height - 1) / top));
			if (histogram) {
				g.fillRect(i * barWidth, height - h, barWidth, h);
			} else {
				int x = i * barWidth + barWidth / 2;
				g.drawLine(lastX, lastY, x, height - 1 - h);
				lastX = x;
				lastY = height - 1 - h;
			}
		}
		g.dispose();
		return image;
	}
}
