package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The notice viewer finds the session's notice file in the user's home and shows it until Ready. */
class FileViewerTest {

    @TempDir
    Path home;

    @Test
    void findsTheNoticeInTheHomeFolderAndShowsItUntilReady() throws Exception {
        String previous = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            Path notice = Files.writeString(home.resolve("notice.html"), "<html>terms</html>");
            assertEquals(notice, FileViewer.findFile(new Session()));
            ModalDriver.whenShown(JDialog.class, d -> ModalDriver.press(d, 0));
            FileViewer.showFile(notice, new Session());

            System.setProperty("user.home", home.resolve("absent").toString());
            ModalDriver.whenAsked(d -> ModalDriver.press(d, 0));
            assertNull(FileViewer.findFile(new Session()), "without a notice the search tells so and finds none");
        } finally {
            System.setProperty("user.home", previous);
        }
    }
}
