package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Without a mapping digest, reflection names stay as written. */
class NameRemapperTest {

    @Test
    void namesAreUnchangedWithoutDigest() {
        assertEquals("run", NameRemapper.remapMethod("run", Runnable.class, new Class[0]));
        assertEquals("count", NameRemapper.remapField(ExportRecord.class, "count"));
        assertEquals("[Lunnamed/ExportRecord;", NameRemapper.remapDescriptor("[Lunnamed/ExportRecord;"));
    }
}
