package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Path;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project info tooltip: yellow, with an HTML table of the project session's facts. */
class YellowToolTipTest {

    @TempDir
    Path dir;

    @Test
    void tableOfTheProjectsFacts() {
        ProjectSession project = new ProjectSession(dir);
        project.setValue("build", "b42");
        String html = YellowToolTip.buildReport(project);
        assertTrue(html.startsWith("<html><table>") && html.endsWith("</table></html>"), html);
        assertTrue(html.contains("<th>build</th><td>b42</td>"), html);
        assertEquals(Color.yellow, new YellowToolTip(new JLabel()).getBackground());
    }
}
