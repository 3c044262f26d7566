package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Typed getters of the property store: quiet mode parses texts, loud mode refuses them; XML and k=v text read back typed. */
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

    @Test
    void savedXmlPropertiesAndKeyValueTextReadBackTyped(@TempDir Path dir) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("config");
        doc.appendChild(root);
        String[][] rows = { { "n", "int", "3" }, { "v", "double", "1.5 2.5" }, { "c", "Color", "255 0 0" },
                { "b", "boolean", "false" }, { "bs", "boolean", "true false" } };
        for (String[] row : rows) {
            Element e = XmlUtils.createChild(root, "property");
            e.setAttribute("name", row[0]);
            e.setAttribute("type", row[1]);
            e.setAttribute("value", row[2]);
        }
        Element tagged = XmlUtils.createChild(root, "property");
        XmlUtils.addChildWithText(tagged, "name", "s");
        XmlUtils.addChildWithText(tagged, "type", "String");
        XmlUtils.addChildWithText(tagged, "value", "a b");
        File file = dir.resolve("config.xml").toFile();
        assertTrue(XmlUtils.saveDocument(file, doc, true));

        PropertyStore store = new PropertyStore();
        store.loadXml(file.toURI().toURL());
        assertEquals(3, store.getInt("n", -1));
        assertEquals("int", store.getComment("n"));
        assertArrayEquals(new double[] { 1.5, 2.5 }, (double[]) store.get("v"));
        assertEquals(Color.RED, store.get("c"));
        assertFalse(store.getBoolean("b", true));
        assertArrayEquals(new boolean[] { true, false }, (boolean[]) store.get("bs"));
        assertEquals("a b", store.getString("s", null));

        PropertyStore text = new PropertyStore("a = 1;\n b=x", ".");
        assertEquals(1, text.getInt("a.", -1));
        assertEquals("x", text.getString("b.", null));
    }
}
