package unnamed;

import geometry.Point3;

/**
 * A cell of the grid that a surface is quantized into, in the plane of a frame: its row and column, the mean height
 * of its points above the plane, their number, and its corners in the world.
 */
public class Quantizer {

	final short row, col;
	double height;
	int count;
	final Point3[] corners = new Point3[4];

	Quantizer(short row, short col) {
		this.row = row;
		this.col = col;
	}

	/** The cell (row, column) of the grid of {@code size} cells in {@code frame}'s plane that world point (x, y, z) falls in. */
	public static short[] quantize(double x, double y, double z, FaceAnalyzer frame, double size) {
		return new short[] { (short) Math.floor(frame.localY(x, y, z) / size), (short) Math.floor(frame.localX(x, y, z) / size) };
	}

	/** Adds a point at {@code height} above the plane to the cell. */
	void add(double height) {
		this.height = (this.height * count + height) / (count + 1);
		count++;
	}

	/** Places the cell's corners in the world, at its height in {@code frame}, for cells {@code size} wide. */
	void place(FaceAnalyzer frame, double size) {
		int[][] c = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (int i = 0; i < 4; i++)
			corners[i] = frame.toWorld(new Point3((col + c[i][0]) * size, (row + c[i][1]) * size, height));
	}

	public short getRow() {
		return row;
	}

	public short getCol() {
		return col;
	}

	public double getHeight() {
		return height;
	}
}
