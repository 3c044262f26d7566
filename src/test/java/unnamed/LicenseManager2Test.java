package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import com.license4j.ValidationStatus;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence manager stays in force: with no licence, or one license4j does not accept, it refuses. */
class LicenseManager2Test {

    @TempDir
    Path dir;

    private final Path previous = AppContext.getInstance().getFilePath();

    @AfterEach
    void restore() {
        AppContext.getInstance().setFilePath(previous);
    }

    @Test
    void refusesWithoutALicenceAndWithOneLicense4jRejects() throws Exception {
        AppContext.getInstance().setFilePath(dir.resolve("project.prj"));
        Session session = new Session();

        LicenseManager2 none = new LicenseManager2(LicenceProduct.MYSURVEYPROJECT);
        assertFalse(none.validate(session, false));
        assertEquals(EdfMode.UNDEFINED, none.getStatus());

        Files.writeString(Path.of(session.getLicenseBasePath()), "not a licence text");
        LicenseManager2 forged = new LicenseManager2(LicenceProduct.MYSURVEYPROJECT);
        assertFalse(forged.validate(session, false));
        assertNotEquals(ValidationStatus.LICENSE_VALID, forged.getLicense().getValidationStatus());
        assertFalse(ItemProvider.isItemAvailable(session.getProductItem()));
    }
}
