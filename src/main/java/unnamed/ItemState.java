package unnamed;

import geometry.ClMatrix;

/** A track of a camera sequence: a label and the sequence's transform, camera, shot and rendering mode. */
public class ItemState implements SequenceItem {
	private final FrameTransform sequence;
	private String label = "";
	private ClMatrix transform;

	private Coordinate location;
	private float cellSize;

	/** A grid cell of an account's geometry: its column and row. */
	public static final class Cell {
		private final int column;
		private final int row;

		Cell(int column, int row) {
			this.column = column;
			this.row = row;
		}

		public int getColumn() {
			return column;
		}

		public int getRow() {
			return row;
		}
	}

	/** The point settings of an account: the most points a set may have to be evaluated. */
	public static final class Settings {
		private long limit = Long.MAX_VALUE;

		public long getLimit() {
			return limit;
		}

		public void setLimit(long limit) {
			this.limit = limit;
		}
	}

	private final Settings settings = new Settings();

	public Settings getSettings() {
		return settings;
	}

	/** The state of an account without geometry: no location, no cells. */
	public ItemState() {
		this.sequence = null;
	}

	/** The state of an account's geometry: the viewer's location on it and the size of the grid cells it is cut in. */
	public ItemState(Coordinate location, float cellSize) {
		this.sequence = null;
		this.location = location;
		this.cellSize = cellSize;
	}

	/** Moves the viewer's location to (x, y). */
	public void update(Float x, Float y) {
		location = new Coordinate(x, y);
	}

	/** The viewer's location ((0, 0) when unknown). */
	public Coordinate getLocation() {
		return location != null ? location : new Coordinate(0, 0);
	}

	/** The grid cell of the viewer's location ((0, 0) without cells). */
	public Cell getCell() {
		if (cellSize <= 0)
			return new Cell(0, 0);
		return new Cell((int) Math.floor(getLocation().getX() / cellSize), (int) Math.floor(getLocation().getY() / cellSize));
	}

	public ItemState(FrameTransform sequence, AppContext settings) {
		this.sequence = sequence;
		refresh();
	}

	public ClMatrix getTransform() {
		return transform;
	}

	/** Takes the sequence's current transform. */
	public void refresh() {
		transform = sequence.getTransform() == null ? null : new ClMatrix(sequence.getTransform());
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		return label;
	}

	public String getType() {
		return sequence.getPlayMode().name();
	}

	public FrameTransform getCamera() {
		return sequence;
	}

	public FrameTransform getShot() {
		return sequence;
	}

	public String getRendering() {
		return RenderConfig.getMode().name();
	}

	/** Tracks carry no effect of their own; the sequence's play mode applies. */
	public String getEffect() {
		return sequence.getPlayMode().name();
	}

	/** Tracks have no filter yet. */
	public String getFilter() {
		return null;
	}
}
