package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Element;

import geometry.Matrix2;
import geometry.Transform;

/** A scan file's pose is rewritten as rotation quaternion and translation, and reads back. */
class XmlPoseWriterTest {

	@Test
	void poseIsWrittenIntoTheScanAndReadsBack(@TempDir Path dir) throws Exception {
		File scan = DataSetLoaderTest.writeScan(dir.resolve("site.e57"), new byte[20],
				"<e57Root><data3D><vectorChild><name>s</name></vectorChild></data3D></e57Root>");
		Transform pose = new Transform();
		pose.rotZ(0.5);
		pose.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));

		assertTrue(new XmlPoseWriter(scan.toPath()).saveTransform(pose));
		// a second write replaces the pose the first one added
		assertTrue(new XmlPoseWriter(scan.toPath()).saveTransform(pose));

		Element root = XmlDocumentIo.parse(XmlDocumentIo.readXml(scan, XmlDocumentIo.readMetadata(scan))).getDocumentElement();
		assertEquals(1, root.getElementsByTagName("pose").getLength());
		Element rotation = (Element) root.getElementsByTagName("rotation").item(0);
		Element translation = (Element) root.getElementsByTagName("translation").item(0);
		Matrix2 m = new Matrix2();
		pose.get(m);
		Quat4f q = new Quat4f();
		q.set(m);
		assertEquals(q.z, XmlUtils.getDouble(rotation, "z", Double.NaN), 1e-7);
		assertEquals(q.w, XmlUtils.getDouble(rotation, "w", Double.NaN), 1e-7);
		assertEquals(2.0, XmlUtils.getDouble(translation, "y", Double.NaN), 0.0);
		assertEquals(3.0, XmlUtils.getDouble(translation, "z", Double.NaN), 0.0);
	}
}
