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

	/**
	 * The raster of {@code leaves}, cells of a grid of {@code size} cells in {@code frame}'s plane, over
	 * {@code bounds} (column as x, row as y, in cells): one point in each, their regions joined. Null without cells.
	 * {@code debug} is where the caller keeps its pictures, which the raster does not write.
	 */
	public static DensityRaster create(FaceAnalyzer frame, List<Quantizer> leaves, Block bounds, double size, java.nio.file.Path debug) {
		if (leaves == null || leaves.isEmpty() || !Block.isValid(bounds))
			return null;
		geometry.Point3 low = bounds.getMin(), high = bounds.getMax();
		DensityRaster raster = new DensityRaster(new Point2((float) (low.x * size), (float) (low.y * size)),
				(int) Math.round(high.x - low.x), (int) Math.round(high.y - low.y), size, false);
		List<Candidate> centres = new ArrayList<>();
		for (Quantizer cell : leaves)
			centres.add(new Candidate(new geometry.Point3((cell.getCol() + 0.5) * size, (cell.getRow() + 0.5) * size, 0), 0));
		raster.addPoints(centres, 1, null, false, true);
		raster.finish();
		return raster;
	}

	/** The cell that plane point (x, y) falls in, or null when no point fell there. */
	public Cell cellAt(double x, double y) {
		int column = (int) Math.floor((x - min.x) / cellSize), row = (int) Math.floor((y - min.y) / cellSize);
		return column < 0 || row < 0 || column >= width || row >= height ? null : occupied.get(row * width + column);
	}

	/** The id of the region of {@code cell}, or -1 when it is in none. */
	public int regionOf(Cell cell) {
		Integer id = pixels.containsKey(cell) ? regionOfPixel.get(pixels.get(cell)) : null;
		return id == null ? -1 : id;
	}

	/** Keeps only the regions of the given ids. */
	public void selectRegions(List<Integer> ids) {
		regions.keySet().retainAll(ids);
		regionOfPixel.values().retainAll(ids);
	}

	/** Drops from each region the cells holding fewer points than {@code fraction} of the mean of the region. */
	public void applyTolerance(double fraction) {
		for (List<Cell> region : regions.values()) {
			double mean = region.stream().mapToInt(cell -> counts.get(pixels.get(cell))).average().orElse(0);
			region.removeIf(cell -> counts.get(pixels.get(cell)) < fraction * mean && regionOfPixel.remove(pixels.get(cell)) != null);
		}
	}

	/**
	 * The outlines of {@code cells}: closed polylines along the cell sides between them and the other cells, turning
	 * counter-clockwise about the region, in the world through {@code frame}; one with more than {@code maxPoints}
	 * points keeps every so many of them. {@code connect}, {@code strict} and {@code debug} are the caller's choices,
	 * which tracing cell sides has no use for.
	 */
	public List<Polyline> traceRoutes(List<Cell> cells, FaceAnalyzer frame, int maxPoints, boolean connect, boolean strict,
			String debug) {
		java.util.Set<Integer> inside = new java.util.HashSet<>();
		for (Cell cell : cells)
			inside.add(pixels.get(cell));
		Map<String, Deque<int[]>> edges = new LinkedHashMap<>();
		for (int pixel : inside) {
			int c = pixel % width, r = pixel / width;
			int[][] sides = { { 0, -1, c, r, c + 1, r }, { 1, 0, c + 1, r, c + 1, r + 1 }, { 0, 1, c + 1, r + 1, c, r + 1 },
					{ -1, 0, c, r + 1, c, r } };
			for (int[] s : sides) {
				int nc = c + s[0], nr = r + s[1];
				if (nc < 0 || nr < 0 || nc >= width || nr >= height || !inside.contains(nr * width + nc))
					edges.computeIfAbsent(s[2] + " " + s[3], k -> new ArrayDeque<>()).add(new int[] { s[4], s[5] });
			}
		}
		List<Polyline> loops = new ArrayList<>();
		while (!edges.isEmpty()) {
			String start = edges.keySet().iterator().next(), at = start;
			List<geometry.Point3> points = new ArrayList<>();
			do {
				String[] xy = at.split(" ");
				points.add(frame.toWorld(new geometry.Point3(min.x + Integer.parseInt(xy[0]) * cellSize,
						min.y + Integer.parseInt(xy[1]) * cellSize, 0)));
				Deque<int[]> out = edges.get(at);
				int[] next = out.poll();
				if (out.isEmpty())
					edges.remove(at);
				at = next[0] + " " + next[1];
			} while (!at.equals(start) && edges.containsKey(at));
			Polyline loop = new Polyline();
			int step = maxPoints > 0 ? Math.max(1, (points.size() + maxPoints - 1) / maxPoints) : 1;
			for (int i = 0; i < points.size(); i += step)
				loop.addPoint(points.get(i));
			loops.add(loop);
		}
		return loops;
	}

	/** Passes each cell that points fell in to {@code action}. */
	public void forEachCell(java.util.function.Consumer<Cell> action) {
		occupied.values().forEach(action);
	}

	/** Joins the occupied cells into regions anew, as {@link #finish()} does. */
	public void refresh() {
		finish();
	}

	/** The plane point at the centre of {@code cell}. */
	public Point2 positionOf(Cell cell) {
		int pixel = pixels.get(cell);
		return new Point2((float) (min.x + (pixel % width + 0.5) * cellSize), (float) (min.y + (pixel / width + 0.5) * cellSize));
	}

	/**
	 * Writes the picture of the regions (see {@link #render}, {@code level} grey levels a point) to {@code path}, in the
	 * format its extension names; an existing file is kept unless {@code overwrite}. Whether it was written.
	 */
	public boolean save(String path, int level, boolean overwrite) {
		try {
			String format = path.substring(path.lastIndexOf('.') + 1);
			java.io.File file = new java.io.File(path);
			return (overwrite || !file.exists()) && javax.imageio.ImageIO.write(render(regions, width, height, level), format, file);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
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
