package unnamed;

import geometry.Matrix3;
import geometry.Point3;

import java.awt.Color;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;

/**
 * A candidate read from a text data file: its first four lines ending in three numbers give its four positions
 * (x y z). A rotation turns the positions about the vertical (z) axis and writes them back into the file.
 * A candidate may also be a single sampled point: a position with a colour, or a ray hit with a surface normal and
 * the surface's appearance (its colour).
 */
public class Candidate {

	private final Path dataPath;
	private final Transforms transforms;
	private final List<String> lines = new ArrayList<>();
	private final List<Integer> positionLines = new ArrayList<>();
	private final List<Point3> positions = new ArrayList<>();
	private Matrix3 normal;
	private Color appearance;
	private int color;
	private int id;

	/** A candidate for {@code dataPath} in {@code transforms} (may be null); {@code load} reads the file at once. */
	public Candidate(Path dataPath, Transforms transforms, boolean load) {
		this.dataPath = dataPath;
		this.transforms = transforms;
		if (load)
			load();
	}

	/** A sampled point with its ARGB colour. */
	public Candidate(Tuple3d position, int color) {
		this(null, null, false);
		positions.add(new Point3(position));
		this.color = color;
	}

	/** A ray hit at {@code position} on a surface with the given normal and appearance. */
	public Candidate(Point3 position, Matrix3 normal, Color appearance) {
		this(null, null, false);
		positions.add(new Point3(position));
		this.normal = normal;
		this.appearance = appearance;
		this.color = appearance.getRGB();
	}

	private void load() {
		lines.clear();
		positionLines.clear();
		positions.clear();
		if (!Files.isRegularFile(dataPath))
			return;
		try {
			lines.addAll(Files.readAllLines(dataPath, StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return;
		}
		for (int i = 0; i < lines.size() && positions.size() < 4; i++) {
			String[] t = lines.get(i).trim().split("\\s+");
			if (t.length < 3)
				continue;
			try {
				positions.add(new Point3(Double.parseDouble(t[t.length - 3]), Double.parseDouble(t[t.length - 2]),
						Double.parseDouble(t[t.length - 1])));
				positionLines.add(i);
			} catch (NumberFormatException e) {
				// not a position line
			}
		}
	}

	/** Adds a position after the ones the candidate has. */
	protected void addPosition(Point3 position) {
		positions.add(position);
	}

	public Path getDataPath() {
		return dataPath;
	}

	public Transforms getTransforms() {
		return transforms;
	}

	private Point3 position(int i) {
		return i < positions.size() ? positions.get(i) : new Point3(0, 0, 0);
	}

	public Point3 getPosition() {
		return position(0);
	}

	/** The x of {@link #getPosition()} (so that subclasses placing the candidate elsewhere are read alike). */
	public double getX() {
		return getPosition().x;
	}

	public double getY() {
		return getPosition().y;
	}

	public double getZ() {
		return getPosition().z;
	}

	public int getColor() {
		return color;
	}

	/** The number of a sampled point in its source (-1: none). */
	/** Whether the point is of kind {@code kind}: the alpha id of its colour (see {@link AlphaLookup}). */
	public boolean matches(int kind) {
		return (getColor() >>> 24) == kind;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** Same as {@link #getColor()}. */
	public int getRgb() {
		return color;
	}

	public Matrix3 getNormal() {
		return normal;
	}

	public Color getAppearance() {
		return appearance;
	}

	public Point3 getFirstPosition() {
		return position(0);
	}

	public Point3 getSecondPosition() {
		return position(1);
	}

	public Point3 getThirdPosition() {
		return position(2);
	}

	public Point3 getFourthPosition() {
		return position(3);
	}

	/** Turns the positions by {@code angle} radians about the z axis (clockwise when {@code reverse}) and saves them. */
	public void applyRotation(double angle, boolean reverse) {
		double a = reverse ? -angle : angle;
		double cos = Math.cos(a), sin = Math.sin(a);
		for (int i = 0; i < positions.size(); i++) {
			Point3 p = positions.get(i);
			double x = p.x * cos - p.y * sin;
			double y = p.x * sin + p.y * cos;
			p.set(x, y, p.z);
			int line = positionLines.get(i);
			String[] t = lines.get(line).trim().split("\\s+");
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < t.length - 3; k++)
				sb.append(t[k]).append(' ');
			sb.append(String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z));
			lines.set(line, sb.toString());
		}
		if (positions.isEmpty())
			return;
		try {
			Files.write(dataPath, lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
		}
	}
}
