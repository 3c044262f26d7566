package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/** Projection parameters -> UHD candidate; missing values are defaulted, other keys kept in its store. */
class ProjectionConfigTest {

	@Test
	void parametersMakeAUhdCandidateAndDefaultTheCaptureTime(@TempDir Path images) throws Exception {
		Map<String, String> params = new HashMap<>(Map.of("x", "1", "y", "2", "z", "3", "distance", "4", "image", "st1",
				"source", "S", "floor", "2"));

		ProjectionConfig config = new ProjectionConfig(params, images, new String[] { "-v" });

		assertEquals(new Point3(1, 2, 3), config.model.getPosition());
		assertEquals(4.0, config.model.getFocalDistance(), 0.0);
		assertEquals(true, config.model.isPrimary());
		assertEquals("st1", config.model.getName());
		assertEquals("st1", params.get("name"));
		assertEquals("S", config.sourceId);
		assertEquals("2", config.model.getStore().get("floor"));
		assertEquals(ProfileKey.zoneName, params.get(ProfileKey.zoneKey));
		assertEquals(ProfileKey.dateFormat.format(new java.util.Date()), params.get(ProfileKey.dateKey));
		assertEquals(new Point3(0, 0, 0), new ProjectionConfig(new HashMap<>(), images, new String[0]).model.getPosition());
	}

	@Test
	void badNumberIsAProjectionException(@TempDir Path images) {
		assertThrows(ProjectionException.class, () -> new ProjectionConfig(new HashMap<>(Map.of("y", "abc")), images, new String[0]));
		assertThrows(ProjectionException.class, () -> new ProjectionConfig(new HashMap<>(Map.of("distance", "abc")), images, new String[0]));
	}
}
