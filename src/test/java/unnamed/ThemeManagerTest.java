package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;

/** Themes are installed by name or title and refresh the hosted controllers. */
class ThemeManagerTest {

    private LookAndFeel before;
    private String active;
    private boolean decorated;

    @BeforeEach
    void remember() {
        before = UIManager.getLookAndFeel();
        active = ThemeManager.activeTheme;
        decorated = JDialog.isDefaultLookAndFeelDecorated();
    }

    @AfterEach
    void restore() throws Exception {
        UIManager.setLookAndFeel(before);
        ThemeManager.activeTheme = active;
        JFrame.setDefaultLookAndFeelDecorated(decorated);
        JDialog.setDefaultLookAndFeelDecorated(decorated);
    }

    @Test
    void aThemeNameInstallsItsLookAndFeelAndUpdatesHostedViews() {
        Controller controller = new Controller();
        JButton view = new JButton();
        new AppHost(controller).getComponent().add(view);
        ThemeManager.checkTheme(LookAndFeelTheme.GRAPHITE.displayName());
        assertInstanceOf(GraphiteLookAndFeel.class, UIManager.getLookAndFeel());
        assertEquals(LookAndFeelTheme.GRAPHITE.displayName(), ThemeManager.activeTheme);
        assertEquals(UIManager.getUI(view).getClass(), view.getUI().getClass());
    }

    @Test
    void aThemeGivesTooltipsTheirLookAndTreeRenderersStillLoad() throws Exception {
        ThemeManager.checkTheme(LookAndFeelTheme.AERO.displayName());
        assertEquals(new java.awt.Color(255, 247, 200), UIManager.getColor("ToolTip.background"));
        assertInstanceOf(javax.swing.border.LineBorder.class, UIManager.getBorder("ToolTip.border"));
        Class.forName("unnamed.TreeIconRenderer", true, getClass().getClassLoader());
    }

    @Test
    void aThemeTitleInstallsItsLookAndFeel() {
        ThemeManager.checkTheme(LookAndFeelTheme.NIMBUS.title());
        assertInstanceOf(NimbusLookAndFeel.class, UIManager.getLookAndFeel());
        assertEquals(ThemeManager.themeNames[8], ThemeManager.activeTheme);
    }

    @Test
    void anUnknownThemeChangesNothing() {
        ThemeManager.checkTheme("no such theme");
        assertSame(before, UIManager.getLookAndFeel());
        assertEquals(active, ThemeManager.activeTheme);
    }
}
