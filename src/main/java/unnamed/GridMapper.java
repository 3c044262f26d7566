package unnamed;

import geometry.GridCell;

/** Maps the cells of a grid onto the pixels of a source image of another width. */
public class GridMapper {

	/** The pixel of an image {@code imageWidth} wide under cell (x + xOffset, y) of a grid {@code gridWidth} wide; rows are kept below {@code maxRow}. */
	public static GridCell sourceCell(int x, int y, int xOffset, int gridWidth, int maxRow, int imageWidth) {
		int column = (int) ((long) (x + xOffset) * imageWidth / gridWidth);
		int row = (int) ((long) y * imageWidth / gridWidth);
		return new GridCell(Math.min(column, imageWidth - 1), Math.min(row, maxRow - 1));
	}
}
