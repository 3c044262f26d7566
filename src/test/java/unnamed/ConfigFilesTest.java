package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.Manifest;

import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The colour palette, block config and build info files read by their keys and markers. */
class ConfigFilesTest {

    @Test
    void paletteReadsItsColoursAndNumberedNames(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("palette.cfg"), List.of("count=3", "alpha=2", "RED=255,0,0", "BLUE=0,0,255",
                "0=red", "1=blue"));
        ColorPalette palette = new ColorPalette(file.toString());
        assertEquals(2, palette.getFirstCount());
        assertEquals(2, palette.getAlpha());
        assertEquals("blue", palette.getName(1));
        assertEquals(Color.BLUE, palette.getColorAt(1));
        assertEquals(Color.RED, palette.getColor("red"));
    }

    @Test
    void paletteWhoseCountIsItsNumberedNamesKeepsTheDefaultInSlotZero(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("palette.cfg"), List.of("count=2", "RED=255,0,0", "0=red", "1=blue"));
        ColorPalette palette = new ColorPalette(file.toString());
        assertEquals(Color.RED, palette.getColor("red"));
        assertEquals(ColorPalette.defaultColor, palette.getColorAt(1));
    }

    @Test
    void blockConfigReadsWithoutErrors(@TempDir Path dir) throws Exception {
        Path file = Files.write(dir.resolve("blocks.cfg"), List.of("begin First Block", "value = one", "other",
                "end", "begin Second", "value = two", "end"));
        List<Object> errors = new ArrayList<>();
        Logger saved = Log.logger;
        Log.logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
                (proxy, method, args) -> method.getName().equals("error") ? errors.add(args[0]) : null);
        try {
            Method read = ConfigReader.class.getDeclaredMethod("readConfig", String.class);
            read.setAccessible(true);
            read.invoke(new ConfigReader(), file.toString());
            assertEquals(List.of(), errors);
            read.invoke(new ConfigReader(), dir.resolve("absent.cfg").toString());
            assertFalse(errors.isEmpty());
        } finally {
            Log.logger = saved;
        }
    }

    @Test
    void buildInfoComesFromTheManifestOrTheProperties() throws Exception {
        String mf = "Manifest-Version: 1.0\n\nName: Build\nVersion: 2.1\nJava-Version: 17\nJava-Home: /jdk\n"
                + "Revision: abc\n\n";
        BuildInfo.readManifest(new Manifest(new ByteArrayInputStream(mf.getBytes(StandardCharsets.UTF_8))));
        assertEquals("2.1", BuildInfo.getVersion());
        assertEquals("abc", BuildInfo.getBuild());
        assertEquals("17 /jdk abc", BuildInfo.getSummary());
        assertTrue(BuildInfo.getManifestDump().startsWith("Java-Home: /jdk\n"));

        Properties pom = new Properties();
        pom.setProperty("major", "1");
        pom.setProperty("minor", "2");
        pom.setProperty("incremental", "3");
        Properties git = new Properties();
        git.setProperty("revno", "45");
        BuildInfo.describe(new Properties(), pom, git);
        assertEquals("45", BuildInfo.getBuild());
        assertTrue(BuildInfo.getSummary().startsWith("1.2.3.45"));
    }
}
