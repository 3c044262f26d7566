package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** DOM helpers: built elements saved to a file read back, and no external entities. */
class XmlUtilsTest {

    @TempDir
    Path dir;

    @Test
    void elementsWrittenToAFileReadBack() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("config");
        doc.appendChild(root);
        Element entry = XmlUtils.createChild(root, "entry");
        entry.setAttribute("id", "e1");
        entry.setAttribute("on", "TRUE");
        entry.setAttribute("off", "no");
        XmlUtils.addChildWithText(entry, "count", "42");
        XmlUtils.addChildWithText(entry, "scale", "0.25");
        XmlUtils.addChildWithText(entry, "stamp", "1234567890123");
        File file = dir.resolve("config.xml").toFile();
        assertTrue(XmlUtils.saveDocument(file, doc, false));

        Element loaded = XmlUtils.loadDocument(file).getDocumentElement();
        Element found = XmlUtils.findFirstElement(loaded, "entry");
        assertNotNull(found);
        assertSame(found, XmlUtils.findChildByAttribute(loaded, "e1"));
        assertNull(XmlUtils.findChildByAttribute(loaded, "e2"));
        assertTrue(XmlUtils.getBoolean(found, "on", false));
        assertFalse(XmlUtils.getBoolean(found, "off", true));
        assertTrue(XmlUtils.getBoolean(found, "missing", true));
        assertEquals(42, XmlUtils.getInt(found, "count"));
        assertEquals(0.25, XmlUtils.getDouble(found, "scale", -1), 0.0);
        assertEquals(-1, XmlUtils.getDouble(found, "count-missing", -1), 0.0);
        assertEquals(1234567890123L, XmlUtils.getLong(found, "stamp"));
        assertNull(XmlUtils.getTagValue(found, "missing"));
        assertEquals(3, XmlUtils.toNodeList(found.getChildNodes()).size());
        assertNull(XmlUtils.loadDocument(dir.resolve("absent.xml").toFile()));
    }

    @Test
    void externalEntitiesAreNotRead() throws Exception {
        Path secret = Files.writeString(dir.resolve("secret.txt"), "SECRET");
        String xml = "<!DOCTYPE r [<!ENTITY x SYSTEM \"" + secret.toUri() + "\">]><r>&x;</r>";
        Document doc = XmlUtils.parseXml(xml);
        assertFalse(doc != null && doc.getDocumentElement().getTextContent().contains("SECRET"));
    }
}
