package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quality settings applied to the render settings and read back, memory caps, settings file writing, sliders. */
class QualitySettingsTest {

    private final Quality lowMemoryQuality = QualitySettings.lowMemoryQuality;
    private final Detail lowMemoryTexture = QualitySettings.lowMemoryTexture;

    @AfterEach
    void restoreCaps() {
        QualitySettings.lowMemoryQuality = lowMemoryQuality;
        QualitySettings.lowMemoryTexture = lowMemoryTexture;
    }

    @Test
    void appliedSettingsReadBackFromTheRenderSettings() {
        QualitySettings.lowMemoryQuality = Quality.HIGH;
        QualitySettings.lowMemoryTexture = Detail.MEDIUM;
        for (Detail detail : Detail.values()) {
            QualitySettings settings = new QualitySettings(Quality.MEDIUM, detail, false, 30, 7);
            settings.applySettings(false);
            assertEquals(settings, QualitySettings.createFromHardware(), detail.name());
        }
        assertEquals(30, CacheSizes.getSize(false));
        assertEquals(Quality.MEDIUM, RenderSettings2.getQuality());
    }

    @Test
    void gettersAreCappedByTheMemoryTier() {
        QualitySettings.lowMemoryQuality = Quality.MEDIUM;
        QualitySettings.lowMemoryTexture = Detail.LOW;
        QualitySettings settings = new QualitySettings(Quality.HIGH, Detail.MEDIUM, true, 1, 2);
        assertEquals(Quality.MEDIUM, settings.getQuality());
        assertEquals(Detail.LOW, settings.getTextureDetail());
        assertEquals(Quality.NONE, new QualitySettings(Quality.NONE, Detail.VERY_LOW, true, 1, 2).getQuality());
    }

    @Test
    void settingsFileGetsOnlyTheValuesThatDifferFromTheDefaults(@TempDir Path userDir) throws Exception {
        new QualitySettings(Quality.MEDIUM, Detail.VERY_LOW, false, 30, 7).applySettings(false);
        QualitySettings.loadSettings(userDir);
        QualitySettings defaults = QualitySettings.createFromHardware();

        StringWriter same = new StringWriter();
        defaults.writeSettings(new PrintWriter(same, true));
        assertEquals(2, same.toString().lines().count(), same.toString());

        QualitySettings changed = new QualitySettings(Quality.NONE, Detail.VERY_LOW, false, 30, 7);
        StringWriter written = new StringWriter();
        changed.writeSettings(new PrintWriter(written, true));
        assertEquals(3, written.toString().lines().count(), written.toString());
        assertTrue(written.toString().contains(Quality.NONE.name()));

        // written to the user's settings file, the values are read back as the saved settings
        QualitySettings saved = new QualitySettings(Quality.NONE, Detail.LOW, false, 21, 5);
        try (PrintWriter out = new PrintWriter(userDir.resolve("quality.properties").toFile())) {
            saved.writeSettings(out);
        }
        QualitySettings.loadSettings(userDir);
        assertEquals(saved, QualitySettings.getSavedSettings());
    }

    @Test
    void renderSettingsReadBackWhatTheyStoreAndTheSettingsFileTheyWrite(@TempDir Path dir) throws Exception {
        int width = RenderSettings2.defaultWidth;
        boolean grid = RenderSettings2.showGrid, config = RenderSettings2.configFlag;
        Path project = AppContext.getInstance().getFilePath();
        try {
            AppContext.getInstance().setFilePath(dir.resolve("project"));
            AppContext4.ensureInitialized();
            AppContext4 context = AppContext4.getInstance();
            context.getConfig().put("configFlag", "false");
            RenderSettings2.defaultWidth = 77;
            RenderSettings2.showGrid = true;
            RenderSettings2 settings = new RenderSettings2(context);
            settings.writeSettingsFile(context);
            assertTrue(Files.readString(dir.resolve(RenderSettings2.settingsFileName)).contains("configFlag=false"));

            RenderSettings2.defaultWidth = 50;
            RenderSettings2.showGrid = false;
            settings.loadSettings(context);
            assertEquals(77, RenderSettings2.defaultWidth);
            assertTrue(RenderSettings2.showGrid);
            assertFalse(RenderSettings2.configFlag);
        } finally {
            AppContext.getInstance().setFilePath(project);
            AppContext4.getInstance().getConfig().remove("configFlag");
            RenderSettings2.defaultWidth = width;
            RenderSettings2.showGrid = grid;
            RenderSettings2.configFlag = config;
        }
    }

    @Test
    void slidersConvertAndStepTogether() {
        for (int p = -100; p <= 100; p += 25) {
            assertEquals(p, RenderSettings2.brightnessToPosition(RenderSettings2.positionToBrightness(p)));
            assertEquals(p, RenderSettings2.contrastToPosition(RenderSettings2.positionToContrast(p)));
        }
        RenderSettings2.scaleX = 0.2f;
        RenderSettings2.scaleY = 1.1f;
        RenderSettings2.adjustLevel(true, false);
        assertEquals(21, RenderSettings2.scaleToPosition(RenderSettings2.scaleX));
        assertEquals(11, RenderSettings2.contrastToPosition(RenderSettings2.scaleY));
        RenderSettings2.brightness = 1;
        RenderSettings2.adjustBrightness(false);
        assertEquals(-3, RenderSettings2.brightnessToPosition(RenderSettings2.brightness));
    }
}
