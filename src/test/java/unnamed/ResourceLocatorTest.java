package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Resource paths resolved on the class path; file names as file URLs. */
class ResourceLocatorTest {

    @Test
    void findsClasspathResourcesAndFiles(@TempDir Path dir) throws Exception {
        assertNotNull(ResourceLocator.toClasspathResource(Paths.get("unnamed", "ResourceLocator.class")));
        assertNull(ResourceLocator.toClasspathResource(Paths.get("unnamed", "NoSuchResource.png")));
        assertNull(ResourceLocator.findResource(null));
        Path file = Files.createFile(dir.resolve("icon.png"));
        assertEquals(file.toUri().toURL(), ResourceLocator.getFileUrl(file.toString()));
    }

    @Test
    void theIconsLogosAndSplashShipUnderTheBasePath() {
        assertNotNull(ResourceLocator.defaultUrl());
        assertEquals(16, ResourceLocator.getSplashIcon().getIconWidth());
        assertNotNull(ResourceLocator.getLogoUrl(false));
        assertNotNull(ResourceLocator.getLogoUrl(true));
        assertNotEquals(ResourceLocator.getLogoUrl(false), ResourceLocator.getLogoUrl(true));
    }
}
