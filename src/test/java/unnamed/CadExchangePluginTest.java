package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CAD Exchanger plug-in, loaded by PluginLoader from a jar naming it, and its main. */
class CadExchangePluginTest {

    @Test
    void pluginLoaderLoadsThePluginWhichRegistersTheCadFormats(@TempDir Path dir) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "unnamed.CadExchangePlugin");
        Path jar = dir.resolve("cad.jar");
        new JarOutputStream(Files.newOutputStream(jar), manifest).close();

        Path saved = AppContext.getInstance().getFilePath();
        AppContext.getInstance().setFilePath(dir.resolve("project"));
        try {
            assertEquals("unnamed.CadExchangePlugin", PluginLoader.create(null).loadPluginFile(jar.toFile()));
        } finally {
            AppContext.getInstance().setFilePath(saved);
        }
        assertTrue(new CadExchangePlugin().isLoaded());
        assertInstanceOf(StepHandler.class, FileGroup.GROUP.findAssociation(new ExtensionFileType("STP")));
        assertInstanceOf(DxfHandler.class, FileGroup.GROUP.findAssociation(ReportWriter.dxfType));
    }

    @Test
    void theChooserFiltersOfTheProjectFilesHoldThoseOfEachRegisteredCadFormat() {
        CadExchangePlugin.registerHandlers();
        List<String> extensions = new ArrayList<>();
        for (javafx.stage.FileChooser.ExtensionFilter filter : FileGroup.GROUP.getFilters(true, false))
            extensions.addAll(filter.getExtensions());
        assertTrue(extensions.containsAll(List.of("*.step", "*.stp", "*.ifc", "*.fbx", "*.dxf")), extensions.toString());
    }

    @Test
    void mainPrintsItsTwoLinesAndWaitsForEnter() {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream("\n".getBytes()));
            System.setOut(new PrintStream(printed));
            CadExchangePlugin.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        assertEquals(2, printed.toString().lines().count());
    }
}
