package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands of the main frame's Tools menu, on the selection and the view settings. */
class CommandFrameEffectsTest {

    @TempDir
    Path dir;

    @AfterEach
    void closeAll() throws Exception {
        AppContext3.setSelected(null);
        CommandFrameTest.closeWindows();
    }

    @Test
    void theEffectGivesTheSelectedItemTheEffectOpacityOfTheFramesController() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        ImageFolder item = new ImageFolder();
        AppContext3.setSelected(item);
        frame.handler.getController().setEffectOpacity(0.25f, false);
        CommandFrameTest.click(frame.toolsMenu, "Apply effect");
        assertEquals(64, item.getFillColor().getAlpha());
    }

    @Test
    void brighteningStepsTheBrightnessUpAndTellsTheViews() throws Exception {
        CommandFrame frame = CommandFrameTest.open(dir);
        List<Object> told = new ArrayList<>();
        AppContext4.getInstance().addEventListener((type, source) -> {
            if (type == EventType.ON_UPDATE_GRAPHICAl_SETTINGS)
                told.add(source);
        });
        float before = RenderSettings2.brightness;
        try {
            CommandFrameTest.click(frame.toolsMenu, "Increase brightness");
            assertEquals(RenderSettings2.brightnessToPosition(before) + 3, RenderSettings2.brightnessToPosition(RenderSettings2.brightness));
            assertTrue(told.get(0) instanceof SettingsApplier);
        } finally {
            RenderSettings2.brightness = before;
        }
    }
}
