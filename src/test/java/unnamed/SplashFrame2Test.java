package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The splash window: the project's facts, its folders, and the progress of the start. */
class SplashFrame2Test {

    @TempDir
    Path dir;

    @Test
    void showsTheProjectAndTheProgress() throws Exception {
        ProjectSession project = new ProjectSession(dir);
        project.setDescription("Survey of the bridge");
        SwingUtilities.invokeAndWait(() -> {
            SplashFrame2 splash = new SplashFrame2(Session.create(), "1.0", project);
            splash.setVisible(true);
            splash.setMessage("loading");
            splash.setProgress(0.5);
            JProgressBar bar = ModalDriver.find(splash.getContentPane(), JProgressBar.class).get(0);
            assertEquals((bar.getMinimum() + bar.getMaximum()) / 2, bar.getValue());
            var labels = ModalDriver.find(splash.getContentPane(), JLabel.class).stream().map(JLabel::getText).toList();
            assertTrue(labels.contains("loading "));
            assertTrue(labels.contains("Survey of the bridge"));
            assertTrue(labels.contains(dir.toString()));
            splash.finish();
            assertFalse(splash.isVisible());
            splash.dispose();
        });
    }
}
