package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import geometry.GridPoint;

/** Stripe grid interpolated from range/bw data, sampled and gap-filled. */
class SurfaceGridTest {

	private static SurfaceGrid grid() {
		int[] range = new int[16];
		int[] bw = new int[16];
		Arrays.fill(range, 5);
		Arrays.fill(bw, 6);
		range[5] = 7;  // column 1, row 0 (read one row below)
		range[6] = 90; // column 2, row 0
		return new SurfaceGrid(2, 4, 2, 4, 8, 10, bw, range, 3, 0.0);
	}

	@Test
	void buildsTheGridFromTheNextValidRowAndSamplesIt() {
		SurfaceGrid grid = grid();
		GridPoint[][] points = grid.getGrid();
		assertEquals(4, points.length);
		assertEquals(90, points[2][0].x);
		assertEquals(0, points[2][0].y);  // bw scaled by row / (row + 1)
		assertEquals(3, points[2][1].y);
		GridPoint sample = grid.sampleAt(0, 0);
		assertEquals(points[0][0].x, sample.x);
		assertEquals(points[0][0].y, sample.y);
		assertEquals(null, grid.sampleAt(1, 0)); // no row below the last one
	}

	@Test
	void fillGapsReplacesOutliersByTheirNeighbours() {
		SurfaceGrid grid = grid();
		grid.fillGaps(100);
		GridPoint[][] points = grid.getGrid();
		assertEquals(6, points[2][0].x); // mean of the neighbours 7 and 5
		assertEquals(7, points[1][0].x);
		assertEquals(5, points[3][0].x);
	}
}
