package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Vector3;

/** Two faces + offset -> dot/length metrics. */
class SegmentDataTest {

	private static FaceAnalyzer face(double x, double y, double z) {
		FaceAnalyzer face = new FaceAnalyzer();
		face.setOrigin(new Point3(x, y, z));
		face.setAxes(new Vector3(1, 0, 0), new Vector3(0, 0, 1), false, false);
		return face;
	}

	@Test
	void comparesTwoFaces() {
		SegmentData data = new SegmentData(face(0, 0, 0), face(0, 3, 4), 2.0, new Account("site"));

		assertTrue(data.valid && data.valid2);
		assertEquals(new Vector3(0, -1, 0), data.tilt);
		assertEquals(new Point3(1, 0, 0), data.upper);
		assertEquals(new Point3(-1, 0, 0), data.lower);
		assertEquals(new Vector3(0, -3, -4), data.cross);
		assertEquals(0.0, data.dotDir, 1e-12);
		assertEquals(-4.0, data.dotUp, 1e-12);
		assertEquals(3.0, data.dotTilt, 1e-12);
		assertEquals(4.0, data.len, 1e-12);
		assertEquals(4.0, data.upperLen, 1e-12);

		assertFalse(new SegmentData(face(0, 0, 0), null, 2.0, new Account("site")).valid2);
	}

	@Test
	void labelsTheDirectionAndTiltAsBearings() {
		SegmentData data = new SegmentData(face(0, 0, 0), null, 2.0, new Account("site"));
		assertEquals("E", data.dirLabel);
		assertEquals("S", data.tiltLabel);

		FaceAnalyzer turned = new FaceAnalyzer();
		turned.setAxes(new Vector3(Math.cos(Math.toRadians(30)), Math.sin(Math.toRadians(30)), 0), new Vector3(0, 0, 1), false, false);
		assertEquals(String.format("E %.3f° N", 30.0), new SegmentData(turned, null, 2.0, new Account("site")).dirLabel);
	}
}
