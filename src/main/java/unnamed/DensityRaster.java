package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geometry.Point2;

/**
 * A grid of square cells over a plane that counts the points falling in each cell and joins the occupied cells that
 * touch into regions (one per object cut by the plane).
 */
public class DensityRaster {

	private final Point2 min;
	private final int width;
	private final int height;
	private final double cellSize;
	private final boolean diagonal;
	private final Map<Integer, Cell> occupied = new LinkedHashMap<>();
	private final Map<Cell, Integer> pixels = new IdentityHashMap<>();
	private final Map<Integer, Integer> counts = new HashMap<>();
	private Map<Integer, List<Cell>> regions = new LinkedHashMap<>();
	private final Map<Integer, Integer> regionOfPixel = new HashMap<>();

	/**
	 * A {@code width} x {@code height} grid of {@code cellSize} cells whose corner is {@code min}; {@code diagonal}:
	 * cells that touch only at a corner belong to one region too.
	 */
	public DensityRaster(Point2 min, int width, int height, double cellSize, boolean diagonal) {
		this.min = new Point2(min);
		this.width = width;
		this.height = height;
		this.cellSize = cellSize;
		this.diagonal = diagonal;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	/** The pixel position (column, row, from the lower left corner) of plane point (x, y). */
	public Point2 toPixel(double x, double y) {
		return new Point2((float) ((x - min.x) / cellSize), (float) ((y - min.y) / cellSize));
	}

	/**
	 * Counts the points (their x and y) into the cells, each {@code weight} times; a cell keeps the index of each point,
	 * from {@code ids} (null: the position in the list), when {@code keepIndices}. {@code reset} clears earlier counts.
	 */
	public void addPoints(List<? extends Candidate> points, int weight, List<Integer> ids, boolean reset, boolean keepIndices) {
		if (reset) {
			occupied.clear();
			pixels.clear();
			counts.clear();
		}
		for (int i = 0; i < points.size(); i++) {
			Candidate p = points.get(i);
			int column = (int) Math.floor((p.getX() - min.x) / cellSize);
			int row = (int) Math.floor((p.getY() - min.y) / cellSize);
			if (column < 0 || row < 0 || column >= width || row >= height)
				continue;
			int pixel = row * width + column;
			Cell cell = occupied.get(pixel);
			if (cell == null) {
				cell = new Cell(String.valueOf(pixel), 0, 0, null);
				occupied.put(pixel, cell);
				pixels.put(cell, pixel);
			}
			counts.merge(pixel, weight, Integer::sum);
			if (keepIndices)
				cell.indices().add(ids == null ? i : ids.get(i));
		}
	}

	/** Joins the occupied cells that touch into regions. */
	public void finish() {
		regions = new LinkedHashMap<>();
		regionOfPixel.clear();
		int id = 0;
		for (Integer start : occupied.keySet()) {
			if (regionOfPixel.containsKey(start))
				continue;
			List<Cell> region = new ArrayList<>();
			Deque<Integer> queue = new ArrayDeque<>();
			queue.add(start);
			regionOfPixel.put(start, id);
			while (!queue.isEmpty()) {
				int pixel = queue.poll();
				region.add(occupied.get(pixel));
				int column = pixel % width, row = pixel / width;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++) {
						if ((dx == 0 && dy == 0) || (!diagonal && dx != 0 && dy != 0))
							continue;
						int c = column + dx, r = row + dy;
						if (c < 0 || r < 0 || c >= width || r >= height)
							continue;
						int next = r * width + c;
						if (occupied.containsKey(next) && !regionOfPixel.containsKey(next)) {
							regionOfPixel.put(next, id);
							queue.add(next);
						}
					}
				}
			}
			regions.put(id++, region);
		}
	}

	/** The regions found by {@link #finish()}: region id to its cells. */
	public Map<Integer, List<Cell>> cells() {
		return regions;
	}

	/** The ids of the regions with a cell at most {@code reachX} columns and {@code reachY} rows from pixel (px, py). */
	public List<Integer> cellsAround(float px, float py, int reachX, int reachY) {
		List<Integer> ids = new ArrayList<>();
		int column = (int) Math.floor(px), row = (int) Math.floor(py);
		for (int r = row - reachY; r <= row + reachY; r++) {
			for (int c = column - reachX; c <= column + reachX; c++) {
				if (c < 0 || r < 0 || c >= width || r >= height)
					continue;
				Integer id = regionOfPixel.get(r * width + c);
				if (id != null && !ids.contains(id))
					ids.add(id);
			}
		}
		return ids;
	}

	/**
	 * A {@code w} x {@code h} picture of the cells of {@code regions}: each cell {@code level} grey levels brighter
	 * per point in it, row 0 at the bottom.
	 */
	public BufferedImage render(Map<Integer, List<Cell>> regions, int w, int h, int level) {
		BufferedImage image = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
		for (List<Cell> region : regions.values()) {
			for (Cell cell : region) {
				int pixel = pixels.get(cell);
				int column = pixel % width, row = pixel / width;
				if (column >= w || row >= h)
					continue;
				int grey = Math.min(255, level * counts.get(pixel));
				image.setRGB(column, h - 1 - row, grey << 16 | grey << 8 | grey);
			}
		}
		return image;
	}
}
