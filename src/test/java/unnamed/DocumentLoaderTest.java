package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentLoaderTest {

    static final String ATT = String.join("\n",
            "PDMS attribute file",
            "NEW WORLD /W",
            "NEW SITE /SITE1",
            "POS E 1000mm N 2000mm U 0mm",
            "END",
            "NEW ZONE /Z1",
            "NEW EQUI /E1",
            "POS E 5 N 6 U 7",
            "ORI Y is N and Z is U",
            "Description:= pump; Purpose:= TEST",
            "END",
            "END",
            "END", "");

    @Test
    void theParserReadsBlocksPositionsOrientationsAndAttributes(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("plant.att"), ATT);
        ModelParser parser = new ModelParser();
        parser.loadFileIfNeeded(file.toFile());
        DocumentNode world = parser.getRoot();
        assertEquals("WORLD /W", world.getName());
        assertEquals(2, world.getChildren().size());
        DocumentNode site = (DocumentNode) world.getChildren().get(0);
        Vector3d position = new Vector3d();
        site.getContent().get(position);
        assertEquals(new Vector3d(1, 2, 0), position);

        DocumentNode equi = (DocumentNode) world.getChildren().get(1).getChildren().get(0);
        assertEquals("EQUI", equi.getLabel());
        assertEquals("pump", equi.getAttribute("Description"));
        assertEquals("TEST", equi.getAttribute("Purpose"));
        Vector3d yAxis = new Vector3d(equi.getContent().getM01(), equi.getContent().getM11(), equi.getContent().getM21());
        assertEquals(new Vector3d(0, 1, 0), yAxis, "Y points north");
        equi.getContent().get(position);
        assertEquals(new Vector3d(5, 6, 7), position);
    }

    @Test
    void aDocumentLoadsByItsDetectedFormatAndTellsItsListeners(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("plant.att"), ATT);
        DocumentLoader loader = new DocumentLoader(file.toFile());
        assertEquals(ExportFormat.ATT, loader.getFormat());
        Account account = new Account("site");
        Context2 renderer = new Context2(account);
        renderer.setGroup(new Group2("document"));
        loader.setRenderer(renderer);
        loader.setExpanded(false);
        List<Group2> loaded = new ArrayList<>();
        loader.addLoadListener(loaded::add);

        Group2 result = loader.loadDocument();
        assertNotNull(result);
        assertEquals(List.of(result), loaded);
        assertSame(account, loader.getViewport());
        assertTrue(renderer.getGroup().getElementCount() > 0, "the leaves are marked by spheres");

        assertThrows(MissingFileException.class, new DocumentLoader(tmp.resolve("none.att").toFile())::loadDocument);
    }

    @Test
    void aFileInNoKnownFormatIsOfTheNullRuleAndLoadsNoSceneNodeGeometry(@TempDir Path tmp) throws Exception {
        Path file = Files.writeString(tmp.resolve("a.xyz"), "");
        assertInstanceOf(NullFileRule.class, new DocumentLoader(file.toFile()).getFormat());
        assertThrows(UnsupportedFormatException.class, new DocumentLoader(file.toFile())::loadDocument);
        DocumentLoader blank = new DocumentLoader();
        assertNull(blank.getFormat(), "a document without a file has no format");
        blank.setFile(file.toFile());
        assertInstanceOf(NullFileRule.class, blank.getFormat());

        Account saved = AppContext3.getAccount();
        AppContext3.setAccount(new Account("site"));
        try {
            SceneNode node = new SceneNode(new Container3());
            node.initialize("a", file.toString(), false);
            assertNull(node.getGeometry());
        } finally {
            AppContext3.setAccount(saved);
        }
    }

    @Test
    void anRvmFileLoadsThroughThePipelineIntoAGroupPerFile(@TempDir Path tmp) throws Exception {
        ImageFolder folder = new ImageFolder();
        folder.addImage(Paths.get("a.jpg"), false, false);
        List<String> lines = new ArrayList<>(List.of("[" + folder.getHeader() + "]"));
        lines.addAll(folder.toLines());
        DocumentLoader loader = new DocumentLoader(Files.write(tmp.resolve("plant.rvm"), lines).toFile());
        assertEquals(ExportFormat.RVM, loader.getFormat());
        loader.setRenderer(new Context2(new Account("site")));
        loader.setExpanded(false);

        Group2 file = (Group2) loader.loadDocument().getChildren().get(0);
        assertEquals("plant.rvm", file.getName());
        assertEquals(List.of("a.jpg"), ((Item) file.getItems().get(0)).getValue());

        Files.writeString(tmp.resolve("plant.att"), "no attribute file"); // a sibling that can't be read adds nothing
        loader = new DocumentLoader(tmp.resolve("plant.rvm").toFile());
        loader.setRenderer(new Context2(new Account("site")));
        loader.setExpanded(false);
        assertEquals("plant.rvm", ((Group2) loader.loadDocument().getChildren().get(0)).getName());
        assertEquals(tmp.resolve("plant.rvm").toFile(), loader.getFile());
    }
}
