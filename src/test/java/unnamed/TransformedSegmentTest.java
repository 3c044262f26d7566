package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/** View node + screen points -> start/end points and ray directions, then transformed. */
class TransformedSegmentTest {

	private static Node5 view() {
		Transform viewToWorld = new Transform();
		viewToWorld.setIdentity();
		return new Node5(null, Orientation.PERSPECTIVE, 100, 100, 0.01, viewToWorld);
	}

	@Test
	void perspectivePickGivesEyeAndRays() {
		TransformedSegment segment = new TransformedSegment(view(), new AngularPoint(50, 50), new AngularPoint(0, 0), null);

		assertEquals(new Location(0, 0, 0), segment.startPoint);
		assertSame(segment.startPoint, segment.endPoint);
		assertEquals(0.0, segment.endBounds.angle(new Vector3(0, 0, -1)), 1e-9);
		assertEquals(0.0, segment.startBounds.angle(new Vector3(-0.5, 0.5, -1)), 1e-9);
		Point3 end = segment.getEndSegment();
		assertEquals(-1.0, end.z, 1e-9);
		assertEquals(null, new TransformedSegment(null, null, new AngularPoint(0, 0), null).getStartSegment());
	}

	@Test
	void transformsMoveThePointsAndKeepRaysNormalized() {
		TransformedSegment segment = new TransformedSegment(view(), new AngularPoint(50, 50), new AngularPoint(50, 50), null);
		SpatialTransform shift = new SpatialTransform() {
			public void transform(Point3 point) {
				point.add(new Point3(1, 2, 3));
			}

			public void transform(Vector3 direction) {
				direction.negate();
			}
		};
		TransformedSegment moved = segment.transformBy(shift);
		assertEquals(new Location(1, 2, 3), moved.startPoint);
		assertEquals(new Location(1, 2, 3), moved.endPoint);
		assertEquals(0.0, moved.endBounds.angle(new Vector3(0, 0, 1)), 1e-9);
		assertSame(segment, segment.transformBy(null));

		Transform scale = new Transform();
		scale.setIdentity();
		scale.setScale(3.0);
		segment.applyTransform(scale);
		assertEquals(1.0, segment.startBounds.length(), 1e-9);
		assertEquals(new Location(0, 0, 0), segment.startPoint);
	}
}
