package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Vector3;

/** An octree block is scored 0..1 for a view, per render mode. */
class CullingBranchTest {

	/** A view at the origin looking down -z, 60 by 40 degrees. */
	private static CullingBranch view(RenderMode2 mode) {
		ShapeBranch frustum = new ShapeBranch(new Point3(), new Vector3(0, 0, -1), new Vector3(0, 1, 0), Math.toRadians(30), Math.toRadians(20), 0.1, 100);
		return new CullingBranch(frustum, new Transforms("site"), 1e-4, 0.1, null, mode);
	}

	/** A 2 m block centered on (x, y, z). */
	private static Octant block(double x, double y, double z) {
		return new Octant(new Block(new Point3(x - 1, y - 1, z - 1), new Point3(x + 1, y + 1, z + 1)));
	}

	@Test
	void boundingSphereModeScoresOnlyItsOwnTest() {
		CullingBranch view = view(RenderMode2.BOUNDING_SPHERE_INTERSECTS_FRUSTUM);

		assertEquals(1.0, view.applyAsDouble(block(0, 0, -10)), 1e-9);
		assertEquals(0.0, view.applyAsDouble(block(0, 0, 10)), 1e-9);
	}

	@Test
	void defaultModeIntersectsTheFrustum() {
		CullingBranch view = view(RenderMode2.BOUNDING_BOX_INTERSECTS_FRUSTUM);
		Octant ahead = block(0, 0, -10), behind = block(0, 0, 10);

		assertEquals(1.0, view.applyAsDouble(ahead), 1e-9);
		assertTrue(view.test(ahead));
		assertEquals(1.0, view.computeCoverage(ahead).weight, 1e-9);
		assertFalse(view.test(behind));
		assertNull(view.computeCoverage(behind));
		assertEquals(2, view.buildNode().numChildren());
	}

	@Test
	void partlyVisibleBlockScoresBetweenTheBounds() {
		CullingBranch.setRange(0.2);
		CullingBranch view = view(RenderMode2.INTERSECTS_FRUSTUM_ADAPTIVE);

		double inside = view.applyAsDouble(block(0, 0, -10));
		double edge = view.applyAsDouble(block(7.2, 0, -10));

		assertTrue(inside >= 0.4 && inside <= 1.0, "inside " + inside);
		assertTrue(edge >= 0.0 && edge <= 0.6, "edge " + edge);
		assertTrue(edge < inside);
	}

	@Test
	void projectedBoxModeScoresTheBlocksOutlineInTheView() {
		CullingBranch view = view(RenderMode2.PROJECT_BB);

		assertTrue(view.applyAsDouble(block(0, 0, -10)) > 0);
		double score = view.applyAsDouble(new Octant(new Block(new Point3(-0.1, -0.1, -10.1), new Point3(0.1, 0.1, -9.9))));
		assertTrue(score > 0 && score < 1, "a block covering a part of the view scores a part: " + score);
	}
}

/** A point-cloud octree node of the test. */
class Octant extends BaseDockable implements DeviceQuery {
	Octant(Block block) {
		super(block);
	}

	@Override
	public long getTotalPointCount() {
		return 1000;
	}

	@Override
	public long getRecordSize() {
		return 16;
	}

	@Override
	public LocatorType getFormat() {
		return LocatorType.values()[0];
	}

	@Override
	public void visit(TraversalOrder order, Predicate<DeviceQuery> visitor) {
		visitor.test(this);
	}

	@Override
	public String getId() {
		return "r0";
	}

	@Override
	public int getLevel() {
		return 1;
	}

	@Override
	public double getDensity() {
		return 1000;
	}
}
