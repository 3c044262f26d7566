package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Job 14: display settings saved to and loaded from XML; the static game config read from a property store. */
class AppSettingsTest {

    @Test
    void defaultSettingsSaveNothingAndAMissingSectionLoadsNothing() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("project");
        doc.appendChild(root);

        AppSettings settings = new AppSettings();
        settings.saveTo(root, "view");
        assertFalse(root.hasChildNodes());

        settings.loadFrom(root, "view");
        assertTrue(settings.isShowLabels());
        assertEquals(1f, settings.getScale());
        assertEquals(0.02f, settings.getTolerance(), 1e-6f);
        assertEquals(settings.getLabel(), AppSettings.getInstance().getLabel());
    }

    @Test
    void emptyConfigKeepsTheDefaults() {
        GameConfig.load(new PropertyStore());
        assertNull(GameConfig.getTags());
        assertEquals(GameConfig.DEFAULT_SIZE, GameConfig.getSize());
        assertTrue(GameConfig.isActive());
        assertTrue(GameConfig.enabled);
    }
}
