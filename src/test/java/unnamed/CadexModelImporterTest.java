package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadex.Base_UTF16String;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyType;
import cadex.ModelData_Color;
import cadex.ModelData_Direction;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Model;
import cadex.ModelData_Part;
import cadex.ModelData_Plane;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_Vectorf;

/** The CAD importer meshes the parts of a model (on the cadex stand-in) and writes them as a stream. */
class CadexModelImporterTest {

    @Test
    void aPartIsWrittenAsAGroupHoldingItsMeshedFaceInMetres(@TempDir Path dir) throws Exception {
        File step = Files.writeString(dir.resolve("plate.step"), "ISO-10303-21;").toFile();
        ModelData_Point[] corners = { new ModelData_Point(0, 0, 0), new ModelData_Point(2000, 0, 0),
                new ModelData_Point(2000, 1000, 0), new ModelData_Point(0, 1000, 0) };
        ModelData_Vectorf[] up = { new ModelData_Vectorf(0, 0, 1) };
        ModelData_IndexedTriangleSet triangles = new ModelData_IndexedTriangleSet(corners,
                new int[][] { { 0, 1, 2 }, { 0, 2, 3 } }, up, new int[][] { { 0, 0, 0 }, { 0, 0, 0 } }, null, null);
        ModelData_Face face = new ModelData_Face(new ModelData_Plane(new ModelData_Axis3Placement(corners[0],
                new ModelData_Direction(0, 0, 1))), new ModelData_Point2d(0, 0), new ModelData_Point2d(2000, 1000), triangles);
        ModelData_Body body = new ModelData_Body(ModelData_BodyType.ModelData_BT_Sheet, face);
        ModelData_BRepRepresentation brep = new ModelData_BRepRepresentation(body);
        ModelData_Color red = new ModelData_Color();
        red.Set(255, 0, 0, 255);
        ModelData_Appearance appearance = new ModelData_Appearance();
        appearance.Set(red);
        brep.SetAppearance(body, appearance);
        ModelData_Model model = new ModelData_Model();
        model.AddRoot(new ModelData_Part(brep, null, new Base_UTF16String("Plate")));

        CadExchangePlugin.registerHandlers();
        DocumentLoader loader = new DocumentLoader(AppContext4.getInstance(), step);
        loader.createEngine(null);
        CadexModelImporter importer = new CadexModelImporter(step.getPath(), loader, model, new Account("site"));
        importer.loadModel(step.getPath(), model, new Context2(new Account("site")), false, true, false, false);

        assertEquals(100, loader.getEngine().getProgress());
        ByteStreamReader in = new ByteStreamReader(new ByteArrayInputStream(importer.getBuffer().toByteArray()));
        PropertyStore header = Flags.readHeader(in, NullLogger.INSTANCE);
        assertEquals(importer.getSessionId(), header.get("name"));
        assertFalse(String.valueOf(header.get("flags")).contains(importer.getSessionId()), "the base path is the label, not the session");
        in.readUTF();
        in.readUTF();
        assertEquals(step.getPath(), Group2.readProperties(in, null, null).get(Group2.NAME_KEY));
        in.readUTF();
        assertEquals("Plate", Group2.readProperties(in, null, null).get(Group2.NAME_KEY));
        in.readUTF();
        assertEquals(4, in.readInt());
        in.skipBytes(3 * 8);
        assertEquals(2.0, in.readDouble(), 1e-9, "millimetres are read as metres");
    }

    @Test
    void aFileWithoutAReaderIsReportedNotThrown(@TempDir Path dir) throws Exception {
        File notes = Files.writeString(dir.resolve("plate.notes"), "ISO-10303-21;").toFile();
        CadExchangePlugin.registerHandlers();
        DocumentLoader loader = new DocumentLoader(AppContext4.getInstance(), notes);
        assertDoesNotThrow(() -> new CadexModelImporter(notes.getPath(), loader, new ModelData_Model(), new Account("site")));
    }
}
