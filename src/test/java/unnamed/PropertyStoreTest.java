package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Typed getters of the property store: quiet mode parses texts, loud mode refuses them. */
class PropertyStoreTest {

    @Test
    void typedGettersParseTextsOnlyInQuietMode() {
        PropertyStore store = new PropertyStore();
        store.put("i", "12");
        store.put("d", "2.5");
        store.put("b", "true");
        store.put("n", 7L);
        assertTrue(PropertyStore.isQuiet());
        assertEquals(12, store.getInt("i", -1));
        assertEquals(12L, store.getLong("i", -1));
        assertEquals(2.5, store.getDouble("d", -1), 0.0);
        assertEquals(2.5f, store.getFloat("d", -1), 0.0f);
        assertEquals(-1, store.getInt("d", -1));
        assertTrue(store.getBoolean("b", false));
        assertEquals(7, store.getInt("n", -1));
        assertEquals(-1, store.getInt("missing", -1));
        PropertyStore.setQuiet(false);
        try {
            assertEquals(-1, store.getInt("i", -1));
            assertEquals(-1.0, store.getDouble("d", -1), 0.0);
            assertEquals(-1.0f, store.getFloat("d", -1), 0.0f);
            assertEquals(7, store.getInt("n", -1));
        } finally {
            PropertyStore.setQuiet(true);
        }
    }
}
