package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import cadex.Base_UTF16String;
import cadex.IFC_Writer;
import cadex.ModelData_Appearance;
import cadex.ModelData_FileTexture;
import cadex.ModelData_PointList;
import cadex.ModelData_VectorfList;
import geometry.Matrix3;
import geometry.Point3;

/** CAD Exchanger helpers: IFC writer set-up, points/vectors to model data, file texture paths. */
class CadExchangeHelpersTest {

	@Test
	void writerFactoryMakesAnIfcWriter() throws Exception {
		assertInstanceOf(IFC_Writer.class, new IfcWriterFactory().createWriter());
	}

	@Test
	void pointsAndVectorsAreConvertedOneByOne() {
		ModelData_PointList points = new ModelData_PointList();
		ModelDataConverter.addPoints(points, new Point3[] { new Point3(1, 2, 3), new Point3(4, 5, 6) }, null);
		assertEquals(2, points.size());

		// empty input adds nothing (the first element is never read before the bounds check)
		ModelDataConverter.addPoints(points, new Point3[0], null);
		ModelData_VectorfList vectors = new ModelData_VectorfList();
		ModelDataConverter.addVectors(vectors, new Matrix3[0]);
		assertEquals(2, points.size());
		assertTrue(vectors.isEmpty());
		assertTrue(ModelDataConverter.isActive());
	}

	@Test
	void fileTexturePathIsRecordedForItsAppearance() {
		ModelData_Appearance appearance = new ModelData_Appearance();
		Map<ModelData_Appearance, Path> paths = new HashMap<>();

		new TexturePathCollector(appearance, paths).Apply(new ModelData_FileTexture(new Base_UTF16String("tex/wood.png")));

		assertEquals(Path.of("tex/wood.png"), paths.get(appearance));
	}
}
