package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/** The panorama debug renderer and the synthetic scene ray-tracer. */
class RendererProgramsTest {

	@Test
	void panoramaRendererRunsTheTraceModeAndWritesTheTraceImage() throws Exception {
		Path trace = Path.of("trace.jpg");
		try {
			PanoramaRenderer.main(new String[0]);
			BufferedImage image = ImageIO.read(trace.toFile());
			assertEquals(1000, image.getWidth());
			assertEquals(500, image.getHeight());
		} finally {
			Files.deleteIfExists(trace);
		}
	}

	@Test
	void smallTraceWritesTheScanHeaderTheTilesAndThePointImage(@TempDir Path dir) throws Exception {
		Sphere sphere = new Sphere(null, null);
		sphere.setCenter(Coordinates.toWorld(new Point3(5.0, 0.0, 0.0)), null, false);
		sphere.setRadius(1.1, false);
		sphere.rebuild();
		sphere.setColor(Color.red, false, false);
		Tree tree = new Tree(true, null);
		sphere.addTo(tree.getBuilder());
		Transform view = ActiveSource.createTransform();
		Vector3 light = Coordinates.toWorld(new Vector3(0.5, 0.1, -0.5));
		light.normalize();
		Method render = SceneRenderer.class.getDeclaredMethod("renderScene", SceneGraphBuilder.class, Path.class, String.class,
				Transform.class, int.class, boolean.class, boolean.class, Vector3.class, double.class);
		render.setAccessible(true);

		// scale 1: a 512 x 256 panorama and one 90-degree tile looking along +X
		render.invoke(null, tree.getBuilder(), dir, "scene", view, 1, true, false, light, 0.2);

		List<String> header = Files.readAllLines(dir.resolve("scene.ptx"));
		assertEquals("512", header.get(0));
		assertEquals("256", header.get(1));
		BufferedImage tile = ImageIO.read(dir.resolve("scene_0.png").toFile());
		Color centre = new Color(tile.getRGB(256, 256));
		assertTrue(centre.getRed() > 100 && centre.getGreen() == 0 && centre.getBlue() == 0, centre.toString());
		assertEquals(0, tile.getRGB(10, 10) & 0xFFFFFF, "the sky holds no hit");
		assertTrue(Files.exists(dir.resolve("scene_full.png")));
	}
}
