package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.List;

/** An axis-aligned box in space, given by its minimum and maximum corners; a new block is empty. */
public class Block {

	private final Point3 min = new Point3(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Point3 max = new Point3(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public Block() {
	}

	public Block(Point3 min, Point3 max) {
		this.min.set(min);
		this.max.set(max);
	}

	/** The frame the block is measured in (see {@link #Block(FaceAnalyzer)}), or null for world coordinates. */
	private FaceAnalyzer frame;

	/** An empty block measured along the axes of {@code frame}: points added with {@link #addAll} are taken in its coordinates. */
	public Block(FaceAnalyzer frame) {
		this.frame = frame;
	}

	/** Grows the block to hold {@code points} (in its frame's coordinates when it has one). */
	public void addAll(List<geometry.Point32> points) {
		for (geometry.Point32 p : points)
			include(frame == null ? new Point3(p) : frame.toLocal(new Point3(p)));
	}

	/** The bounds of {@code points} (empty when null). */
	public static Block boundsOf(List<geometry.Point32> points) {
		Block block = new Block();
		if (points != null)
			block.addAll(points);
		return block;
	}

	/** The box, in the coordinates of {@code reference}, of the {@code width} x {@code height} rectangle centred on {@code frame}. */
	public static Block of(FaceAnalyzer frame, FaceAnalyzer reference, double width, double height) {
		Block block = new Block(reference);
		if (frame != null)
			block.addAll(frame.sampleGrid(0, 0, 0, width, height));
		return block;
	}

	/** Whether the block spans some width and height. */
	public boolean hasExtent() {
		return isValid() && getSizeX() > 0 && getSizeY() > 0;
	}

	public double getWidth() {
		return getSizeX();
	}

	public double getHeight() {
		return getSizeY();
	}

	/** The block of {@code bounds} = {minX, minY, minZ, maxX, maxY, maxZ}. */
	public static Block of(double[] bounds) {
		return new Block(new Point3(bounds[0], bounds[1], bounds[2]), new Point3(bounds[3], bounds[4], bounds[5]));
	}

	/** Moves the corners out by {@code dx}, {@code dy} and {@code dz} along x, y and z. */
	public void expand(double dx, double dy, double dz) {
		min.set(min.x - dx, min.y - dy, min.z - dz);
		max.set(max.x + dx, max.y + dy, max.z + dz);
	}

	/** Orders the corners so that each coordinate of the minimum is at most that of the maximum. */
	public void prepare() {
		if (Double.isInfinite(min.x) || Double.isInfinite(max.x))
			return;
		Point3 low = new Point3(Math.min(min.x, max.x), Math.min(min.y, max.y), Math.min(min.z, max.z));
		max.set(Math.max(min.x, max.x), Math.max(min.y, max.y), Math.max(min.z, max.z));
		min.set(low);
	}

	/** A copy of {@code block}. */
	public static Block from(Block block) {
		return block.copy();
	}

	/** Moves the block to be centred on {@code center}; an empty block becomes that point. */
	public void setCenter(Point3 center) {
		if (!isValid(this)) {
			min.set(center);
			max.set(center);
			return;
		}
		Location c = getCenter();
		min.set(min.x - c.x + center.x, min.y - c.y + center.y, min.z - c.z + center.z);
		max.set(max.x - c.x + center.x, max.y - c.y + center.y, max.z - c.z + center.z);
	}

	/** Makes the block a cube of half edge {@code halfSize} about its centre. */
	public void setHalfSize(double halfSize) {
		Location c = getCenter();
		min.set(c.x - halfSize, c.y - halfSize, c.z - halfSize);
		max.set(c.x + halfSize, c.y + halfSize, c.z + halfSize);
	}

	/** The distance from the point ({@code x}, {@code y}, {@code z}) to the block: 0 inside it. */
	public double distanceTo(double x, double y, double z) {
		double dx = Math.max(0, Math.max(min.x - x, x - max.x));
		double dy = Math.max(0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/** True for a non-null block that is not empty. */
	public static boolean isValid(Block block) {
		return block != null && block.min.x <= block.max.x && block.min.y <= block.max.y && block.min.z <= block.max.z;
	}

	public Location getCenter() {
		return new Location((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
	}

	public Location getMin() {
		return new Location(min);
	}

	public Location getMax() {
		return new Location(max);
	}

	/** Grows the block so that it contains the point ({@code x}, {@code y}, {@code z}). */
	public void include(double x, double y, double z) {
		min.set(Math.min(min.x, x), Math.min(min.y, y), Math.min(min.z, z));
		max.set(Math.max(max.x, x), Math.max(max.y, y), Math.max(max.z, z));
	}

	/** Grows the block to hold {@code p}. */
	public void add(geometry.Tuple3 p) {
		include(p.getX(), p.getY(), p.getZ());
	}

	/** Whether the block is valid (see {@link #isValid(Block)}). */
	public boolean isValid() {
		return isValid(this);
	}

	public void include(Point3 p) {
		include(p.x, p.y, p.z);
	}

	/** Grows the block to hold {@code other}, when that is valid. */
	public void include(Block other) {
		if (isValid(other)) {
			include(other.getMin());
			include(other.getMax());
		}
	}

	public Block copy() {
		return new Block(min, max);
	}

	/** Grows the block by {@code margin} on every side. */
	public void expand(float margin) {
		min.set(min.x - margin, min.y - margin, min.z - margin);
		max.set(max.x + margin, max.y + margin, max.z + margin);
	}

	/** The position of the block: its minimum corner. */
	public Vector32 getPosition() {
		return new Vector32((float) min.x, (float) min.y, (float) min.z);
	}

	/** Makes this block the same box as {@code other}. */
	public void setBlock(Block other) {
		min.set(other.min);
		max.set(other.max);
	}

	/** Makes this block the box around the positions of {@code candidates}. */
	public void setCandidates(List<Candidate> candidates) {
		min.set(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		max.set(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (Candidate c : candidates) {
			include(c.getFirstPosition());
			include(c.getSecondPosition());
			include(c.getThirdPosition());
			include(c.getFourthPosition());
		}
	}

	public double getSizeX() {
		return max.x - min.x;
	}

	public double getSizeY() {
		return max.y - min.y;
	}

	public double getSizeZ() {
		return max.z - min.z;
	}

	/** The largest edge length. */
	public double getSize() {
		return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
	}

	public double getDiagonal() {
		return Math.sqrt(getSizeX() * getSizeX() + getSizeY() * getSizeY() + getSizeZ() * getSizeZ());
	}

	/** Radius of the enclosing sphere around the center. */
	public double getRadius() {
		return getDiagonal() / 2;
	}

	/** The 8 corners; relative to {@code origin} when {@code relative}. */
	/** Corner {@code i} (0..7: bit 0 x, bit 1 y, bit 2 z; set for the max side), relative to the centre when {@code relative}. */
	public Point3 getCorner(int i, boolean relative) {
		return getCorners(relative ? getCenter() : null, relative).get(i);
	}

	/** The smallest extent of the block. */
	public double getThickness() {
		return Math.min(getSizeX(), Math.min(getSizeY(), getSizeZ()));
	}

	public boolean intersects(Block other) {
		return min.x <= other.max.x && other.min.x <= max.x && min.y <= other.max.y && other.min.y <= max.y
				&& min.z <= other.max.z && other.min.z <= max.z;
	}

	public List<Point3> getCorners(Point3 origin, boolean relative) {
		List<Point3> corners = new ArrayList<>(8);
		for (int i = 0; i < 8; i++) {
			Point3 c = new Point3((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			if (relative && origin != null)
				c.sub(origin);
			corners.add(c);
		}
		return corners;
	}

	/** Whether {@code p}, first mapped by {@code transform} when one is given, lies inside the block. */
	public boolean contains(Point3 p, Transform transform) {
		if (p == null)
			return false;
		Point3 q = new Point3(p);
		if (transform != null)
			transform.transform(q);
		return q.x >= min.x && q.x <= max.x && q.y >= min.y && q.y <= max.y && q.z >= min.z && q.z <= max.z;
	}
}
