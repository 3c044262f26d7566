package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point3;
import geometry.Vector3;

/** U, v in a local frame -> world x, y, z; point list by index. */
class SurfacePointTest {

	@Test
	void mapsUvThroughItsFrame() {
		SurfacePoint point = new SurfacePoint();
		point.u = 2;
		point.v = 3;
		assertEquals(new Location(2, 3, 0), point.getPosition());

		FaceAnalyzer frame = new FaceAnalyzer();
		frame.setOrigin(new Point3(1, 2, 3));
		frame.setAxes(new Vector3(0, 1, 0), new Vector3(0, 0, 1), false, false);
		point.setFrame(frame);
		assertEquals(new Location(1, 4, 6), point.getPosition());
	}

	@Test
	void resolvesPointsByIndex() {
		List<Candidate> source = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			source.add(new Candidate(Path.of("p" + i), null, false));
		SurfacePoint point = new SurfacePoint();
		point.indices = List.of(2, 0);
		point.resolvePoints(source);
		assertEquals(2, point.points.size());
		assertSame(source.get(2), point.points.get(0));
		assertSame(source.get(0), point.points.get(1));

		point.indices = List.of();
		point.resolvePoints(source);
		assertTrue(point.points.isEmpty());
	}
}
