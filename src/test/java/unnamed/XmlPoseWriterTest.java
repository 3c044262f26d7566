package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Transform;

/** Job 48: rewriting a scan file's pose needs its pose element names, which are lost texts. */
class XmlPoseWriterTest {

	@Test
	void withoutItsElementNamesThePoseIsNotWrittenAndTheFileStaysAsItWas(@TempDir Path dir) throws Exception {
		Path scan = DataSetLoaderTest.writeScan(dir.resolve("site.e57"), new byte[20],
				"<e57Root><data3D><vectorChild><pose/></vectorChild></data3D></e57Root>").toPath();
		byte[] before = Files.readAllBytes(scan);
		Transform pose = new Transform();
		pose.rotZ(0.5);

		assertFalse(new XmlPoseWriter(scan).saveTransform(pose));
		assertArrayEquals(before, Files.readAllBytes(scan));
	}
}
