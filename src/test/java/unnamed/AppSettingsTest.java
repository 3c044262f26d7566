package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Display settings saved to and loaded from XML; the static game config read from a property store. */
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
    void savedSettingsLoadBack() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("project");
        doc.appendChild(root);
        AppSettings settings = new AppSettings();
        settings.setShowLabels(false);
        settings.setShowGrid(true);
        settings.setScale(2f);
        settings.setMaxScale(20f);
        settings.setSpacing(12f);
        settings.setTitle("Site");
        settings.setIndex(4);
        settings.setSpeedY(1.5f);
        settings.setLabel("north");
        settings.setAlpha(0.5f);
        settings.saveTo(root, "view");

        AppSettings read = new AppSettings();
        read.loadFrom(root, "view");
        assertFalse(read.isShowLabels());
        assertTrue(read.isShowGrid());
        assertTrue(read.isShowAxes());
        assertEquals(2f, read.getScale(), 1e-6f);
        assertEquals(20f, read.getMaxScale());
        assertEquals(12f, read.getSpacing());
        assertEquals("Site", read.getTitle());
        assertEquals(4, read.getIndex());
        assertEquals(1.5f, read.getSpeedY());
        assertEquals("north", read.getLabel());
        assertEquals(0.5f, read.getAlpha());
        assertEquals(settings.getTolerance(), read.getTolerance());
    }

    @Test
    void configIsReadFromItsKeys() {
        PropertyStore source = new PropertyStore();
        source.put("tags", "a,b");
        source.put("properties", "size=24; active=false; title=Game");
        source.put("name", "demo");
        source.put("tokens", "x,y,z");
        source.put("decay", 0.5);
        source.put("enabled", "false");
        GameConfig.load(source);
        try {
            assertArrayEquals(new String[] { "a", "b" }, GameConfig.getTags());
            assertEquals(24, GameConfig.getSize());
            assertFalse(GameConfig.isActive());
            assertEquals("Game", GameConfig.getTitle());
            assertEquals("demo", GameConfig.getName());
            assertArrayEquals(new String[] { "x", "y", "z" }, GameConfig.tokens);
            assertEquals(0.5, GameConfig.decay, 0.0);
            assertFalse(GameConfig.enabled);
        } finally {
            GameConfig.config = null;
            GameConfig.decay = 0.2;
            GameConfig.load(new PropertyStore());
        }
    }

    @Test
    void aNameAloneStartsTheConfig() {
        PropertyStore source = new PropertyStore();
        source.put("name", "demo");
        GameConfig.load(source);
        try {
            assertEquals("demo", GameConfig.getName());
        } finally {
            GameConfig.config = null;
            GameConfig.load(new PropertyStore());
        }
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
