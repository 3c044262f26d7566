package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence file check: a forced project needs its licence file in the site folder; others pass. */
class LicenseCheckerTest {

    @TempDir
    Path dir;

    @Test
    void forcedProjectWithoutItsLicenceFileIsRefused() {
        ProjectSession project = new ProjectSession(dir);
        assertTrue(new LicenseChecker(null, AppContext.getInstance(), project).isActivated());
        project.setForced(true);
        ModalDriver.whenAsked(d -> d.dispose());
        assertFalse(new LicenseChecker(null, AppContext.getInstance(), project).isActivated());
    }
}
