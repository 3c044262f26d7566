package unnamed;

/** The key of a cached sphere-patch geometry: the patch's row and column in a grid of the given size, and its divisions. */
public final class ArcKey {

	public final int row;
	public final int column;
	public final int gridSize;
	public final byte divisions;

	public ArcKey(int row, int column, int gridSize, int divisions) {
		this.row = row;
		this.column = column;
		this.gridSize = gridSize;
		this.divisions = (byte) divisions;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ArcKey k && k.row == row && k.column == column && k.gridSize == gridSize && k.divisions == divisions;
	}

	@Override
	public int hashCode() {
		return ((row * 31 + column) * 31 + gridSize) * 31 + divisions;
	}
}
