package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Panoramic and cube-map views of a candidate, attached to data nodes. */
class ViewTypesTest {

	@Test
	void viewsAttachToNodesAndShowTheirCandidatesMaps(@TempDir Path dir) throws Exception {
		Path source = dir.resolve("pano.jpg");
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "jpg", source.toFile());
		Candidate2 candidate = new Candidate2(source, null, false);
		MapDimensions map = new MapDimensions("maps", "pano", 4);
		candidate.setMapDimensions(map);

		PanoramicView view = new PanoramicView(new Type2(ProjectionType.PANORAMIC, false), null);
		view.setCandidate(candidate);
		assertFalse(view.isAvailable());
		candidate.finishSetup();
		assertTrue(view.isAvailable());
		assertSame(map, view.getScene());

		HeavyDataNode node = new HeavyDataNode();
		ViewBase child = view.attach(node);
		assertEquals(java.util.List.of(child), node.getViewers());
		assertSame(view, child.getParent());
		assertSame(candidate, child.getSource());
		assertEquals(Kind.VIEW, child.getKind());

		// a cube-map view takes neither panoramic nor cube-map types (as the code has it)
		assertThrows(IllegalArgumentException.class, () -> new CubemapView(new Type2(ProjectionType.PANORAMIC, false), null));
		assertThrows(IllegalArgumentException.class, () -> new CubemapView(new Type2(null, true), null));
		CubemapView cube = new CubemapView(new Type2(null, false), view);
		assertEquals(Kind.VIEW_CUBEMAP, cube.copy().getKind());
		assertFalse(cube.isAvailable());
	}
}
