package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;

/**
 * Job 68: projection parameters -> UHD candidate. Every parameter key was a stripped text and now reads as "", so
 * one "" entry feeds the observer coordinates and the frame distance alike.
 */
class ProjectionConfigTest {

	@Test
	void parametersMakeAUhdCandidateAndDefaultTheCaptureTime(@TempDir Path images) throws Exception {
		Map<String, String> params = new HashMap<>(Map.of("", "2"));

		ProjectionConfig config = new ProjectionConfig(params, images, new String[] { "-v" });

		assertEquals(new Point3(2, 2, 2), config.model.getPosition());
		assertEquals(true, config.model.isPrimary());
		assertEquals("2", config.model.getName());
		assertEquals(ProfileKey.zoneName, params.get(ProfileKey.zoneKey));
		assertEquals(ProfileKey.dateFormat.format(new java.util.Date()), params.get(ProfileKey.dateKey));
	}

	@Test
	void badNumberIsAProjectionException(@TempDir Path images) {
		assertThrows(ProjectionException.class, () -> new ProjectionConfig(new HashMap<>(Map.of("", "abc")), images, new String[0]));
	}
}
